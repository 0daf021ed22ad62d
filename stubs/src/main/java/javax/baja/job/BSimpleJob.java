// Stand-in for Niagara (host framework): a job whose work is its run method. A JobCancelException
// ends it as canceled, any other exception as failed (logged), a normal return as success.
package javax.baja.job;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSimpleJob extends BJob
{
  public static final Type TYPE = Sys.loadType(BSimpleJob.class);
  @Override
  public Type getType() { return TYPE; }

  public abstract void run(Context cx) throws Exception;

  BJobState execute(Context cx)
  {
    try
    {
      run(cx);
      return BJobState.success;
    }
    catch (JobCancelException e)
    {
      log().message("Canceled");
      return BJobState.canceled;
    }
    catch (Throwable e)
    {
      log().failed("Failed: " + e);
      return BJobState.failed;
    }
  }
}
