/*
 * Decides whether a request may use an endpoint. The endpoint's auth selection names an entry in
 * the service's authentication folder, and that entry's credentials check the request, response
 * and already-read body.
 */
package solutions.onesight.ossWebhook.servlet;

import javax.baja.sys.BValue;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import solutions.onesight.ossWebhook.auth.BAuthCreds;
import solutions.onesight.ossWebhook.endpoint.BEndpoint;
import solutions.onesight.ossWebhook.log.OssModuleLog;
import solutions.onesight.ossWebhook.service.BOssWebhookService;

public class EndpointAuth
{
  public static boolean checkAuth(BOssWebhookService service,
                                  HttpServletRequest request,
                                  HttpServletResponse response,
                                  BEndpoint endpoint,
                                  String postData)
  {
    boolean validAuth = false;

    String authIdent = endpoint.getAuthSelection();
    // The exact, case-sensitive text "No Auth" skips all credential checks.
    if (authIdent.contentEquals("No Auth"))
      validAuth = true;
    else
    {
      BValue folderEntry = service.getAuthentication().get(authIdent);
      // A name that finds nothing, or finds a slot that is not a credential, is logged and denies
      // access because validAuth stays false.
      if (folderEntry instanceof BAuthCreds)
      {
        BAuthCreds authCreds = (BAuthCreds) folderEntry;
        validAuth = authCreds.checkAuth(request, response, postData);
      }
      else
        OssModuleLog.warning("Invalid auth selection: " + authIdent);
    }

    return(validAuth);
  }
}
