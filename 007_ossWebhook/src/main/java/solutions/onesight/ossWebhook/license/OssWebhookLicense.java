/*
 * Checks whether the station license holds the ossWebhook feature for its vendor and caches the
 * result in one static flag. checkLicense refreshes the flag and isLicensed only reads it, so
 * isLicensed reports false until checkLicense has run.
 */
package solutions.onesight.ossWebhook.license;

import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.license.LicenseException;
import javax.baja.sys.Sys;

public class OssWebhookLicense
{
	public static boolean checkLicense()
			throws FeatureNotLicensedException
	{
		// Reset first so that a null feature leaves the flag false, not a true from an earlier
		// call.
		licensed = false;
		try
		{
			Feature licenseFeature = Sys.getLicenseManager().getFeature(LICENSE_VENDOR, LICENSE_FEATURE);
			if (licenseFeature != null)
				licensed = true;
		}
		catch (LicenseException licEx)
		{
			licensed = false;
		}
		return(licensed);
	}

	public static boolean isLicensed()
	{
		return(licensed);
	}

	private static boolean licensed = false;

	private static final String LICENSE_VENDOR = "OneSightSolutions";
	private static final String LICENSE_FEATURE = "ossWebhook";

	public static final String LICENSE_ERROR = LICENSE_FEATURE + " is not licensed";
}
