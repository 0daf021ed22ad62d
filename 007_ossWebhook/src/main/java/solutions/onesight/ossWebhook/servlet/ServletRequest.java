/*
 * Handles each webhook request from gate checks to reply. processRequest confirms that the service
 * exists and is licensed, healthy and enabled, maps the URL to an endpoint through
 * retrieveEndpoint, reads the body, runs EndpointAuth and then checks the HTTP method. Each failed
 * check sends a JSON error and returns at once. On success it stores POST data on the endpoint,
 * writes the endpoint's response data, stamps request times on the endpoint and the service, and
 * fires the endpoint's requestReceived event.
 */
package solutions.onesight.ossWebhook.servlet;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import solutions.onesight.ossWebhook.endpoint.BEndpoint;
import solutions.onesight.ossWebhook.license.OssWebhookLicense;
import solutions.onesight.ossWebhook.log.OssModuleLog;
import solutions.onesight.ossWebhook.service.BOssWebhookService;

public class ServletRequest
{
  public static void processRequest(HttpServletRequest request,
                                    HttpServletResponse response,
                                    boolean postRequest)
  {
    // Service lookup
    BOssWebhookService service = null;
    // Any lookup exception is swallowed, leaving service null, so it is reported the same way as a
    // missing service.
    try
    {
      service = (BOssWebhookService) Sys.getService(BOssWebhookService.TYPE);
    }
    catch (Exception exception)
    {}
    if (service == null)
    {
      OssModuleLog.debug("OssWebhookService not found");
      ServletUtils.failureResponse(response, HttpServletResponse.SC_BAD_REQUEST, "OssWebhookService not found");
      return;
    }
    // Reads only the cached flag, which the service sets when it starts, so no license lookup
    // happens per request.
    if (!OssWebhookLicense.isLicensed())
    {
      OssModuleLog.debug(OssWebhookLicense.LICENSE_ERROR);
      ServletUtils.failureResponse(response, HttpServletResponse.SC_BAD_REQUEST, OssWebhookLicense.LICENSE_ERROR);
      return;
    }
    // A non-ok status rejects the request with 400 before the enabled flag is even looked at.
    if (!service.getStatus().isOk())
    {
      service.debugMsg("OssWebhookService fault: " + service.getFaultCause());
      ServletUtils.failureResponse(response, HttpServletResponse.SC_BAD_REQUEST, "OssWebhookService fault");
      return;
    }
    if (!service.getEnabled())
    {
      service.debugMsg("OssWebhookService disabled");
      ServletUtils.failureResponse(response, HttpServletResponse.SC_BAD_REQUEST, "OssWebhookService disabled");
      return;
    }

    // Endpoint lookup
    String endpointPath = ServletUtils.getEndpointPath(request);
    // A URI such as "/ossWebhook" or "/ossWebhook/" reduces to an empty path and is rejected here.
    if (endpointPath.isEmpty())
    {
      service.debugMsg("Request missing endpoint");
      ServletUtils.failureResponse(response, HttpServletResponse.SC_BAD_REQUEST, "Missing endpoint");
      return;
    }
    service.debugMsg("Endpoint path: " + endpointPath);

    BEndpoint endpoint = retrieveEndpoint(service, endpointPath);
    if (endpoint == null)
    {
      service.debugMsg("Request endpoint not found: " + endpointPath);
      ServletUtils.failureResponse(response, HttpServletResponse.SC_NOT_FOUND, "Endpoint not found");
      return;
    }
    // An endpoint that allows neither GET nor POST is rejected before its body is read or its
    // credentials are checked.
    if (!endpoint.getEnabled() || (!endpoint.getGetEnabled() && !endpoint.getPostEnabled()))
    {
      service.debugMsg("Request endpoint disabled: " + endpointPath);
      ServletUtils.failureResponse(response, HttpServletResponse.SC_BAD_REQUEST, "Endpoint disabled");
      return;
    }
    // The body is read for GET as well, capped by the endpoint's maxPostSize, because the
    // credential check receives it.
    String postData = ServletUtils.getRequestBody(request, endpoint.getMaxPostSize());
    if (!EndpointAuth.checkAuth(service, request, response, endpoint, postData))
    {
      service.debugMsg("Request auth failed for endpoint: " + endpointPath);
      ServletUtils.failureResponse(response, HttpServletResponse.SC_UNAUTHORIZED, "Unauthorized");
      return;
    }

    // Process request
    if (postRequest)
    {
      // The method is checked after authentication, so a caller with bad credentials gets 401
      // rather than 405.
      if (!endpoint.getPostEnabled())
      {
        service.debugMsg("POST invalid for endpoint: " + endpointPath);
        ServletUtils.failureResponse(response, HttpServletResponse.SC_METHOD_NOT_ALLOWED, "POST invalid");
        return;
      }
      endpoint.setPostData(postData);
      String contentType = request.getContentType();
      // A missing Content-Type header is stored as an empty string, so the property never holds an
      // earlier request's value.
      if (contentType != null)
        endpoint.setPostContentType(contentType);
      else
        endpoint.setPostContentType("");
      if (endpoint.getDebugEnabled())
        OssModuleLog.debug("[" + endpoint.getName() + "] POST(" + postData.length() + "): " + postData);
    }
    else if (!endpoint.getGetEnabled())
    {
      service.debugMsg("GET invalid for endpoint: " + endpointPath);
      ServletUtils.failureResponse(response, HttpServletResponse.SC_METHOD_NOT_ALLOWED, "GET invalid");
      return;
    }
    // The reply body is the endpoint's stored response data, written before the timestamps and the
    // event below.
    String responseData = endpoint.getResponseData();
    ServletUtils.successResponse(response, endpoint.getResponseContentType(), responseData);
    if (endpoint.getDebugEnabled())
      OssModuleLog.debug("[" + endpoint.getName() + "] RESPONSE(" + responseData.length() + "): " + responseData);

    // Timestamps and the requestReceived event happen only on the success path.
    endpoint.setLastRequestTime(BAbsTime.now());
    endpoint.fireRequestReceived(BBoolean.TRUE);
    service.setLastRequestTime(BAbsTime.now());
  }

