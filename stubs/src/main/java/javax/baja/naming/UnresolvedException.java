// Stand-in for Niagara (host framework): an ord that names nothing.
package javax.baja.naming;

import javax.baja.sys.BajaRuntimeException;

public class UnresolvedException extends BajaRuntimeException
{
  public UnresolvedException(String message) { super(message); }
}
