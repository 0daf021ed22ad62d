// Stand-in for Niagara (host framework): the dimension of a unit.
package javax.baja.units;

import javax.baja.sys.BSimple;

public final class BDimension extends BSimple
{
  public static final BDimension NULL = new BDimension("");

  public static BDimension make(String text) { return new BDimension(text); }

  private BDimension(String text) { this.text = text; }
  public String toString() { return text; }
  private final String text;
}
