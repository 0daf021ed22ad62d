// Stand-in for Niagara (host framework): an enum value that carries its own range.
package javax.baja.sys;

public final class BDynamicEnum extends BEnum
{
  public static BDynamicEnum make(int ordinal, BEnumRange range) { return new BDynamicEnum(ordinal, range); }

  private BDynamicEnum(int ordinal, BEnumRange range)
  {
    this.ordinal = ordinal;
    this.range = range;
  }

  public int getOrdinal() { return ordinal; }
  public BEnumRange getRange() { return range; }
  public String encodeToString() { return ordinal + "@" + range; }

  private final int ordinal;
  private final BEnumRange range;
}
