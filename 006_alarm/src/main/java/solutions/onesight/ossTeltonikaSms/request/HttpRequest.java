/*
 * Passes null for the request body and keeps the order of every other argument of the parent
 * constructor.
 */
package solutions.onesight.ossTeltonikaSms.request;

import java.util.Map;

// The request of ossTeamsTools, sent without a body.
public class HttpRequest extends solutions.onesight.ossTeamsTools.request.HttpRequest {
  public HttpRequest(String url, String method, Map<String, String> headers, int connectTimeout,
      int readTimeout, int maxResponseSize) {
    super(url, method, headers, null, connectTimeout, readTimeout, maxResponseSize);
  }
}
