package solutions.onesight.ossStationBackup.backup;

import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BTime;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

import solutions.onesight.ossStationBackup.license.OssStationBackupLicense;
import solutions.onesight.ossStationBackup.log.OssModuleLog;

/**
 * BOssStationBackup is the main component for the OSS Station Backup module.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = 73
  ),
  @NiagaraProperty(
    name = "faultCause",
    type = "String",
    defaultValue = "",
    flags = 65
  ),
  @NiagaraProperty(
    name = "backupInProgress",
    type = "boolean",
    defaultValue = "false",
    flags = 65
  ),
  @NiagaraProperty(
    name = "backupName",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "backupFolder",
    type = "BOrd",
    defaultValue = "BOrd.make( \"file:^backups\" )"
  ),
  @NiagaraProperty(
    name = "addTimestamp",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "backupSchedule",
    type = "BBackupSchedule",
    defaultValue = "BBackupSchedule.DEFAULT"
  ),
  @NiagaraProperty(
    name = "backupDayOfMonth",
    type = "int",
    defaultValue = "1",
    flags = 4,
    facets = {
      @Facet(name = "BFacets.MIN", value = "BDouble.make( -30 )"),
      @Facet(name = "BFacets.MAX", value = "BDouble.make( 31 )")}
  ),
  @NiagaraProperty(
    name = "backupDayOfWeek",
    type = "BWeekday",
    defaultValue = "BWeekday.monday",
    flags = 4
  ),
  @NiagaraProperty(
    name = "backupTimeOfDay",
    type = "BTime",
    defaultValue = "BTime.DEFAULT",
    flags = 4
  ),
  @NiagaraProperty(
    name = "lastBackup",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 1
  ),
  @NiagaraProperty(
    name = "nextBackup",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 5
  ),
  @NiagaraProperty(
    name = "logBackup",
    type = "boolean",
    defaultValue = "false",
    flags = 65604
  ),
  @NiagaraProperty(
    name = "debugEnabled",
    type = "boolean",
    defaultValue = "false",
    flags = 65604
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "runBackup",
    flags = 16
  ),
  @NiagaraAction(
    name = "abortBackup",
    flags = 16
  )
})
@NiagaraTopic(
  name = "backupComplete",
  eventType = "BBoolean"
)
/**
 * Class for handling backups of a station.
 */
