/*
 * Asks the station's license manager for this module's feature and caches the answer in a static
 * flag. isLicensed reports only the result of the latest checkLicense and stays false until that
 * has run.
 */
package solutions.onesight.ossTeltonikaSms.license;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseException;
import javax.baja.sys.Sys;

public class OssTeltonikaSmsLicense {
  public static boolean checkLicense() throws FeatureNotLicensedException {
    // The flag is reset first, so a failed lookup never leaves an earlier true behind.
    licensed = false;
    try {
      Feature licenseFeature = Sys.getLicenseManager().getFeature(LICENSE_VENDOR, LICENSE_FEATURE);
      // Only the presence of a feature is tested.
      if (licenseFeature != null) {
        licensed = true;
      }
    } catch (LicenseException licEx) {
      licensed = false;
    }
    return licensed;
  }

  public static boolean isLicensed() {
    return licensed;
  }

  private static boolean licensed = false;

  private static final String LICENSE_VENDOR = "OneSightSolutions";
  private static final String LICENSE_FEATURE = "ossTeltonikaSms";
}
