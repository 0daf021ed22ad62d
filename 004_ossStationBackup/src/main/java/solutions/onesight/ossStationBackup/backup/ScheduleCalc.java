package solutions.onesight.ossStationBackup.backup;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;

/**
 * ScheduleCalc is a utility class for calculating the next backup schedule.
 *
 */
public class ScheduleCalc
{
  /**
   * Determine the next backup date and time.
   * @param backupScheduleType The schedule type to calculate the date and time from.
   * @param backupTimeOfDay    Time of day for the daily, weekly and monthly schedule.
   * @param backupDayOfWeek    Day of week for the weekly schedule.
   * @param backupDayOfMonth   Day of month for the monthly schedule.
   * @return The next schedule time, or null for a manual schedule.
   */
  public static BAbsTime getNext(BBackupSchedule backupScheduleType, BTime backupTimeOfDay, BWeekday backupDayOfWeek, int backupDayOfMonth)
  {
    // The current time is read once, so every comparison below uses the same instant.
    BAbsTime currentTime = BAbsTime.now();
    // This stays null for Manual or any unmatched ordinal. The caller treats null as "nothing to
    // schedule".
    BAbsTime nextBackupTime = null;
    
    // Determine the next backup time based on the schedule type.
    switch (backupScheduleType.getOrdinal())
    {
      case BBackupSchedule.DAILY:
      {
        // Build check time.
        BAbsTime checkTime = BAbsTime.make(currentTime, backupTimeOfDay);
        
        // Check time is valid if after current time, otherwise check time is invalid.
        if (checkTime.isAfter(currentTime))
        {
          // The check is strictly after now. A time equal to now moves to the next day instead of
          // scheduling the current instant.
          nextBackupTime = checkTime;
        }
        else
        {
          // Check time is invalid, add a day.
          nextBackupTime = BAbsTime.make(currentTime.nextDay(), backupTimeOfDay);
        }
      }
      break;
      case BBackupSchedule.WEEKLY:
      {
        // Build check time.
        BAbsTime checkTime = BAbsTime.make(currentTime, backupTimeOfDay);
        
        // Check time is valid if after current time and on the correct day of the week, otherwise a new date is required.
        if( currentTime.getWeekday().equals(backupDayOfWeek) && ( checkTime.isAfter(currentTime)) )
        {
          // This is reached only on the requested weekday while the time is still ahead. Otherwise
          // next() supplies the date.
          nextBackupTime = checkTime;
        }
        else
        {
          // Check time is invalid, move to the next matching weekday.
          nextBackupTime = BAbsTime.make(currentTime.next(backupDayOfWeek), backupTimeOfDay);
        }
      }
      break;
      case BBackupSchedule.MONTHLY:
      {
        // Build check time.
        BAbsTime checkTime = BAbsTime.make(currentTime.getYear(), currentTime.getMonth(), 1 );
        // Monthly offsets are counted from the 1st of the current month at the chosen time of day.
        // The time of day is set again after each offset, so a daylight-saving change between the
        // 1st and the day does not shift it.
        checkTime = BAbsTime.make(checkTime, backupTimeOfDay);
        
        // Add or subtract required number of days from first day of month depending on whether a positive or negative day of month has been requested.
        if(backupDayOfMonth > 0)
        {
          // Day 15 adds 14 days. A day past the month's end rolls over, so 31 in April (30 days)
          // gives May 1.
          checkTime = BAbsTime.make(checkTime.add(BRelTime.makeDays(backupDayOfMonth - 1)), backupTimeOfDay);
        }
        else
        {
          // Zero subtracts nothing, so 0 behaves like 1. Negative values count back from the 1st:
          // -1 is the last day of the previous month.
          checkTime = BAbsTime.make(checkTime.subtract(BRelTime.makeDays(Math.abs(backupDayOfMonth))), backupTimeOfDay);
        }
        
        // Check time is valid if after the current time, otherwise a new date is required.
        if (checkTime.isAfter(currentTime))
        {
          nextBackupTime = checkTime;
        }
        else
        {
          // Check time is invalid, add a month.
          nextBackupTime = BAbsTime.make(currentTime.getYear(), currentTime.getMonth(), 1);
          nextBackupTime = BAbsTime.make(nextBackupTime, backupTimeOfDay);
          // The step to the next month starts from the 1st, so it never lands on a day the
          // following month lacks.
          nextBackupTime = nextBackupTime.nextMonth();
          
          // Add or subtract required number of days from first day of month depending on whether a positive or negative day of month has been requested.
          if(backupDayOfMonth > 0)
          {
            nextBackupTime = BAbsTime.make(nextBackupTime.add(BRelTime.makeDays(backupDayOfMonth - 1)), backupTimeOfDay);
          }
          else
          {
            // Example: -1 checked in June gives May 31, which is past, so July 1 minus 1 day gives
            // June 30. Where that day is past too (-30 on 17 Dec gives 2 Dec; -1 on the last day
            // after the time of day), the days count back from the 1st of the month after: 2 Jan,
            // 31 Jan.
            BAbsTime firstOfMonth = nextBackupTime;
            nextBackupTime = BAbsTime.make(nextBackupTime.subtract(BRelTime.makeDays(Math.abs(backupDayOfMonth))), backupTimeOfDay);
            if (!nextBackupTime.isAfter(currentTime))
            {
              nextBackupTime = BAbsTime.make(firstOfMonth.nextMonth().subtract(BRelTime.makeDays(Math.abs(backupDayOfMonth))), backupTimeOfDay);
            }
          }
        }
      }
      break;
    }

    // Return the next backup time.
    return nextBackupTime;
  }
}