public class BOssStationBackup
  extends BComponent
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /*+ <BEGIN property code groups - DO NOT EDIT OR REMOVE THIS COMMENT> +*/

  //region Property "enabled"

  /**
   * Get the {@code enabled} property.
   * @see #setEnabled
   */
  public boolean getEnabled() { return getBoolean( enabled ); }
  
  /**
   * Set the {@code enabled} property.
   * @see #getEnabled
   */
  public void setEnabled( boolean v ) { setBoolean( enabled, v, null ); }

  /** Slot for the {@code enabled} property. */
  public static final Property enabled = newProperty( 0, true, null );

  //endregion Property "enabled"

  //region Property "status"

  /**
   * Get the {@code status} property.
   * @see #setStatus
   */
  public BStatus getStatus() { return (BStatus)get( status ); }
  
  /**
   * Set the {@code status} property.
   * @see #getStatus
   */
  public void setStatus( BStatus v ) { set( status, v, null ); }

  /** Slot for the {@code status} property. */
  public static final Property status = newProperty( 73, BStatus.ok, null );

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Get the {@code faultCause} property.
   * @see #setFaultCause
   */
  public String getFaultCause() { return getString( faultCause ); }
  
  /**
   * Set the {@code faultCause} property.
   * @see #getFaultCause
   */
  public void setFaultCause( String v ) { setString( faultCause, v, null ); }

  /** Slot for the {@code faultCause} property. */
  public static final Property faultCause = newProperty( 65, "", null );

  //endregion Property "faultCause"

  //region Property "backupInProgress"

  /**
   * Get the {@code backupInProgress} property.
   * @see #setBackupInProgress
   */
  public boolean getBackupInProgress() { return getBoolean( backupInProgress ); }
  
  /**
   * Set the {@code backupInProgress} property.
   * @see #getBackupInProgress
   */
  public void setBackupInProgress( boolean v ) { setBoolean( backupInProgress, v, null ); }

  /** Slot for the {@code backupInProgress} property. */
  public static final Property backupInProgress = newProperty( 65, false, null );

  //endregion Property "backupInProgress"

  //region Property "backupName"

  /**
   * Get the {@code backupName} property.
   * @see #setBackupName
   */
  public String getBackupName() { return getString( backupName ); }
  
  /**
   * Set the {@code backupName} property.
   * @see #getBackupName
   */
  public void setBackupName( String v ) { setString( backupName, v, null ); }

  /** Slot for the {@code backupName} property. */
  public static final Property backupName = newProperty( 0, "", null );

  //endregion Property "backupName"

  //region Property "backupFolder"

  /**
   * Get the {@code backupFolder} property.
   * @see #setBackupFolder
   */
  public BOrd getBackupFolder() { return (BOrd)get( backupFolder ); }
  
  /**
   * Set the {@code backupFolder} property.
   * @see #getBackupFolder
   */
  public void setBackupFolder( BOrd v ) { set( backupFolder, v, null ); }

  /** Slot for the {@code backupFolder} property. */
  public static final Property backupFolder = newProperty( 0, BOrd.make( "file:^backups" ), null );

  //endregion Property "backupFolder"

  //region Property "addTimestamp"

  /**
   * Get the {@code addTimestamp} property.
   * @see #setAddTimestamp
   */
  public boolean getAddTimestamp() { return getBoolean( addTimestamp ); }
  
  /**
   * Set the {@code addTimestamp} property.
   * @see #getAddTimestamp
   */
  public void setAddTimestamp( boolean v ) { setBoolean( addTimestamp, v, null ); }

  /** Slot for the {@code addTimestamp} property. */
  public static final Property addTimestamp = newProperty( 0, true, null );

  //endregion Property "addTimestamp"

  //region Property "backupSchedule"

  /**
   * Get the {@code backupSchedule} property.
   * @see #setBackupSchedule
   */
  public BBackupSchedule getBackupSchedule() { return (BBackupSchedule)get( backupSchedule ); }
  
  /**
   * Set the {@code backupSchedule} property.
   * @see #getBackupSchedule
   */
  public void setBackupSchedule( BBackupSchedule v ) { set( backupSchedule, v, null ); }

  /** Slot for the {@code backupSchedule} property. */
  public static final Property backupSchedule = newProperty( 0, BBackupSchedule.DEFAULT, null );

  //endregion Property "backupSchedule"

  //region Property "backupDayOfMonth"

  /**
   * Get the {@code backupDayOfMonth} property.
   * @see #setBackupDayOfMonth
   */
  public int getBackupDayOfMonth() { return getInt( backupDayOfMonth ); }
  
  /**
   * Set the {@code backupDayOfMonth} property.
   * @see #getBackupDayOfMonth
   */
  public void setBackupDayOfMonth( int v ) { setInt( backupDayOfMonth, v, null ); }

  /** Slot for the {@code backupDayOfMonth} property. */
  public static final Property backupDayOfMonth = newProperty( 4, 1, BFacets.make(BFacets.make("min", BDouble.make( -30 )), BFacets.make( "max", BDouble.make( 31 ))) );

  //endregion Property "backupDayOfMonth"

  //region Property "backupDayOfWeek"

  /**
   * Get the {@code backupDayOfWeek} property.
   * @see #setBackupDayOfWeek
   */
  public BWeekday getBackupDayOfWeek() { return (BWeekday)get( backupDayOfWeek ); }
  
  /**
   * Set the {@code backupDayOfWeek} property.
   * @see #getBackupDayOfWeek
   */
  public void setBackupDayOfWeek( BWeekday v ) { set( backupDayOfWeek, v, null ); }

  /** Slot for the {@code backupDayOfWeek} property. */
  public static final Property backupDayOfWeek = newProperty( 4, BWeekday.monday, null );

  //endregion Property "backupDayOfWeek"

  //region Property "backupTimeOfDay"

  /**
   * Get the {@code backupTimeOfDay} property.
   * @see #setBackupTimeOfDay
   */
  public BTime getBackupTimeOfDay() { return (BTime)get( backupTimeOfDay ); }
  
  /**
   * Set the {@code backupTimeOfDay} property.
   * @see #getBackupTimeOfDay
   */
  public void setBackupTimeOfDay( BTime v ) { set( backupTimeOfDay, v, null ); }

  /** Slot for the {@code backupTimeOfDay} property. */
  public static final Property backupTimeOfDay = newProperty( 4, BTime.DEFAULT, null );

  //endregion Property "backupTimeOfDay"

  //region Property "lastBackup"

  /**
   * Get the {@code lastBackup} property.
   * @see #setLastBackup
   */
  public BAbsTime getLastBackup() { return (BAbsTime)get( lastBackup ); }
  
  /**
   * Set the {@code lastBackup} property.
   * @see #getLastBackup
   */
  public void setLastBackup( BAbsTime v ) { set( lastBackup, v, null ); }

  /** Slot for the {@code lastBackup} property. */
  public static final Property lastBackup = newProperty( 1, BAbsTime.NULL, null );

  //endregion Property "lastBackup"

  //region Property "nextBackup"

  /**
   * Get the {@code nextBackup} property.
   * @see #setNextBackup
   */
  public BAbsTime getNextBackup() { return (BAbsTime)get( nextBackup ); }
  
  /**
   * Set the {@code nextBackup} property.
   * @see #getNextBackup
   */
  public void setNextBackup( BAbsTime v ) { set( nextBackup, v, null ); }

  /** Slot for the {@code nextBackup} property. */
  public static final Property nextBackup = newProperty( 5, BAbsTime.NULL, null );

  //endregion Property "nextBackup"

  //region Property "logBackup"

  /**
   * Get the {@code logBackup} property.
   * @see #setLogBackup
   */
  public boolean getLogBackup() { return getBoolean( logBackup ); }
  
  /**
   * Set the {@code logBackup} property.
   * @see #getLogBackup
   */
  public void setLogBackup( boolean v ) { setBoolean( logBackup, v, null ); }

  /** Slot for the {@code logBackup} property. */
  public static final Property logBackup = newProperty( 65604, false, null );

  //endregion Property "logBackup"

  //region Property "debugEnabled"

  /**
   * Get the {@code debugEnabled} property.
   * @see #setDebugEnabled
   */
  public boolean getDebugEnabled() { return getBoolean( debugEnabled ); }
  
  /**
   * Set the {@code debugEnabled} property.
   * @see #getDebugEnabled
   */
  public void setDebugEnabled( boolean v ) { setBoolean( debugEnabled, v, null ); }

  /** Slot for the {@code debugEnabled} property. */
  public static final Property debugEnabled = newProperty( 65604, false, null );

  //endregion Property "debugEnabled"

  /*+ <END property code groups - DO NOT EDIT OR REMOVE THIS COMMENT> +*/

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  /*+ <BEGIN action code groups - DO NOT EDIT OR REMOVE THIS COMMENT> +*/

  //region Action "runBackup"

  /**
   * Invoke the {@code runBackup} action.
   * @see #runBackup
   */
  public void runBackup() { invoke( runBackup, null, null ); }

  /** Slot for the {@code runBackup} action. */
  public static final Action runBackup = newAction( 16, null );

  //endregion Action "runBackup"

  //region Action "abortBackup"

  /**
   * Invoke the {@code abortBackup} action.
   * @see #abortBackup
   */
  public void abortBackup() { invoke( abortBackup, null, null ); }

  /** Slot for the {@code abortBackup} action. */
  public static final Action abortBackup = newAction( 16, null );

  //endregion Action "abortBackup"

  /*+ <END action code groups - DO NOT EDIT OR REMOVE THIS COMMENT> +*/

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  /*+ <BEGIN topic code groups - DO NOT EDIT OR REMOVE THIS COMMENT> +*/

  //region Topic "backupComplete"

  /**
   * Fire an event for the {@code backupComplete} topic.
   * @see #backupComplete
   */
  public void fireBackupComplete( BBoolean event ) { fire( backupComplete, event, null ); }

  /** Slot for the {@code backupComplete} topic. */
  public static final Topic backupComplete = newTopic( 0, null );

  //endregion Topic "backupComplete"

  /*+ <END topic code groups - DO NOT EDIT OR REMOVE THIS COMMENT> +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BOssStationBackup.class );

////////////////////////////////////////////////////////////////
// Component Lifecycle Methods
////////////////////////////////////////////////////////////////
 
  /**
   * Called when the component has been started. The component tree below is completely loaded and available to use.
   */
  public void started()
    {
    // Check if component enabled.
    if ( getEnabled() )
    {
      setStatus( BStatus.ok );

      // Evaluate backup name.
      resolveBackupName();
      }
    else
    {
      setStatus( BStatus.disabled );
    }
  }
  
  /**
   * Called when the component is at steady-state. The component tree below is loaded and available. All components are announced,
   * type mapped, and started.
   */
  public void atSteadyState()
  {
    // Get the backup schedule.
    applyBackupSchedule();
  }

  /**
   * Called when the component is stopped. The backup timer is cancelled; atSteadyState schedules it again on the next start.
   */
  public void stopped()
  {
    if( backupTimer != null )
    {
      backupTimer.cancel();
    }
    backupTimer = null;
  }

  /**
   * Called when a property has changed.
   * @param property Property which has changed.
   * @param cx Context of the changed object.
   */
  public void changed( Property property, Context cx )   
  { 
    // Ignore when component is not running.
    if( ! isRunning() ) return;

    if( property == enabled )
    {
      if( getEnabled() )
      {
        setStatus( BStatus.makeDisabled( getStatus(), false ) );
        applyBackupSchedule();
      }
      else
      {
        setStatus( BStatus.makeDisabled( getStatus(), true ) );
        applyBackupSchedule();
        doAbortBackup();
      }
    }
    else if( property == backupSchedule )
    {
      // Show/hide schedule properties as appropriate.
      switch( getBackupSchedule().getOrdinal() )
      {
        case BBackupSchedule.MANUAL:
          setFlags( backupDayOfMonth, Flags.HIDDEN );
          setFlags( backupDayOfWeek, Flags.HIDDEN );
          setFlags( backupTimeOfDay, Flags.HIDDEN );
          setFlags( nextBackup, Flags.READONLY | Flags.HIDDEN );
        break;
        case BBackupSchedule.DAILY:
          setFlags( backupDayOfMonth, Flags.HIDDEN );
          setFlags( backupDayOfWeek, Flags.HIDDEN );
          setFlags( backupTimeOfDay, 0 );
          setFlags( nextBackup, Flags.READONLY );
        break;
        case BBackupSchedule.WEEKLY:
          setFlags( backupDayOfMonth, Flags.HIDDEN );
          setFlags( backupDayOfWeek, 0 );
          setFlags( backupTimeOfDay, 0 );
          setFlags( nextBackup, Flags.READONLY );
        break;
        case BBackupSchedule.MONTHLY:
          setFlags( backupDayOfMonth, 0 );
          setFlags( backupDayOfWeek, Flags.HIDDEN );
          setFlags( backupTimeOfDay, 0 );
          setFlags( nextBackup, Flags.READONLY );
        break;
        default: {
          setBackupSchedule( BBackupSchedule.DEFAULT );
        }
      }

      // Recalculate the next backup time for the new schedule.
       applyBackupSchedule();
    }
    else if( property == backupDayOfMonth )
    {
      if( getBackupSchedule().getOrdinal() == BBackupSchedule.MONTHLY )
      {
        applyBackupSchedule();
      }
    }
    else if( property == backupDayOfWeek )
    {
      if( getBackupSchedule().getOrdinal() == BBackupSchedule.WEEKLY )
      {
        applyBackupSchedule();
      }
    }
    else if( property == backupTimeOfDay )
    {
      if( ( getBackupSchedule().getOrdinal() == BBackupSchedule.DAILY )
          || ( getBackupSchedule().getOrdinal() == BBackupSchedule.WEEKLY )
          || ( getBackupSchedule().getOrdinal() == BBackupSchedule.MONTHLY ) )
      {
        applyBackupSchedule();
      }
    }
  }

