// Stand-in for Niagara (host framework): a value that a property can hold.
package javax.baja.sys;

public abstract class BValue extends BObject
{
  /** Simple values are immutable and return themselves; components copy their slots. */
  public BValue newCopy() { return this; }
}
