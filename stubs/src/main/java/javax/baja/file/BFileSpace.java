// Stand-in for Niagara (host framework): the station's files, below the station home folder
// (Sys.getStationHome(); "^" is the home, a leading "/" counts from it too). It resolves the
// "file" ord scheme to a BDirectory or a BIFile; a path where nothing is throws UnresolvedException.
package javax.baja.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.baja.naming.OrdScheme;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;

public final class BFileSpace extends BObject implements OrdScheme
{
  public BObject resolve(BObject base, String body)
  {
    FilePath path = new FilePath(body);
    File file = toFile(path);
    if (file.isDirectory()) return new BDirectory(this, path);
    if (file.isFile()) return new BFile(path, file);
    throw new UnresolvedException("file:" + body);
  }

  /** Creates the file (its folder must exist); a file already there is kept. */
  public BIFile makeFile(FilePath path) throws IOException
  {
    File file = toFile(path);
    if (!file.createNewFile() && !file.isFile()) throw new IOException("Cannot create file " + path);
    return new BFile(path, file);
  }

  private static File toFile(FilePath path)
  {
    String body = path.getBody();
    if (body.startsWith("^")) body = body.substring(1);
    return new File(javax.baja.sys.Sys.getStationHome(), body);
  }

  private static final class BFile extends BObject implements BIFile
  {
    BFile(FilePath path, File file)
    {
      this.path = path;
      this.file = file;
    }

    public OutputStream getOutputStream() throws IOException { return new FileOutputStream(file); }
    public String toString() { return "file:" + path; }

    private final FilePath path;
    private final File file;
  }
}
