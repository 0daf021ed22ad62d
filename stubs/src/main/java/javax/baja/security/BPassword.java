// Stand-in for Niagara (host framework): a password value; the text is held as given and is not
// shown by toString.
package javax.baja.security;

import javax.baja.sys.BSimple;

public final class BPassword extends BSimple
{
  public static final BPassword DEFAULT = new BPassword("");

  public static BPassword make(String value) { return new BPassword(value == null ? "" : value); }

  private BPassword(String value) { this.value = value; }

  public String getValue() { return value; }
  public String encodeToString() { return value; }
  public String toString() { return value.isEmpty() ? "" : "********"; }

  private final String value;
}
