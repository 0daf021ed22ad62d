/*
 * Performs one HTTP request over HttpURLConnection. The constructor fixes the request; sendRequest
 * runs it, resetting and then filling the result fields that the getters read. Exceptions do not
 * escape sendRequest: IO and runtime failures become responseError and faultMessage. Error text is
 * cut to maxResponseSize characters, and debug lines tagged with debugIdent are logged only when
 * enabled.
 */
package solutions.onesight.ossTeamsTools.request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import solutions.onesight.ossTeamsTools.log.OssModuleLog;

public class HttpRequest {
  public HttpRequest(String url, String method, Map<String, String> headers, String body,
      int connectTimeout, int readTimeout, int maxResponseSize) {
    this.url = url;
    this.method = method;
    this.headers = headers;
    this.body = body;
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
    this.maxResponseSize = maxResponseSize;
  }

  public void setDebugEnabled(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }

  public void setDebugIdent(String debugIdent) {
    this.debugIdent = debugIdent;
  }

  // Sends the request and keeps the answer: success on a 2xx code, otherwise the error text and
  // a fault message naming the code or the exception.
  public void sendRequest() {
    // Results are reset first, so an object that is sent again reports only its latest attempt.
    responseCode = 0;
    requestSuccess = false;
    responseError = "";
    faultMessage = "";
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setRequestMethod(method);
      connection.setConnectTimeout(connectTimeout);
      connection.setReadTimeout(readTimeout);
      // headers must not be null; an empty map adds no headers.
      for (Map.Entry<String, String> header : headers.entrySet()) {
        connection.setRequestProperty(header.getKey(), header.getValue());
      }
      // A null body sends no output, while an empty string still opens the output stream and
      // writes zero bytes.
      if (body != null) {
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body.getBytes(StandardCharsets.UTF_8));
        }
      }
      // This call completes the exchange and returns the status; it throws IOException if no
      // response arrives.
      responseCode = connection.getResponseCode();
      debugMsg(method + " " + url + " = " + responseCode);
      // Example: 204 counts as success; 301 and 404 do not.
      requestSuccess = responseCode >= 200 && responseCode < 300;
      if (!requestSuccess) {
        // The error stream can be null, in which case readText returns an empty string.
        responseError = limit(readText(connection.getErrorStream()));
        faultMessage = "HTTP request failed with response code " + responseCode;
      }
    } catch (IOException | RuntimeException ex) {
      responseError = limit(ex.toString());
      faultMessage = "HTTP request failed: " + ex;
      debugMsg(faultMessage);
    } finally {
      if (connection != null) {
        // The connection is disconnected in finally, so this runs after a failure as well.
        connection.disconnect();
      }
    }
  }

  public int getResponseCode() {
    return responseCode;
  }

  public boolean getRequestSuccess() {
    return requestSuccess;
  }

  public String getResponseError() {
    return responseError;
  }

  public String getFaultMessage() {
    return faultMessage;
  }

  private String readText(InputStream in) throws IOException {
    if (in == null) {
      return "";
    }
    try (InputStream stream = in) {
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * Cuts by characters, not bytes: with a limit of 100, a 250-character text keeps its first 100
   * characters.
   */
  private String limit(String text) {
    return text.length() > maxResponseSize ? text.substring(0, maxResponseSize) : text;
  }

  private void debugMsg(String debugMessage) {
    if (debugEnabled) {
      OssModuleLog.debug("[" + debugIdent + "] " + debugMessage);
    }
  }

  private final String url;
  private final String method;
  private final Map<String, String> headers;
  private final String body;
  private final int connectTimeout;
  private final int readTimeout;
  private final int maxResponseSize;
  private boolean debugEnabled = false;
  private String debugIdent = "";
  private int responseCode = 0;
  private boolean requestSuccess = false;
  private String responseError = "";
  private String faultMessage = "";
}
