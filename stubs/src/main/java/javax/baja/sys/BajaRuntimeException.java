// Stand-in for Niagara (host framework): the framework's unchecked exception.
package javax.baja.sys;

public class BajaRuntimeException extends RuntimeException
{
  public BajaRuntimeException() { super(); }
  public BajaRuntimeException(String message) { super(message); }
  public BajaRuntimeException(String message, Throwable cause) { super(message, cause); }
}
