// Stand-in for Niagara (host framework): a pane that scrolls its content.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;

public class BScrollPane extends BWidget
{
  public BScrollPane(BWidget content) { setContent(content); }
}
