// Stand-in for Niagara (host framework): an int value.
package javax.baja.sys;

public final class BInteger extends BNumber
{
  public static final BInteger DEFAULT = new BInteger(0);

  public static BInteger make(int v) { return new BInteger(v); }

  private BInteger(int v) { this.value = v; }
  public int getInt() { return value; }
  public double getDouble() { return value; }
  public String toString() { return String.valueOf(value); }
  private final int value;
}
