// Stand-in for Niagara (host framework): one line of a job's log.
package javax.baja.job;

import javax.baja.sys.BAbsTime;

public final class JobLogItem
{
  public static final int MESSAGE = 0;
  public static final int FAILED = 1;

  public JobLogItem(int id, String message)
  {
    this.id = id;
    this.message = message;
  }

  public int getId() { return id; }
  public String getMessage() { return message; }
  public BAbsTime getTimestamp() { return timestamp; }
  public String toString() { return timestamp + " " + message; }

  private final int id;
  private final String message;
  private final BAbsTime timestamp = BAbsTime.now();
}
