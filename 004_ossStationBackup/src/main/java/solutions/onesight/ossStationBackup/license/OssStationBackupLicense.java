/*
 * Asks the platform license manager whether the fixed vendor and feature pair is licensed and
 * caches the answer in a static flag; isLicensed only reads that flag, so it reports false until
 * checkLicense has run.
 */
package solutions.onesight.ossStationBackup.license;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseException;
import javax.baja.sys.Sys;

/**
 * BACKUP  <br>
 * Description:  This class handles the vendor and feature for the module licensing. <br>
 */
 
public class OssStationBackupLicense {
  public static boolean checkLicense() throws FeatureNotLicensedException {
    // Cleared first so a missing feature or a failed lookup cannot leave a true from an earlier
    // call.
    OssStationBackupLicense.licensed = false;
    try {
      Feature licenseFeature = Sys.getLicenseManager().getFeature(OssStationBackupLicense.LICENSE_VENDOR, OssStationBackupLicense.LICENSE_FEATURE);
      if(licenseFeature != null) {
        OssStationBackupLicense.licensed = true;
        return true;
      }
    } catch (LicenseException licEx) {
      // A license lookup failure is reported as unlicensed rather than rethrown.
      OssStationBackupLicense.licensed = false;
      return false;
    }
    
    return OssStationBackupLicense.licensed;
  }
  
  public static boolean isLicensed() {
    return OssStationBackupLicense.licensed;
  }
  
  private static boolean licensed = false;

  private static final String LICENSE_VENDOR = "OneSightSolutions";
  private static final String LICENSE_FEATURE = "ossStationBackup";
  public static final String LICENSE_ERROR = "ossStationBackup is not licensed";
  
}
