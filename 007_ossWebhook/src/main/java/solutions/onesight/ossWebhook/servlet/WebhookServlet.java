/*
 * Entry point for webhook HTTP traffic: the GET and POST handlers both hand off to
 * ServletRequest.processRequest and differ only in the flag saying whether the body counts as
 * posted data.
 */
package solutions.onesight.ossWebhook.servlet;

import javax.baja.web.servlets.UnauthenticatedServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebhookServlet
        extends UnauthenticatedServlet
{
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
  {
    ServletRequest.processRequest(request, response, false);
  }

  protected void doPost(HttpServletRequest request, HttpServletResponse response)
  {
    ServletRequest.processRequest(request, response, true);
  }
}
