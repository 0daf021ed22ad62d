/*
 * Keeps licence state for the ossTeamsTools feature in static fields. checkLicense looks up the
 * vendor feature, marks the module licensed and reads its "alerts" limit, defaulting to 0.
 * allocateAlertLicense and freeAlertLicense count held alert slots against that limit. Until
 * checkLicense finds the feature, the limit is 0 and no slot is granted.
 */
package solutions.onesight.ossTeamsTools.license;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseException;
import javax.baja.sys.Sys;

public class OssTeamsToolsLicense {
  public static boolean checkLicense() throws FeatureNotLicensedException {
    // Both values are reset first, so a missing feature or a LicenseException leaves the module
    // unlicensed with a limit of 0.
    licensed = false;
    alertLimit = 0;
    try {
      Feature licenseFeature = Sys.getLicenseManager().getFeature(LICENSE_VENDOR, LICENSE_FEATURE);
      if (licenseFeature != null) {
        licensed = true;
        alertLimit = Integer.parseInt(licenseFeature.get(ALERT_LIMIT, "0"));
      }
    } catch (LicenseException licEx) {
      licensed = false;
    }
    return licensed;
  }

  public static boolean isLicensed() {
    return licensed;
  }

  // An alert slot is handed out while fewer recipients hold one than the licence allows.
  public static synchronized boolean allocateAlertLicense() {
    // Example: with a limit of 3 and three slots held, the next request returns false until one
    // slot is freed.
    if (allocatedAlerts < alertLimit) {
      allocatedAlerts++;
      return true;
    }
    return false;
  }

  public static synchronized void freeAlertLicense() {
    // The guard keeps the count from going below zero on an unmatched free.
    if (allocatedAlerts > 0) {
      allocatedAlerts--;
    }
  }

  private static boolean licensed = false;
  private static int alertLimit = 0;
  private static int allocatedAlerts = 0;

  private static final String LICENSE_VENDOR = "OneSightSolutions";
  private static final String LICENSE_FEATURE = "ossTeamsTools";
  private static final String ALERT_LIMIT = "alerts";
}
