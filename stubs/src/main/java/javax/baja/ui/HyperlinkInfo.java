// Stand-in for Niagara (host framework): where a hyperlink goes, and the event that asked for it.
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.event.BMouseEvent;

public class HyperlinkInfo
{
  public HyperlinkInfo(BOrd ord, BMouseEvent event)
  {
    this.ord = ord;
    this.event = event;
  }

  public BOrd getOrd() { return ord; }

  private final BOrd ord;
  private final BMouseEvent event;
}