////////////////////////////////////////////////////////////////
// Public Functions
////////////////////////////////////////////////////////////////

  /**
   * Run the backup task. If a backup is already running then the in-progress backup will remain unaffected.
   */
  public void doRunBackup()
  {
    debugMsg( "Backing-up station" );

    // Check license.
    if( !OssStationBackupLicense.checkLicense() )
    {
      // Cannot continue without valid license.
      setFault( "ossStationBackup is not licensed", true );
      return;
    }

    // Check enabled status before commencing.
    if( !getEnabled() )
    {
      log.warning( "Backup disabled" );
      return;
    }
    
    // If a backup is in progress then that backup must be allowed to complete before running another.
    if( ( backupTask == null ) || !backupTask.isAlive() )
    {
      // Create the new backup task.
      backupTask = new StationBackupTask( this );
    
      // Run the backup task.
      backupTask.start();
    }
    else
    {
      // There is already a backup in progress, so no further action needs to be taken.
      log.fine( "Backup task already running" );
    }
  }
  
  /**
   * Abort in-progress backup task. Any backup job in progress is cancelled and the backup task is released.
   */
  public void doAbortBackup()
  {
    // Check if backup task is running and abort the task.
    if( backupTask != null )
    {
      backupTask.abort();
      backupTask = null;
    }
  }

  /**
   * Apply the backup-schedule settings.
   */
  protected void applyBackupSchedule()
  {
    // Set-up backup-schedule if required.
    if( backupTimer != null )
    {
      backupTimer.cancel();
    }
    backupTimer = null;
  
    if (!OssStationBackupLicense.checkLicense())
    {
      // Cannot continue without valid license.
      setFault("ossStationBackup is not licensed", true);
      return;
    }
  
    // Get the backup schedule, if backup is enabled.
    if(getEnabled())
    {
      debugMsg("Backup schedule: " + getBackupSchedule());
  
      // Determine the next backup time.
      BAbsTime nextBackupTime = ScheduleCalc.getNext(getBackupSchedule(), getBackupTimeOfDay(), getBackupDayOfWeek(), getBackupDayOfMonth());
  
      // Update the backup timer if the schedule has been determined.
      if (nextBackupTime != null)
      {
        backupTimer = Clock.schedule(this, nextBackupTime, runBackup, null);
        setNextBackup(nextBackupTime);
        debugMsg("Backup scheduled for: " + nextBackupTime);
      }
      else
      {
        debugMsg("Backup schedule set to manual");
        setNextBackup(BAbsTime.NULL);
      }
    }
    else
    {
      // Backup disabled.
      debugMsg("Backup disabled");
      setNextBackup(BAbsTime.NULL);
    }
  }

  /**
   * Evaluate and set the backup name. If custom backup name is empty then defaults to station name.
   */
  public void resolveBackupName()
  {
    String localBackupName = getBackupName().trim();
    
    if(localBackupName.isEmpty())
    {
      localBackupName = null;
      
      // Retrieve station name.
      try
      {
        localBackupName = Sys.getStation().getStationName();
      }
      catch(Exception ignored) {}
      
      // Default to host name if the station name still requires evaluation.
      if(localBackupName == null)
      {
        try
        {
          localBackupName = Sys.getHostName();
        }
        catch(Exception ignored) {}
      }
      
      // Last resort.
      if(localBackupName == null) 
      {
        localBackupName = "localhost";
      }
    }
    
    setBackupName(localBackupName);
  }

  /**
   * Set fault status and record fault cause. Fault cause will NOT be written to the log.
   * @param faultMessage Fault cause message
   */
  public void setFault(String faultMessage)
  {
      setFault(faultMessage, false);
  }

  /**
   * Set fault status and record fault cause. Fault cause is written to the log as a severe item if requested.
   * @param faultMessage Fault cause message
   * @param logFault Whether to write the fault cause to the log
   */
  public void setFault(String faultMessage, boolean logFault)
  {
    setStatus(BStatus.fault);
    setFaultCause(faultMessage);
    
    // Log error message if requested.
    if(logFault) { log.severe(faultMessage); }
  }

  /**
   * Append a debug message to the station log only if debugging is enabled.
   * @param debugMessage Debug message
   */
  public void debugMsg(String debugMessage)
  {
    if(getDebugEnabled())
    {
      log.fine(debugMessage);
    }
  }

  /**
   * Get the icon.
   */
  @Override
  public BIcon getIcon()
  {
    return BIcon.make( "module://ossStationBackup/icons/oss-icon.png" );
  }

////////////////////////////////////////////////////////////////
// Private Fields
////////////////////////////////////////////////////////////////
  private StationBackupTask backupTask = null;
  private Clock.Ticket backupTimer = null;
  
  // Log instance
  private static final Logger log = OssModuleLog.getLog();
}
