/*
 * Shared HTTP helpers for the webhook servlet. They write success and JSON failure replies,
 * swallowing write errors, and turn the request URI into an endpoint path relative to the
 * "/ossWebhook" prefix. They also read the request body up to a character limit.
 */
package solutions.onesight.ossWebhook.servlet;

import java.io.BufferedReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServletUtils
{
  public static final String URL_PREFIX = "/ossWebhook";

  public static void successResponse(HttpServletResponse response,
                                     String contentType, String responseData)
  {
    // Status and content type are set before the writer is first obtained.
    response.setStatus(HttpServletResponse.SC_OK);
    response.setContentType(contentType);
    try
    {
      // println appends a line separator after the configured response data.
      response.getWriter().println(responseData);
      response.getWriter().flush();
    }
    catch (Exception exception)
    {}
  }

  public static void failureResponse(HttpServletResponse response,
                                     int statusCode, String jsonMessage)
  {
    response.setStatus(statusCode);
    response.setContentType("application/json");
    try
    {
      // The message is placed between quotes unchanged; callers pass fixed text with no quotes or
      // backslashes.
      response.getWriter().println("{\"success\":false,\n" + "\"error\":\"" + jsonMessage + "\"}");
      response.getWriter().flush();
    }
    catch (Exception exception)
    {}
  }

  /**
   * Example: "/ossWebhook//a/b/" collapses to "/ossWebhook/a/b/", loses the prefix to give
   * "/a/b/", then loses its leading and trailing slash to give "a/b". Percent escapes are left
   * encoded for retrieveEndpoint to decode.
   */
  public static String getEndpointPath(HttpServletRequest request)
  {
    String endpointPath = request.getRequestURI().trim();

    endpointPath = endpointPath.replaceAll("/+", "/");

    // Strip leading "/ossWebhook"
    if (endpointPath.startsWith(URL_PREFIX))
      endpointPath = endpointPath.substring(URL_PREFIX.length());
    // Strip leading '/'
    if (endpointPath.startsWith("/"))
      endpointPath = endpointPath.substring(1);
    // Strip trailing '/'
    if (endpointPath.endsWith("/"))
      endpointPath = endpointPath.substring(0, endpointPath.length() - 1);

    return(endpointPath);
  }

  public static String getRequestBody(HttpServletRequest request, int maxBodySize)
  {
    StringBuilder requestBody = new StringBuilder();

    try
    {
      int nextValue;
      BufferedReader reader = request.getReader();
      // Keeps each character as the reader decoded it and stops at maxBodySize characters, though
      // one is always kept. A read error returns what was read so far.
      while ((nextValue = reader.read()) >= 0)
      {
        requestBody.append((char) nextValue);
        if (requestBody.length() >= maxBodySize)
          break;
      }
    }
    catch (Exception exception)
    {}

    return(requestBody.toString());
  }
}
