// Stand-in for Niagara (host framework): a long value.
package javax.baja.sys;

public final class BLong extends BNumber
{
  public static final BLong DEFAULT = new BLong((long)0);

  public static BLong make(long v) { return new BLong(v); }
  public static BLong make(String s) { return new BLong(Long.parseLong(s)); }

  private BLong(long v) { this.value = v; }
  public long getLong() { return value; }
  public double getDouble() { return value; }
  public String toString() { return String.valueOf(value); }
  private final long value;
}
