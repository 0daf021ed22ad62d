// Stand-in for Niagara (host framework): thrown by a job's run to end it as canceled.
package javax.baja.job;

public class JobCancelException extends RuntimeException
{
  public JobCancelException() { super("canceled"); }
}
