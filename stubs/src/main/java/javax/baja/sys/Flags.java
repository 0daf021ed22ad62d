// Stand-in for Niagara (host framework): the slot flag bits.
package javax.baja.sys;

public final class Flags
{
  public static final int READONLY = 1;
  public static final int TRANSIENT = 2;
  public static final int HIDDEN = 4;
  public static final int SUMMARY = 8;
  public static final int ASYNC = 16;
  public static final int NO_AUDIT = 32;
  public static final int OPERATOR = 64;
  public static final int EXECUTE_ON_CHANGE = 128;

  private Flags() {}
}
