// Stand-in for Niagara (host framework): a job. submit runs it on its own thread and returns its
// ord ("job:<id>"), which resolves back to the job; cancel marks it canceled and asks it to stop
// through doCancel.
package javax.baja.job;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob extends BComponent
{
  public static final Property jobState = newProperty(Flags.READONLY | Flags.TRANSIENT, BJobState.unknown, null);
  public BJobState getJobState() { return (BJobState)get(jobState); }

  public static final Property progress = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);

  public static final Type TYPE = Sys.loadType(BJob.class);
  @Override
  public Type getType() { return TYPE; }

  public BOrd submit(Context cx)
  {
    String id = String.valueOf(IDS.incrementAndGet());
    JOBS.put(id, this);
    set(jobState, BJobState.running, null);
    thread = new Thread(() -> finish(execute(cx)), "Job:" + getType().getTypeName() + ":" + id);
    thread.start();
    return BOrd.make("job:" + id);
  }

  abstract BJobState execute(Context cx);

  private synchronized void finish(BJobState state)
  {
    set(jobState, state, null);
    notifyAll();
  }

  public JobLog log() { return log; }

  public void progress(int percent) { setInt(progress, percent, null); }

  public void cancel() { cancel(null); }
  public void cancel(Context cx) { canceled = true; doCancel(cx); }
  public boolean isCanceled() { return canceled; }
  public void doCancel(Context cx) {}

  public boolean isAlive() { return thread != null && thread.isAlive(); }

  /** Waits up to the given time for the job to end and returns its state. */
  public synchronized BJobState join(long millis) throws InterruptedException
  {
    long end = System.currentTimeMillis() + millis;
    while (!getJobState().isComplete() && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
    return getJobState();
  }

  private final JobLog log = new JobLog();
  private volatile Thread thread;
  private volatile boolean canceled;
  private static final AtomicInteger IDS = new AtomicInteger();
  private static final Map<String, BJob> JOBS = new ConcurrentHashMap<>();
  static { BOrd.registerScheme("job", (base, body) -> JOBS.get(body)); }
}
