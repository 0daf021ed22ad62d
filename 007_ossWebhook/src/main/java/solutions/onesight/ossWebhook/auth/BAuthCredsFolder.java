/*
 * Acts as the folder that credential components must live in, since each credential type shown
 * here disables itself on start when placed anywhere else. It offers five actions, each taking a
 * name and adding a new child of one credential or group type. The public action methods go
 * through the framework's invoke, which dispatches to the matching do* handler that builds the
 * child and adds it.
 */
package solutions.onesight.ossWebhook.auth;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Auth Creds Folder
 */

@NiagaraType
@NiagaraActions(
{
  @NiagaraAction(
    name = "addBasicAuth",
    parameterType = "BString",
    defaultValue = "BString.make(\"BasicAuth\")"
  ),
  @NiagaraAction(
    name = "addApiKeyAuth",
    parameterType = "BString",
    defaultValue = "BString.make(\"ApiKeyAuth\")"
  ),  
  @NiagaraAction(
    name = "addBearerTokenAuth",
    parameterType = "BString",
    defaultValue = "BString.make(\"BearerTokenAuth\")"
  ),  
  @NiagaraAction(
    name = "addHmacAuth",
    parameterType = "BString",
    defaultValue = "BString.make(\"HmacAuth\")"
  ),
  @NiagaraAction(
    name = "addAuthGroup",
    parameterType = "BString",
    defaultValue = "BString.make(\"AuthGroup\")"
  )  
})
public final class BAuthCredsFolder
  extends BFolder
{
  // These wrappers call invoke rather than the handler directly, so a programmatic call runs the
  // action the same way as one started from the user interface.
  public void addBasicAuth( BString parameter ) { invoke( addBasicAuth, parameter, null ); }
  public static final Action addBasicAuth = newAction( 0, BString.make( "BasicAuth" ), null );
  
  public void addApiKeyAuth( BString parameter ) { invoke( addApiKeyAuth, parameter, null ); }
  public static final Action addApiKeyAuth = newAction( 0, BString.make( "ApiKeyAuth" ), null );
  
  public void addBearerTokenAuth( BString parameter ) { invoke( addBearerTokenAuth, parameter, null ); }
  public static final Action addBearerTokenAuth = newAction( 0, BString.make( "BearerTokenAuth" ), null );
  
  public void addHmacAuth( BString parameter ) { invoke( addHmacAuth, parameter, null ); }
  public static final Action addHmacAuth = newAction( 0, BString.make( "HmacAuth" ), null );
  
  public void addAuthGroup( BString parameter ) { invoke( addAuthGroup, parameter, null ); }
  public static final Action addAuthGroup = newAction( 0, BString.make( "AuthGroup" ), null );
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BAuthCredsFolder.class );
    
  // In Niagara, a name ending in "?" asks the framework to generate a unique slot name, so
  // invoking the action twice with "BasicAuth" adds two children instead of failing on the
  // duplicate name.
  public void doAddBasicAuth( BString authName ) { add( authName.getString() + "?", new BAuthBasic() ); }
  
  public void doAddApiKeyAuth( BString authName ) { add( authName.getString() + "?", new BAuthApiKey() ); }
  
  public void doAddBearerTokenAuth( BString authName ) { add( authName.getString() + "?", new BAuthBearerToken() ); }
  
  // The same unique-name pattern adds a BAuthHmac child, and the next handler adds a BAuthGroup.
  public void doAddHmacAuth( BString authName ) { add( authName.getString() + "?", new BAuthHmac() ); }
  
  public void doAddAuthGroup( BString authName ) { add( authName.getString() + "?", new BAuthGroup() ); }
  
  @Override
  public BIcon getIcon() { return BIcon.std( "securityHigh.png" ); }
}
