// Stand-in for Niagara (host framework): a line of text on the screen.
package javax.baja.ui;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.ui.enums.BHalign;

/**
 * Keeps its text and styling but paints nothing, unlike Niagara's BLabel, which draws them.
 */
public class BLabel extends BWidget
{
  public BLabel(String text) { this.text = text; }

  public BLabel(String text, BFont font, BHalign halign)
  {
    this(text);
    this.font = font;
    this.halign = halign;
  }

  public void setFont(BFont font) { this.font = font; }
  public void setPadding(BInsets padding) { this.padding = padding; }
  public void setHalign(BHalign halign) { this.halign = halign; }
  public void setBackground(BBrush background) { this.background = background; }

  private final String text;
  private BFont font;
  private BInsets padding;
  private BHalign halign;
  private BBrush background;
}
