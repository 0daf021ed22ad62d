package solutions.onesight.ossStationBackup.backup;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStationBackupJob is a job for backing-up the running station.
 *
 */
@NiagaraType
public class BStationBackupJob
  extends BSimpleJob
{
/*+ <BEGIN type code groups - DO NOT EDIT OR REMOVE THIS COMMENT> +*/
  //region Type

  @Override
  public Type getType() { return TYPE; }
  /** Type for BStationBackupJob. */
  public static final Type TYPE = Sys.loadType( BStationBackupJob.class );
  
  //endregion Type
/*+ <END type code groups - DO NOT EDIT OR REMOVE THIS COMMENT> +*/

  ////////////////////////////////////////////////////////////////
  // Job Methods
  ////////////////////////////////////////////////////////////////
  
  /**
   * Job is a simple, one-shot job with no dependencies to monitor.
   */
  @Override
  public void run(Context cx)  {  }
  
  /**
   * The job always reports itself as alive.
   */
  @Override
  public boolean isAlive() { return true; }

}
