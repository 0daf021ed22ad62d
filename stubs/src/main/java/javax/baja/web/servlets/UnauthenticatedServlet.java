// Stand-in for Niagara (host framework): a servlet that the station's web server serves without a
// station login.
package javax.baja.web.servlets;

import javax.servlet.http.HttpServlet;

public abstract class UnauthenticatedServlet extends HttpServlet
{
}
