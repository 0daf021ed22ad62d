// Stand-in for Niagara (host framework): a multi-line text area.
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.ui.BWidget;

/**
 * Keeps its text but ignores rows and columns, which size Niagara's pane.
 */
public class BTextEditorPane extends BWidget
{
  public BTextEditorPane(String text, int rows, int columns, boolean editable)
  {
    this.text = text;
    this.editable = editable;
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public BBrush getViewportBackground() { return viewportBackground; }
  public void setViewportBackground(BBrush viewportBackground) { this.viewportBackground = viewportBackground; }

  private String text;
  private final boolean editable;
  private BBrush viewportBackground;
}
