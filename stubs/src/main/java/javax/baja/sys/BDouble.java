// Stand-in for Niagara (host framework): a double value.
package javax.baja.sys;

public final class BDouble extends BNumber
{
  public static final BDouble DEFAULT = new BDouble(0);

  public static BDouble make(double v) { return new BDouble(v); }

  private BDouble(double v) { this.value = v; }
  public double getDouble() { return value; }
  public String toString() { return String.valueOf(value); }
  private final double value;
}
