// Stand-in for Niagara (host framework): a paint for a background; only solid colours.
package javax.baja.gx;

public final class BBrush
{
  public static BBrush makeSolid(BColor color) { return new BBrush(color); }

  private BBrush(BColor color) { this.color = color; }
  public BColor getColor() { return color; }
  private final BColor color;
}
