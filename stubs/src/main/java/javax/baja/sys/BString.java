// Stand-in for Niagara (host framework): a string value.
package javax.baja.sys;

public final class BString extends BSimple
{
  public static final BString DEFAULT = new BString("");

  public static BString make(String s) { return new BString(s == null ? "" : s); }

  private BString(String s) { this.value = s; }
  public String getString() { return value; }
  public String toString() { return value; }
  private final String value;
}
