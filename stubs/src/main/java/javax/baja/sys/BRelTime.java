// Stand-in for Niagara (host framework): a duration in milliseconds.
package javax.baja.sys;

public final class BRelTime extends BSimple
{
  public static BRelTime make(long millis) { return new BRelTime(millis); }
  public static BRelTime makeDays(int days) { return new BRelTime(days * 86400000L); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  public String toString() { return millis + "ms"; }

  private final long millis;
}
