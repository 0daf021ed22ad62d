// Stand-in for Niagara (host framework): an image named by its file; nothing is drawn.
package javax.baja.gx;

import javax.baja.sys.BIcon;

public final class BImage
{
  public static BImage make(String ord) { return new BImage(ord); }
  public static BImage make(BIcon icon) { return new BImage(icon.toString()); }

  private BImage(String ord) { this.ord = ord; }
  public String toString() { return ord; }
  private final String ord;
}
