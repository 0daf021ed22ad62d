// Stand-in for Niagara (host framework): the unit database, holding the units the parts name.
package javax.baja.units;

import java.util.Map;

public final class UnitDatabase
{
  public static BUnit getUnit(String name)
  {
    BUnit unit = UNITS.get(name);
    if (unit == null) throw new IllegalArgumentException("Unknown unit: " + name);
    return unit;
  }

  private static final BDimension TIME = BDimension.make("s");
  private static final Map<String, BUnit> UNITS = Map.of(
    "millisecond", BUnit.make("millisecond", "ms", TIME),
    "second", BUnit.make("second", "s", TIME),
    "bytes", BUnit.make("bytes", "B", BDimension.NULL));

  private UnitDatabase() {}
}
