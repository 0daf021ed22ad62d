// Stand-in for Niagara (host framework): a station service. At start it registers itself for its
// service types (Sys.getService) and runs serviceStarted().
package javax.baja.sys;

import javax.baja.status.BStatus;

public abstract class BAbstractService extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Type TYPE = Sys.loadType(BAbstractService.class);
  @Override
  public Type getType() { return TYPE; }

  public Type[] getServiceTypes() { return new Type[] { getType() }; }

  @Override
  public void started() throws Exception
  {
    for (Type t : getServiceTypes()) Sys.registerService(t, this);
    serviceStarted();
  }

  @Override
  public void stopped() throws Exception
  {
    serviceStopped();
    Sys.unregisterService(this);
  }

  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}

  /** Puts the service in fault with the given cause. */
  public void configFatal(String cause)
  {
    setStatus(BStatus.makeFault(getStatus(), true));
    setFaultCause(cause);
  }

  /** Clears the fault and its cause. */
  public void configOk()
  {
    setStatus(BStatus.makeFault(getStatus(), false));
    setFaultCause("");
  }
}
