// Stand-in for Niagara (host framework): a drop-down to pick one item of its list.
package javax.baja.ui;

import javax.baja.ui.list.BList;

public class BListDropDown extends BWidget
{
  public BList getList() { return list; }
  public int getSelectedIndex() { return list.getSelectedIndex(); }
  public void setSelectedIndex(int index) { list.setSelectedIndex(index); }

  private final BList list = new BList();
}
