// Stand-in for Niagara (host framework): the station's backup service; zip writes the files of
// the station home into a stream, each entry logged in the job's log; a canceled job ends it.
package javax.baja.backup;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.job.BJob;
import javax.baja.job.JobCancelException;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBackupService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BBackupService.class);
  @Override
  public Type getType() { return TYPE; }

  /**
   * Writes a zip of the station home into out: every file, by its path below the home, except the
   * backups (.dist) themselves, one of which may be the file being written. Closes out when close
   * is true, else only finishes the zip. A job canceled before an entry ends the zip with
   * JobCancelException.
   */
  public void zip(BJob job, OutputStream out, boolean close) throws IOException
  {
    Path home = Sys.getStationHome().toPath();
    List<Path> files;
    try (Stream<Path> walk = Files.walk(home))
    {
      files = walk.filter(Files::isRegularFile).filter(p -> !p.toString().endsWith(".dist")).sorted().collect(Collectors.toList());
    }
    ZipOutputStream zip = new ZipOutputStream(out);
    for (Path file : files)
    {
      if (job.isCanceled()) throw new JobCancelException();
      String name = home.relativize(file).toString().replace('\\', '/');
      zip.putNextEntry(new ZipEntry(name));
      Files.copy(file, zip);
      zip.closeEntry();
      job.log().message("Added " + name);
    }
    if (close) zip.close();
    else zip.finish();
  }
}
