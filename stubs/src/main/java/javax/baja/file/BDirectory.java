// Stand-in for Niagara (host framework): a folder of a file space.
package javax.baja.file;

import javax.baja.sys.BObject;

public final class BDirectory extends BObject
{
  BDirectory(BFileSpace space, FilePath path)
  {
    this.space = space;
    this.path = path;
  }

  public FilePath getFilePath() { return path; }
  public BFileSpace getFileSpace() { return space; }
  public String toString() { return "file:" + path; }

  private final BFileSpace space;
  private final FilePath path;
}
