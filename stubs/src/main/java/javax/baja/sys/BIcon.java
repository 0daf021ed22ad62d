// Stand-in for Niagara (host framework): an icon named by its file; nothing is drawn.
package javax.baja.sys;

public final class BIcon extends BSimple
{
  public static BIcon make(String ord) { return new BIcon(ord); }
  public static BIcon make(javax.baja.naming.BOrd ord) { return new BIcon(ord.toString()); }
  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }

  private BIcon(String ord) { this.ord = ord; }
  public String toString() { return ord; }
  private final String ord;
}
