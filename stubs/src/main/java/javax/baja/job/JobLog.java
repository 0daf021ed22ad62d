// Stand-in for Niagara (host framework): a job's log.
package javax.baja.job;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JobLog
{
  public void message(String message) { add(new JobLogItem(JobLogItem.MESSAGE, message)); }
  public void failed(String message) { add(new JobLogItem(JobLogItem.FAILED, message)); }
  public void add(JobLogItem item) { items.add(item); }
  public JobLogItem[] getItems() { return items.toArray(new JobLogItem[0]); }

  private final List<JobLogItem> items = new CopyOnWriteArrayList<>();
}
