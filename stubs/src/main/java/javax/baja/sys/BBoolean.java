// Stand-in for Niagara (host framework): a boolean value.
package javax.baja.sys;

public final class BBoolean extends BSimple
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  public static BBoolean make(boolean b) { return b ? TRUE : FALSE; }

  private BBoolean(boolean value) { this.value = value; }
  public boolean getBoolean() { return value; }
  public String toString() { return String.valueOf(value); }
  private final boolean value;
}
