package solutions.onesight.ossWebhook.auth;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import solutions.onesight.ossWebhook.log.OssModuleLog;

/**
 * Accepts a request when any one of its child credentials accepts it. The add actions create
 * children of each credential type, each named from the action's argument.
 */
@NiagaraType
@NiagaraActions( {
  @NiagaraAction( name = "addBasicAuth", parameterType = "BString", defaultValue = "BString.make( \"BasicAuth\" )" ),
  @NiagaraAction( name = "addApiKeyAuth", parameterType = "BString", defaultValue = "BString.make( \"ApiKeyAuth\" )" ),
  @NiagaraAction( name = "addBearerTokenAuth", parameterType = "BString", defaultValue = "BString.make( \"BearerTokenAuth\" )" ),
  @NiagaraAction( name = "addHmacAuth", parameterType = "BString", defaultValue = "BString.make( \"HmacAuth\" )" ),
  @NiagaraAction( name = "addAuthGroup", parameterType = "BString", defaultValue = "BString.make( \"AuthGroup\" )" )
} )
/*
 allows combination of auth credentials to be used
 */
public final class BAuthGroup
  extends BAuthCreds
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $solutions.onesight.ossWebhook.auth.BAuthGroup(2558559609)1.0$ @*/

  //region Action "addBasicAuth"

  /**
   * Slot for the {@code addBasicAuth} action.
   * @see solutions.onesight.ossWebhook.auth.BAuthGroup#addBasicAuth(BString parameter)
   */
  public static final Action addBasicAuth = newAction( 0, BString.make( "BasicAuth" ), null );

  /**
   * Invoke the {@code addBasicAuth} action.
   * @see solutions.onesight.ossWebhook.auth.BAuthGroup#addBasicAuth
   */
  public void addBasicAuth( BString parameter ) { invoke( addBasicAuth, parameter, null ); }

  //endregion Action "addBasicAuth"

  //region Action "addApiKeyAuth"

  /**
   * Slot for the {@code addApiKeyAuth} action.
   * @see solutions.onesight.ossWebhook.auth.BAuthGroup#addApiKeyAuth(BString parameter)
   */
  public static final Action addApiKeyAuth = newAction( 0, BString.make( "ApiKeyAuth" ), null );

  /**
   * Invoke the {@code addApiKeyAuth} action.
   * @see solutions.onesight.ossWebhook.auth.BAuthGroup#addApiKeyAuth
   */
  public void addApiKeyAuth( BString parameter ) { invoke( addApiKeyAuth, parameter, null ); }

  //endregion Action "addApiKeyAuth"

  //region Action "addBearerTokenAuth"

  /**
   * Slot for the {@code addBearerTokenAuth} action.
   * @see solutions.onesight.ossWebhook.auth.BAuthGroup#addBearerTokenAuth(BString parameter)
   */
  public static final Action addBearerTokenAuth = newAction( 0, BString.make( "BearerTokenAuth" ), null );

  /**
   * Invoke the {@code addBearerTokenAuth} action.
   * @see solutions.onesight.ossWebhook.auth.BAuthGroup#addBearerTokenAuth
   */
  public void addBearerTokenAuth( BString parameter ) { invoke( addBearerTokenAuth, parameter, null ); }

  //endregion Action "addBearerTokenAuth"

  //region Action "addHmacAuth"

  /**
   * Slot for the {@code addHmacAuth} action.
   * @see solutions.onesight.ossWebhook.auth.BAuthGroup#addHmacAuth(BString parameter)
   */
  public static final Action addHmacAuth = newAction( 0, BString.make( "HmacAuth" ), null );

  /**
   * Invoke the {@code addHmacAuth} action.
   * @see solutions.onesight.ossWebhook.auth.BAuthGroup#addHmacAuth
   */
  public void addHmacAuth( BString parameter ) { invoke( addHmacAuth, parameter, null ); }

  //endregion Action "addHmacAuth"

  //region Action "addAuthGroup"

  /**
   * Slot for the {@code addAuthGroup} action.
   * @see solutions.onesight.ossWebhook.auth.BAuthGroup#addAuthGroup(BString parameter)
   */
  public static final Action addAuthGroup = newAction( 0, BString.make( "AuthGroup" ), null );

  /**
   * Invoke the {@code addAuthGroup} action.
   * @see solutions.onesight.ossWebhook.auth.BAuthGroup#addAuthGroup
   */
  public void addAuthGroup( BString parameter ) { invoke( addAuthGroup, parameter, null ); }

  //endregion Action "addAuthGroup"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BAuthGroup.class );

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void started()
  {
    // Only the direct parent is checked, so a group anywhere other than the service authentication
    // folder or another group (addAuthGroup nests one) fails to start. Unlike BAuthHmac, nothing
    // is flagged or disabled before the exception.
    if( !( getParent() instanceof BAuthCredsFolder ) && !( getParent() instanceof BAuthGroup ) ) // can't add to other nodes
    {
      OssModuleLog.error( "AuthGroup parent must be service authentication folder: " + getSlotPath() );
      throw new BajaRuntimeException( "ossWebhook AuthGroup parent must be service authentication folder" );
    }
  }

  public void doAddBasicAuth( BString authName )
  {
    // The trailing "?" makes add() generate a unique slot name when the requested one is taken, so
    // running an add action twice with its default name doesn't fail on a duplicate. The same
    // applies to the other add actions.
    add( authName.getString() + "?", new BAuthBasic() );
  }

  public void doAddApiKeyAuth( BString authName )
  {
    add( authName.getString() + "?", new BAuthApiKey() );
  }

  public void doAddBearerTokenAuth( BString authName )
  {
    add( authName.getString() + "?", new BAuthBearerToken() );
  }

  public void doAddHmacAuth( BString authName )
  {
    add( authName.getString() + "?", new BAuthHmac() );
  }

  public void doAddAuthGroup( BString authName )
  {
    add( authName.getString() + "?", new BAuthGroup() );
  }

  @Override
  public boolean checkAuth( HttpServletRequest request, HttpServletResponse resp, String body )
  {
    // A group with no credential children never enters the loop and refuses every request.
    boolean validAuth = false;

    // Children are tried in slot order, and the first success ends the loop. Later credentials are
    // then never called, so they neither log nor touch the response.
    for( BAuthCreds credsItem : getChildren( BAuthCreds.class ) )
    {
      if( credsItem.checkAuth( request, resp, body ) )
      {
        validAuth = true;
        break;
      }
    }

    return validAuth;
  }

  @Override
  public String expirySummary()
  {
    // The group has no expiry of its own; each child reports its own.
    return "N/A";
  }


  //region Icon
  @Override
  public BIcon getIcon()
  {
    return BIcon.std( "securityHigh.png" );
  }

  //endregion


}
