// Stand-in for Niagara (host framework): a value that is one ordinal of a range.
package javax.baja.sys;

public abstract class BEnum extends BSimple
{
  public abstract int getOrdinal();
  public abstract BEnumRange getRange();
  public String getTag() { return getRange().getTag(getOrdinal()); }
  public String toString() { return getTag(); }
}
