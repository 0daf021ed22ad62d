// Stand-in for Niagara (host framework): the path of a file in a file space, as text; "^a/b" is
// a/b below the station home.
package javax.baja.file;

public final class FilePath
{
  public FilePath(String body) { this.body = body; }

  /** This path with the given child name appended. */
  public FilePath merge(String child) { return new FilePath(body.endsWith("/") ? body + child : body + "/" + child); }

  public String getBody() { return body; }
  public String toString() { return body; }

  private final String body;
}
