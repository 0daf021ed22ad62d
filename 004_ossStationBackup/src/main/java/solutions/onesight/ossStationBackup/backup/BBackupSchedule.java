package solutions.onesight.ossStationBackup.backup;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBackupSchedule is a frozen enum for defining the type of backup schedule for the OSS Station Backup module.
 *
 */
@NiagaraType
@NiagaraEnum(
    range = {@Range(ordinal=1, value="Manual"),
          @Range(ordinal=2, value="Daily"),
          @Range(ordinal=3, value="Weekly"),
          @Range(ordinal=4, value="Monthly")},
    defaultValue = "Manual")
public final class BBackupSchedule extends BFrozenEnum {
  // Initialise static options
  /**  Schedule: manual (user invokes backup when required). */
  public static final int MANUAL                  = 1;

  /**  Schedule: daily backup. */
  public static final int DAILY                   = 2;

  /**  Schedule: weekly backup. */
  public static final int WEEKLY                  = 3;

  /**  Schedule: monthly backup. */
  public static final int MONTHLY                 = 4;

  // Define frozen enums constants
  /**  Manually invoke backup. */
  public static final BBackupSchedule Manual                  = new BBackupSchedule(MANUAL);

  /**  Daily backup. */
  public static final BBackupSchedule Daily                   = new BBackupSchedule(DAILY);

  /**  Weekly backup. */
  public static final BBackupSchedule Weekly                  = new BBackupSchedule(WEEKLY);

  /**  Monthly backup. */
  public static final BBackupSchedule Monthly                 = new BBackupSchedule(MONTHLY);

  /**
   * Factory method to get a BBackupSchedule instance.
   */
  public static BBackupSchedule make(int ordinal) {
    // Every constant shares one range, so any of them can serve for the lookup. Ordinals run from
    // 1 (Manual) to 4 (Monthly).
    return (BBackupSchedule)Manual.getRange().get(ordinal, false);
  }
  
  public static BBackupSchedule make(String tag) {
    // The tag must be one of the range values declared in the annotation, for example "Weekly".
    return (BBackupSchedule)Manual.getRange().get(tag);
  }

  // Only the four constants above exist. Their ordinals must stay equal to MANUAL..MONTHLY,
  // because the switch statements on getOrdinal() compare against those ints.
  private BBackupSchedule(int ordinal) { super(ordinal); }

  /** Default backup schedule. */
  public static final BBackupSchedule DEFAULT       = Manual;
    
////////////////////////////////////////////////////////////////
//  BFrozenEnum
////////////////////////////////////////////////////////////////

  /** BFrozenEnum type. */
  public Type getType() { return TYPE; }

  /** BFrozenEnum type. */
  public static final Type TYPE = Sys.loadType(BBackupSchedule.class);

}
