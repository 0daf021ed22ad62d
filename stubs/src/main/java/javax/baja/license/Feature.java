// Stand-in for Niagara (host framework): a licensed feature. The stand-in licence manager never
// hands one out.
package javax.baja.license;

public interface Feature
{
  String getVendorName();
  String getFeatureName();
}
