package solutions.onesight.ossChirpManager.license;

import javax.baja.license.Feature;
import javax.baja.license.LicenseException;
import javax.baja.sys.Sys;

/**
 * This class handles the vendor and feature for the module licensing.
 */
public class OssChirpManagerLicense {
    /**
     * Asks the licence manager on every call, as no separate check runs first in this module; a
     * missing feature or a LicenseException counts as unlicensed.
     */
    public static boolean isLicensed() {
        try {
            Feature licenseFeature = Sys.getLicenseManager().getFeature(LICENSE_VENDOR, LICENSE_FEATURE);
            return licenseFeature != null;
        } catch (LicenseException licEx) {
            return false;
        }
    }

    private static final String LICENSE_VENDOR = "OneSightSolutions";
    private static final String LICENSE_FEATURE = "ossChirpManager";
}
