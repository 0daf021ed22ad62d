// Stand-in for Niagara (host framework): a duration in milliseconds.
package javax.baja.sys;

public final class BRelTime extends BSimple
{
  public static final BRelTime DEFAULT = new BRelTime(0);

  public static BRelTime make(long millis) { return new BRelTime(millis); }
  public static BRelTime makeSeconds(int seconds) { return new BRelTime(seconds * 1000L); }
  public static BRelTime makeMinutes(int minutes) { return new BRelTime(minutes * 60000L); }
  public static BRelTime makeHours(int hours) { return new BRelTime(hours * 3600000L); }
  public static BRelTime makeDays(int days) { return new BRelTime(days * 86400000L); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  public String toString() { return millis + "ms"; }

  private final long millis;
}
