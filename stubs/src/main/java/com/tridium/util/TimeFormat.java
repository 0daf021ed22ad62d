// Stand-in for Niagara (host framework): formats a time by a pattern; YY is the two-digit year,
// MM the month, DD the day, HH the hour, mm the minute, ss the second.
package com.tridium.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javax.baja.sys.BAbsTime;

public final class TimeFormat
{
  public static String format(BAbsTime time, String pattern)
  {
    DateTimeFormatter f = DateTimeFormatter.ofPattern(pattern.replace('Y', 'y').replace('D', 'd'));
    return Instant.ofEpochMilli(time.getMillis()).atZone(ZoneId.systemDefault()).format(f);
  }

  private TimeFormat() {}
}
