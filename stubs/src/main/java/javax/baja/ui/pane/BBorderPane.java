// Stand-in for Niagara (host framework): a pane with a border, margin and padding around its content.
package javax.baja.ui.pane;

import javax.baja.gx.BInsets;
import javax.baja.ui.BBorder;
import javax.baja.ui.BWidget;

public class BBorderPane extends BWidget
{
  public BBorderPane(BWidget content) { this(content, null); }

  public BBorderPane(BWidget content, BBorder border)
  {
    setContent(content);
    this.border = border;
  }

  public void setPadding(BInsets padding) { this.padding = padding; }
  public void setMargin(BInsets margin) { this.margin = margin; }

  private final BBorder border;
  private BInsets padding;
  private BInsets margin;
}