  /**
   * Turns a URL path into a slot path under the endpoints folder. It URL-decodes, splits on runs
   * of slashes, drops empty segments, slot-escapes and trims each segment, then resolves the
   * joined path relative to the folder. For example, "sub%20a//hook" decodes to "sub a//hook" and
   * becomes "/sub$20a/hook". The method returns null if anything fails or resolves to something
   * other than an endpoint.
   */
  public static BEndpoint retrieveEndpoint(BOssWebhookService service, String endpointUrlPath)
  {
    BEndpoint foundEndpoint = null;
    // When the service is disabled, no lookup is made and null comes back.
    if (service.getEnabled())
    {
      try
      {
        // URLDecoder turns '+' into a space and throws on a malformed '%' escape; the outer catch
        // logs that and returns null.
        String decodedUrlPath = URLDecoder.decode(endpointUrlPath, StandardCharsets.UTF_8.toString());
        String[] pathElements = decodedUrlPath.split("/+");
        StringBuilder escapedPath = new StringBuilder();
        for (String pathItem : pathElements)
        {
          if (!pathItem.isEmpty())
          {
            escapedPath.append("/");
            escapedPath.append(SlotPath.escape(pathItem).trim());
          }
        }
        // A path made only of slashes leaves the builder empty, so no lookup is made.
        if (escapedPath.length() > 0)
        {
          BOrd endpointOrd = BOrd.make(service.getEndpoints().getSlotPath() + escapedPath.toString());
          BObject endpointNode = null;
          try
          {
            // A path that does not resolve is swallowed here and becomes a 404 in processRequest.
            endpointNode = endpointOrd.get(service.getEndpoints());
          }
          catch (Exception ignore)
          {}
          if (endpointNode instanceof BEndpoint)
            foundEndpoint = (BEndpoint) endpointNode;
        }
      }
      catch (Exception endpointException)
      {
        OssModuleLog.error("Exception resolving endpoint: " + endpointUrlPath);
        endpointException.printStackTrace();
      }
    }
    else
      OssModuleLog.debug("Service disabled [endpoint: " + endpointUrlPath + "]");

    return(foundEndpoint);
  }
}
