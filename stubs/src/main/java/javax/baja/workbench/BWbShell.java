// Stand-in for Niagara (host framework): the Workbench window that holds the views; following a
// hyperlink makes its ord the active one.
package javax.baja.workbench;

import javax.baja.naming.BOrd;
import javax.baja.ui.BWidget;
import javax.baja.ui.HyperlinkInfo;

public class BWbShell extends BWidget
{
  public BOrd getActiveOrd() { return activeOrd; }

  public void hyperlink(HyperlinkInfo info) { activeOrd = info.getOrd(); }

  private BOrd activeOrd = BOrd.NULL;
}
