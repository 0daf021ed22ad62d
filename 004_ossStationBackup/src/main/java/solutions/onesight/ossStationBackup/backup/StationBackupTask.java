package solutions.onesight.ossStationBackup.backup;

import com.tridium.sys.station.Station;
import com.tridium.util.TimeFormat;

import java.io.IOException;
import java.util.logging.Logger;

import javax.baja.backup.BBackupService;
import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.JobLogItem;
import javax.baja.naming.UnresolvedException;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;

import solutions.onesight.ossStationBackup.log.OssModuleLog;

/**
 * StationBackupTask runs the backup task for the BOssStationBackup component.
 *
 */
public class StationBackupTask extends Thread  
{
  /**
   * Create a new instance.
   */
  public StationBackupTask(BOssStationBackup newMaster) 
  {
    master = newMaster;
  }
  
  @Override
  public void run() 
  {
    // The thread id makes each backup thread distinguishable in thread listings.
    Thread.currentThread().setName("OSS-StationBackupTask-" + getId() );
    
    try
    {
      // Run the backup task.
      if(master.getEnabled())
      {
        processBackup();
        // Rescheduling happens after the backup, even when processBackup returned early on a
        // fault. The next time is therefore computed from the finish time.
        master.applyBackupSchedule();
      }
    }
    catch(Exception taskException)
    {
      // Exceptions from the backup or from rescheduling become a logged fault. backupInProgress is
      // still cleared below.
      master.setFault("Backup task exception: " + taskException, true);
      taskException.printStackTrace();
    }
    
    // Backup has completed.
    master.setBackupInProgress(false);
  }

  /**
   * Run the backup procedure.
   */
  public void processBackup()
  {
    // Set fault status to ok, the fault status will be updated if the backup process fails at any stage.
    master.setBackupInProgress(true);
    // The status starts as ok. Any failing step below overwrites it with a fault and cause.
    master.setStatus(BStatus.ok);
    master.setFaultCause("");
    
    // Re-evaluate the backup name.
    master.resolveBackupName();
    
    // Get the backup folder.
    BObject folderObject;
    
    try
    {
      // Resolving the ord does not create the folder. A missing folder surfaces as
      // UnresolvedException.
      folderObject = master.getBackupFolder().get();
    }
    catch(UnresolvedException folderException)
    {
      master.setFault("Backup folder does not exist");
      log.severe("Backup folder does not exist: " + folderException.getMessage());
      return;
    }
    catch( Exception folderException )
    {
      master.setFault("Could not access backup folder");
      log.severe("Could not access backup folder: " + folderException.getMessage());
      folderException.printStackTrace();
      return;
    }

    // Check backup folder is of the correct type.
    if (folderObject instanceof BDirectory)
    {
      // Any resolved object that is not a directory goes to the "Backup folder invalid" branch.
      BDirectory backupDirectory = (BDirectory)folderObject;
      
      // Create the backup filename.
      StringBuilder backupFilename = new StringBuilder("backup_").append(master.getBackupName());
      
      if(master.getAddTimestamp())
      {
        // With the timestamp each run gets its own name, for example backup_Plant1_ followed by
        // YYMMDD_HHmmss, then .dist. Without it, every run uses backup_Plant1.dist.
        backupFilename.append("_").append(TimeFormat.format(BAbsTime.now(), "YYMMDD_HHmmss"));
      }
      
      backupFilename.append(".dist");
      
      master.debugMsg("Backup filename: " + backupFilename);
      master.debugMsg("Backup folder: " + backupDirectory);
        
      // Determine the file-path to the backup file and then create it.
      FilePath backupPath = backupDirectory.getFilePath().merge(backupFilename.toString());
      
      master.debugMsg("Backup file path: " + backupPath);
      
      // Create the backup file.
      BIFile backupFile;
      
      try
      {
        backupFile = backupDirectory.getFileSpace().makeFile(backupPath);
      }
      catch (IOException fileException)
      {
        master.setFault("Could not create backup file");
        log.severe("Could not create backup file: " + fileException.getMessage());
        fileException.printStackTrace();
        return;
      }
      
      // Abort the backup before proceeding if requested.
      if (abortFlag) return;

      // Save the Station before commencing the backup.
      master.debugMsg("Saving station");
      
      try
      {
        // The station is saved synchronously, so the zip below contains the current in-memory
        // configuration.
        Station.saveSync();
      }
      catch (Exception stationException)
      {
        master.setFault("Station save failed");
        log.severe("Station save failed:" + stationException.getMessage());
        stationException.printStackTrace();
        return;
      }
      master.debugMsg("Station saved");
      
      // Abort the backup before proceeding if requested.
      if (abortFlag) return;
      
      // Store the backup to file.
      master.debugMsg("Starting backup");
      
      // Get the Niagara backup service from the Sys.
      BBackupService service = (BBackupService)Sys.getService(BBackupService.TYPE);

      // Create a new backup job based on the Niagara backup service.
      backupJob = new BStationBackupJob();
      
      // lastBackup and backupComplete are set only after zip returns without an exception.
      try
      {
        // Dump the contents of the station into a new backup file.
        service.zip(backupJob, backupFile.getOutputStream(), true);
        
        // Backup has finished.
        master.setLastBackup(BAbsTime.now());

        // Fire backupComplete event.
        master.fireBackupComplete(BBoolean.TRUE);
      }
      catch (Exception backupException)
      {
        master.setFault("Backup failed: " + backupException, true);
        backupException.printStackTrace();
        return;
      }
      
      // Write the backup job log to the component log.
      if(master.getLogBackup())
      {
        for(JobLogItem logItem : backupJob.log().getItems())
        {
          // Items are written at finest, so they appear only when the logger allows that level.
          log.finest(logItem.toString());
        }
      }

      // Kill-off the job.
      backupJob = null;

      // Abort the backup before proceeding if requested.
      if (abortFlag) return;

      // The backup has completed.
      log.info("Station backup complete");
    }
    else
    {
      master.setFault("Backup folder invalid");
      log.severe("Backup folder invalid: " + master.getBackupFolder());
    }
  }

  /**
   * Abort the backup. Any backup job in progress is cancelled.
   */
  public void abort()
  {
    // The task thread checks this flag only between steps. A running zip is stopped through the
    // job cancel below.
    abortFlag = true;
    
    // Check if backup job is running and attempt to cancel. The field is read once, as the task
    // thread may clear it meanwhile.
    BStationBackupJob job = backupJob;
    if (job != null)
    {
      // If the job has not been created yet, only the flag stops the task, at its next check.
      job.cancel();
    }
  }
  
  ////////////////////////////////////////////////////////////////
  // Private Fields
  ////////////////////////////////////////////////////////////////
  private final BOssStationBackup master;
  private volatile BStationBackupJob backupJob = null;
  /**
   * This and backupJob are volatile because abort() is called from a different thread than run().
   */
  private volatile boolean abortFlag = false;
  
  // Log instance
  private static final Logger log = OssModuleLog.getLog();
}
