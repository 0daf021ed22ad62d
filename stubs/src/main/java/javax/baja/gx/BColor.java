// Stand-in for Niagara (host framework): a colour as red, green and blue.
package javax.baja.gx;

public final class BColor
{
  public static final BColor red = make(255, 0, 0);
  public static final BColor green = make(0, 128, 0);

  public static BColor make(int r, int g, int b) { return new BColor(r, g, b); }

  private BColor(int r, int g, int b) { rgb = (r << 16) | (g << 8) | b; }
  public boolean equals(Object o) { return o instanceof BColor && ((BColor)o).rgb == rgb; }
  public int hashCode() { return rgb; }
  public String toString() { return String.format("#%06x", rgb); }
  private final int rgb;
}
