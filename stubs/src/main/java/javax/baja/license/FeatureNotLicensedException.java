// Stand-in for Niagara (host framework): the refusal of a feature that is not licensed.
package javax.baja.license;

public class FeatureNotLicensedException extends LicenseException
{
  public FeatureNotLicensedException(String message) { super(message); }
}
