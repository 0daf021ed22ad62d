// Stand-in for Niagara (host framework): the station clock; schedule invokes an action on a
// component at a time or after a delay, on a timer thread.
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class Clock
{
  public static long millis() { return System.currentTimeMillis(); }

  public static Ticket schedule(BComponent component, BAbsTime time, Action action, BValue arg)
  {
    return schedule(component, BRelTime.make(Math.max(0, time.getMillis() - millis())), action, arg);
  }

  public static Ticket schedule(BComponent component, BRelTime delay, Action action, BValue arg)
  {
    return new Ticket(TIMER.schedule(() -> component.invoke(action, arg, null), delay.getMillis(), TimeUnit.MILLISECONDS));
  }

  public static final class Ticket
  {
    Ticket(ScheduledFuture<?> future) { this.future = future; }
    public void cancel() { future.cancel(false); }
    private final ScheduledFuture<?> future;
  }

  private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r ->
  {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });

  private Clock() {}
}
