// Stand-in for Niagara (host framework): a licensed feature. The stand-in licence manager never
// hands one out.
package javax.baja.license;

public interface Feature
{
  /** The value of one of the feature's attributes, or def when it has none by that name. */
  String get(String attribute, String def);
}
