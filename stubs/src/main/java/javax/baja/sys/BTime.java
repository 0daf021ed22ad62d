// Stand-in for Niagara (host framework): a time of day.
package javax.baja.sys;

public final class BTime extends BSimple
{
  public static final BTime DEFAULT = new BTime(0, 0, 0, 0);

  public static BTime make(int hour, int minute, int second) { return new BTime(hour, minute, second, 0); }
  public static BTime make(int hour, int minute, int second, int millis) { return new BTime(hour, minute, second, millis); }

  /**
   * No range check is made in this stub, so an hour of 25 or a negative minute is kept as given.
   */
  private BTime(int hour, int minute, int second, int millis)
  {
    this.hour = hour;
    this.minute = minute;
    this.second = second;
    this.millis = millis;
  }

  public int getHour() { return hour; }
  public int getMinute() { return minute; }
  public int getSecond() { return second; }
  public int getMillisecond() { return millis; }
  public String toString() { return String.format("%02d:%02d:%02d.%03d", hour, minute, second, millis); }

  private final int hour;
  private final int minute;
  private final int second;
  private final int millis;
}
