// Stand-in for Niagara (host framework): a point in time, in the machine's time zone.
package javax.baja.sys;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

public final class BAbsTime extends BSimple
{
  public static final BAbsTime NULL = new BAbsTime(0);

  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }
  public static BAbsTime make(long millis) { return millis == 0 ? NULL : new BAbsTime(millis); }
  public static BAbsTime make(int year, BMonth month, int day) { return make(year, month, day, 0, 0, 0, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min) { return make(year, month, day, hour, min, 0, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec) { return make(year, month, day, hour, min, sec, 0); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int millis)
  {
    return of(ZonedDateTime.of(year, month.getOrdinal() + 1, day, hour, min, sec, millis * 1000000, ZoneId.systemDefault()));
  }

  /** The date of the first with the time of day of the second. */
  public static BAbsTime make(BAbsTime date, BTime time)
  {
    return of(date.zoned().withHour(time.getHour()).withMinute(time.getMinute()).withSecond(time.getSecond()).withNano(time.getMillisecond() * 1000000));
  }

  private static BAbsTime of(ZonedDateTime z) { return new BAbsTime(z.toInstant().toEpochMilli()); }

  private BAbsTime(long millis) { this.millis = millis; }

  private ZonedDateTime zoned() { return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()); }

  public long getMillis() { return millis; }
  public boolean isNull() { return millis == 0; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }

  public BAbsTime add(BRelTime r) { return new BAbsTime(millis + r.getMillis()); }
  public BAbsTime subtract(BRelTime r) { return new BAbsTime(millis - r.getMillis()); }

  /** The same time of day on the next day. */
  public BAbsTime nextDay() { return of(zoned().plusDays(1)); }
  /** The same time of day on the next given weekday after this day. */
  public BAbsTime next(BWeekday day) { return of(zoned().with(TemporalAdjusters.next(java.time.DayOfWeek.of(day.getOrdinal() == 0 ? 7 : day.getOrdinal())))); }
  /** The same day and time in the next month (the last day when the month is shorter). */
  public BAbsTime nextMonth() { return of(zoned().plusMonths(1)); }

  public int getYear() { return zoned().getYear(); }
  public BMonth getMonth() { return BMonth.make(zoned().getMonthValue() - 1); }
  public BWeekday getWeekday() { return BWeekday.make(zoned().getDayOfWeek().getValue() % 7); }

  /** The time as text: "null" for NULL; seconds only when the showSeconds facet is true. */
  public String toString(BFacets facets)
  {
    if (isNull()) return "null";
    boolean seconds = facets != null && facets.getb(BFacets.SHOW_SECONDS, false);
    return zoned().format(DateTimeFormatter.ofPattern(seconds ? "dd-MMM-yy h:mm:ss a z" : "dd-MMM-yy h:mm a z"));
  }

  public String toString() { return isNull() ? "null" : zoned().toOffsetDateTime().toString(); }
  public String encodeToString() { return String.valueOf(millis); }

  private final long millis;
}
