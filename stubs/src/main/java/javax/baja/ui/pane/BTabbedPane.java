// Stand-in for Niagara (host framework): child widgets shown one at a time under their tab titles.
package javax.baja.ui.pane;

import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.BWidget;

public class BTabbedPane extends BWidget
{
  public void addPane(String title, BWidget pane)
  {
    titles.add(title);
    add(null, pane);
  }

  private final List<String> titles = new ArrayList<>();
}
