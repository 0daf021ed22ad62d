// Stand-in for Niagara (host framework): the licence manager. It holds no licence, so every
// feature is refused; no key, setting, date or class passes it.
package javax.baja.license;

public final class LicenseManager
{
  public static final LicenseManager INSTANCE = new LicenseManager();

  public Feature getFeature(String vendor, String feature)
  {
    throw new FeatureNotLicensedException(vendor + ":" + feature + " is not licensed");
  }

  private LicenseManager() {}
}
