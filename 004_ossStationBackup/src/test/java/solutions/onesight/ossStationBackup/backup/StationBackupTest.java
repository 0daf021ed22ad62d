/*
 * Tests the station backup component, its backup task and the schedule calculation. start builds a
 * station named Plant1, homed in a temporary folder that holds a backups folder, with a backup
 * service and the given component. It then subscribes to the backupComplete topic and creates a
 * task for the component. Tests call processBackup directly to get past the licence check made by
 * runBackup, then check the archive, status, fault cause, lastBackup and fired events. The
 * schedule tests build their expected times from today's date in the system zone, so they do not
 * depend on the day they run.
 */
package solutions.onesight.ossStationBackup.backup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.baja.backup.BBackupService;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BStation;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BWeekday;
import javax.baja.util.BServiceContainer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StationBackupTest
{
  @TempDir Path home;
  BStation station;
  BOssStationBackup backup;
  StationBackupTask task;
  /**
   * Records each value fired on backupComplete; a finished backup fires BBoolean.TRUE once.
   */
  final List<BValue> fired = new ArrayList<>();
  /**
   * This is a field so that abortDuringZipCancelsJob can swap in a subclass before start adds it
   * to the station.
   */
  BBackupService service = new BBackupService();

  /** A station "Plant1" whose home is a temporary folder holding "backups", with the backup service. */
  void start(BOssStationBackup component)
  {
    System.setProperty("station.home", home.toString());
    new File(home.toFile(), "backups").mkdir();
    station = new BStation("Plant1");
    BServiceContainer services = new BServiceContainer();
    station.add("Services", services);
    services.add("BackupService", service);
    backup = component;
    station.add("StationBackup", backup);
    station.start();
    // The subscription is made after the station starts; only events fired from then on are
    // recorded.
    backup.subscribe(BOssStationBackup.backupComplete, fired::add);
    // The task is bound to this component; the abort tests reach it through this field from inside
    // overridden methods.
    task = new StationBackupTask(backup);
  }

  @AfterEach
  void stop()
  {
    // station stays null in schedule-only tests, which never call start; clearing the property
    // keeps the temporary home from reaching later tests.
    if (station != null) station.stop();
    System.clearProperty("station.home");
  }

  String[] backups() { return new File(home.toFile(), "backups").list(); }

  // The licence refusal
  @Test
  void runBackupUnlicensed()
  {
    start(new BOssStationBackup());
    // Status and fault cause are reset first, so the asserted fault can only have come from
    // runBackup.
    backup.setStatus(BStatus.ok);
    backup.setFaultCause("");
    backup.runBackup();
    assertTrue(backup.getStatus().isFault());
    assertEquals("ossStationBackup is not licensed", backup.getFaultCause());
    assertEquals(0, backups().length);
  }

  // Behind the licence check: a timestamped backup named after the station, holding the saved station
  @Test
  void processBackupWritesZipOfSavedStation() throws Exception
  {
    start(new BOssStationBackup());
    task.processBackup();
    assertEquals(BStatus.ok, backup.getStatus());
    assertEquals("Plant1", backup.getBackupName());
    String[] names = backups();
    assertEquals(1, names.length);
    // The name pattern is "backup_", then the station name, then two groups of six digits, then
    // ".dist".
    assertTrue(names[0].matches("backup_Plant1_\\d{6}_\\d{6}\\.dist"), names[0]);
    try (ZipFile zip = new ZipFile(new File(home.toFile(), "backups/" + names[0])))
    {
      String config = new String(zip.getInputStream(zip.getEntry("config.xml")).readAllBytes());
      // The config.xml in the archive contains the StationBackup slot, which shows the station was
      // saved before it was zipped.
      assertTrue(config.contains("<p n=\"StationBackup\""));
    }
    assertFalse(backup.getLastBackup().isNull());
    assertEquals(List.of(BBoolean.TRUE), fired);
  }

  @Test
  void processBackupWithoutTimestamp()
  {
    start(new BOssStationBackup());
    // The name is trimmed, and without a timestamp the file is exactly "backup_Custom.dist".
    backup.setBackupName(" Custom ");
    backup.setAddTimestamp(false);
    task.processBackup();
    assertArrayEquals(new String[] { "backup_Custom.dist" }, backups());
  }

  @Test
  void processBackupFolderFaults() throws Exception
  {
    start(new BOssStationBackup());
    String[][] cases = {
      { "file:^missing", "Backup folder does not exist" },
      { "file:^config.txt", "Backup folder invalid" },
      { "noscheme", "Could not access backup folder" } };
    // config.txt exists so that the second case points at a file rather than a folder.
    new File(home.toFile(), "config.txt").createNewFile();
    for (String[] c : cases)
    {
      backup.setBackupFolder(BOrd.make(c[0]));
      task.processBackup();
      assertTrue(backup.getStatus().isFault(), c[0]);
      assertEquals(c[1], backup.getFaultCause());
    }
    assertEquals(0, backups().length);
    // A folder fault writes nothing, leaves lastBackup null and fires no event.
    assertTrue(backup.getLastBackup().isNull());
    assertTrue(fired.isEmpty());
  }

  // The next backup time
  static BAbsTime at(LocalDate date, LocalTime time)
  {
    // Converts a local date and time in the system zone to epoch milliseconds for BAbsTime.
    return BAbsTime.make(date.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
  }

  @Test
  void scheduleDailyAndWeekly()
  {
    LocalDate today = LocalDate.now();
    // At 23:59:59.999 today the time is still ahead, so Daily and Weekly pick today. Midnight
    // today has passed, so Daily moves to tomorrow and Weekly moves seven days on.
    LocalTime late = LocalTime.of(23, 59, 59, 999000000);
    BTime midnight = BTime.make(0, 0, 0);
    BTime lateTime = BTime.make(23, 59, 59, 999);
    // getValue counts Monday as 1 through Sunday as 7; % 7 turns Sunday into 0.
    BWeekday todayDay = BWeekday.make(today.getDayOfWeek().getValue() % 7);
    BWeekday tomorrowDay = BWeekday.make(today.plusDays(1).getDayOfWeek().getValue() % 7);
    // A manual schedule has no next time.
    assertNull(ScheduleCalc.getNext(BBackupSchedule.Manual, midnight, todayDay, 1));
    assertEquals(at(today, late), ScheduleCalc.getNext(BBackupSchedule.Daily, lateTime, todayDay, 1));
    assertEquals(at(today.plusDays(1), LocalTime.MIDNIGHT), ScheduleCalc.getNext(BBackupSchedule.Daily, midnight, todayDay, 1));
    assertEquals(at(today, late), ScheduleCalc.getNext(BBackupSchedule.Weekly, lateTime, todayDay, 1));
    assertEquals(at(today.plusDays(7), LocalTime.MIDNIGHT), ScheduleCalc.getNext(BBackupSchedule.Weekly, midnight, todayDay, 1));
    // A weekly schedule set to tomorrow's weekday gives noon tomorrow, not a date a week out.
    assertEquals(at(today.plusDays(1), LocalTime.NOON), ScheduleCalc.getNext(BBackupSchedule.Weekly, BTime.make(12, 0, 0), tomorrowDay, 1));
  }

  @Test
  void scheduleMonthly()
  {
    LocalDateTime now = LocalDateTime.now();
    LocalDate first = now.toLocalDate().withDayOfMonth(1);
    LocalDate next = first.plusMonths(1);
    BTime time = BTime.make(12, 0, 0);
    // day 15 (and 31, rolling over) this month while ahead, else next month
    for (int day : new int[] { 15, 31 })
    {
      // Example: on the 10th at 09:00, day 15 gives the 15th of this month; on the 20th it gives
      // the 15th of next month. Day 31 is reached by adding 30 days to the 1st, so in a 30-day
      // month it rolls over to the next month's 1st.
      LocalDate expected = first.plusDays(day - 1);
      if (!expected.atTime(12, 0).isAfter(now)) expected = next.plusDays(day - 1);
      assertEquals(at(expected, LocalTime.NOON), ScheduleCalc.getNext(BBackupSchedule.Monthly, time, BWeekday.monday, day));
    }
    // day -1 counts back from the 1st: the last day of the previous month is past, so this month's
    assertEquals(at(next.minusDays(1), LocalTime.NOON), ScheduleCalc.getNext(BBackupSchedule.Monthly, time, BWeekday.monday, -1));
  }

  @Test
  void scheduleMonthlyNegativeDayPastThisMonth()
  {
    // the days back from next month's 1st land on today at midnight, already past
    LocalDate today = LocalDate.now();
    LocalDate next = today.withDayOfMonth(1).plusMonths(1);
    // Example: on the 20th of a 30-day month, back is 11, and the expected time is midnight 11
    // days before the 1st of the month after next.
    int back = (int)(next.toEpochDay() - today.toEpochDay());
    BAbsTime nextBackup = ScheduleCalc.getNext(BBackupSchedule.Monthly, BTime.make(0, 0, 0), BWeekday.monday, -back);
    assertTrue(nextBackup.isAfter(BAbsTime.now()));
    assertEquals(at(next.plusMonths(1).minusDays(back), LocalTime.MIDNIGHT), nextBackup);
  }

  @Test
  void scheduleChangeSetsSlotFlags()
  {
    start(new BOssStationBackup());
    // Each array gives the flags of the day-of-month, day-of-week, time-of-day and next-backup
    // slots, in that order.
    Object[][] cases = {
      { BBackupSchedule.Daily, new int[] { 4, 4, 0, 1 } },
      { BBackupSchedule.Weekly, new int[] { 4, 0, 0, 1 } },
      { BBackupSchedule.Monthly, new int[] { 0, 4, 0, 1 } },
      { BBackupSchedule.Manual, new int[] { 4, 4, 4, 5 } } };
    for (Object[] c : cases)
    {
      backup.setBackupSchedule((BBackupSchedule)c[0]);
      int[] flags = { backup.getFlags(BOssStationBackup.backupDayOfMonth), backup.getFlags(BOssStationBackup.backupDayOfWeek),
        backup.getFlags(BOssStationBackup.backupTimeOfDay), backup.getFlags(BOssStationBackup.nextBackup) };
      assertArrayEquals((int[])c[1], flags, c[0].toString());
    }
    // The schedule enum can be made from its ordinal 3 or from its tag.
    assertEquals(BBackupSchedule.Weekly, BBackupSchedule.make(3));
    assertEquals(BBackupSchedule.Monthly, BBackupSchedule.make("Monthly"));
  }

  // An abort stops the task at its next step: the station is saved but nothing is zipped
  @Test
  void abortStopsTaskBetweenSteps() throws Exception
  {
    // Overriding debugMsg makes the task abort right after the save step logs "Station saved".
    start(new BOssStationBackup()
    {
      public void debugMsg(String message)
      {
        if (message.equals("Station saved")) task.abort();
      }
    });
    backup.setAddTimestamp(false);
    task.processBackup();
    assertTrue(new File(home.toFile(), "config.xml").isFile());
    // File.length returns 0 both for a missing file and for an empty one, so this shows that no
    // archive content was written.
    assertEquals(0, new File(home.toFile(), "backups/backup_Plant1.dist").length());
    assertTrue(backup.getLastBackup().isNull());
    assertTrue(fired.isEmpty());
  }

  // An abort while the backup service zips cancels the job: the zip ends, nothing is reported done
  @Test
  void abortDuringZipCancelsJob()
  {
    // The service is replaced before start so the station uses this subclass. It aborts the task
    // while zipping and then still runs the real zip.
    service = new BBackupService()
    {
      public void zip(BJob job, OutputStream out, boolean close) throws IOException
      {
        task.abort();
        super.zip(job, out, close);
      }
    };
    start(new BOssStationBackup());
    task.processBackup();
    // The cancelled job surfaces as a fault cause starting with "Backup failed: ".
    assertTrue(backup.getFaultCause().startsWith("Backup failed: "), backup.getFaultCause());
    assertTrue(backup.getLastBackup().isNull());
    assertTrue(fired.isEmpty());
  }
}
