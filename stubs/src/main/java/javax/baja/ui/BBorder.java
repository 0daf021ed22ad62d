// Stand-in for Niagara (host framework): a line drawn around a pane.
package javax.baja.ui;

import javax.baja.gx.BBrush;

public final class BBorder
{
  public static BBorder make(double width, int style, BBrush brush) { return new BBorder(width, style, brush); }

  private BBorder(double width, int style, BBrush brush)
  {
    this.width = width;
    this.style = style;
    this.brush = brush;
  }

  private final double width;
  private final int style;
  private final BBrush brush;
}
