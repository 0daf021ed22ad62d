// Stand-in for Niagara (host framework): a font by name and size.
package javax.baja.gx;

public final class BFont
{
  public static final BFont DEFAULT = new BFont("SansSerif", 12);

  public static BFont make(BFont base, double size) { return new BFont(base.name, size); }

  private BFont(String name, double size) { this.name = name; this.size = size; }
  private final String name;
  private final double size;
}
