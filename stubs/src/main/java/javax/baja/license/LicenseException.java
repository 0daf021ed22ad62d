// Stand-in for Niagara (host framework): a licence refusal.
package javax.baja.license;

public class LicenseException extends RuntimeException
{
  public LicenseException(String message) { super(message); }
}
