// Stand-in for Niagara (host framework): a float value.
package javax.baja.sys;

public final class BFloat extends BNumber
{
  public static final BFloat DEFAULT = new BFloat((float)0);

  public static BFloat make(float v) { return new BFloat(v); }
  public static BFloat make(String s) { return new BFloat(Float.parseFloat(s)); }

  private BFloat(float v) { this.value = v; }
  public float getFloat() { return value; }
  public double getDouble() { return value; }
  public String toString() { return String.valueOf(value); }
  private final float value;
}
