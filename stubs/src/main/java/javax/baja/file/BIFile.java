// Stand-in for Niagara (host framework): a file of a file space.
package javax.baja.file;

import java.io.IOException;
import java.io.OutputStream;

public interface BIFile
{
  /** A stream that writes the file's content from the start. */
  OutputStream getOutputStream() throws IOException;
}
