// Stand-in for Niagara (host framework): a unit with its name, symbol and dimension.
package javax.baja.units;

import javax.baja.sys.BSimple;

public final class BUnit extends BSimple
{
  public static BUnit make(String name, String symbol, BDimension dimension) { return new BUnit(name, symbol, dimension); }

  private BUnit(String name, String symbol, BDimension dimension)
  {
    this.name = name;
    this.symbol = symbol;
    this.dimension = dimension;
  }

  public String toString() { return name; }

  private final String name;
  private final String symbol;
  private final BDimension dimension;
}
