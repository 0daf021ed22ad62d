/*
 * Abstract base for credential components: each subclass decides in checkAuth whether a request,
 * together with its response and posted body, authenticates, and it may write challenge headers to
 * the response. expirySummary supplies text describing the expiry.
 */
package solutions.onesight.ossWebhook.auth;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
  * Authentication Creds.
 */

@NiagaraType
public abstract class BAuthCreds
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BAuthCreds.class );
  
  public abstract boolean checkAuth( HttpServletRequest request, HttpServletResponse response, String postData );
  public abstract String expirySummary();
  
  public BIcon getIcon() { return BIcon.std( "securityHigh.png" ); }
  
  public static final String NO_AUTH_IDENT = "No Auth";
}
