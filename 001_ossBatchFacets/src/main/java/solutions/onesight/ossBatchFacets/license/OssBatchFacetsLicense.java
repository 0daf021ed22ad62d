/*
 * Decides whether the module may run by asking the station's license manager for either of two
 * features from one vendor, trying the second only when the first is missing. The answer is cached
 * in a static flag, which isLicensed reads back without asking the manager again.
 */
package solutions.onesight.ossBatchFacets.license;

import javax.baja.license.Feature;
import javax.baja.license.LicenseException;
import javax.baja.sys.Sys;

import solutions.onesight.ossBatchFacets.log.OssModuleLog;

/**
 * This implementation verifies that ossBatchFacets is licensed.
 *
 */
public class OssBatchFacetsLicense 
{
	//-----------------------------------------------------------------------------
	// License Functions
	//-----------------------------------------------------------------------------
	
    public static boolean checkLicense()
    {
        // The flag is reset first, so each call reflects the current license state and not an
        // earlier result.
        licensed = false;

        try
        {
            Feature licenseFeature = Sys.getLicenseManager().getFeature(LICENSE_VENDOR, LICENSE_FEATURE_01);
            if (licenseFeature != null)
            {
            	licensed = true;
            }
        }
        catch (LicenseException licEx)
        {
            licensed = false;
        }

        // The second feature is an alternative grant: it is asked for only when the first lookup
        // returned null or threw.
        if (!licensed) 
        {
            try
            {
                Feature licenseFeature = Sys.getLicenseManager().getFeature(LICENSE_VENDOR, LICENSE_FEATURE_02);
                if (licenseFeature != null)
                {
                	licensed = true;
                }
            }
            catch (LicenseException licEx)
            {
                licensed = false;
            }
        }
        
        if (!licensed)
        {
        	// Only the first feature's name appears in the message, even though both were tried.
        	OssModuleLog.error(LICENSE_FEATURE_01 + " is not licensed");
        }
        
        return licensed;
    }

    /**
     * Returns the result of the most recent checkLicense call, or false if it has never been
     * called.
     */
    public static boolean isLicensed()
    {
        return licensed;
    }
    
	//-----------------------------------------------------------------------------
	// Properties/Members
	//-----------------------------------------------------------------------------
    
    private static boolean licensed = false;
    
    public static final String LICENSE_VENDOR = "OneSightSolutions";
    public static final String LICENSE_FEATURE_01 = "ossBatchFacets";
    public static final String LICENSE_FEATURE_02 = "ossBloomberg";
    
}
