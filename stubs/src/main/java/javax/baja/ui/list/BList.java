// Stand-in for Niagara (host framework): a list of items, each with an optional image, and the
// selected one.
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.ui.BWidget;

public class BList extends BWidget
{
  public void addItem(Object item) { addItem(null, item); }

  public void addItem(BImage image, Object item)
  {
    items.add(item);
    images.add(image);
  }

  public void removeAllItems()
  {
    items.clear();
    images.clear();
    selected = -1;
  }

  public int getItemCount() { return items.size(); }
  public Object getItem(int index) { return items.get(index); }
  public int getSelectedIndex() { return selected; }
  public void setSelectedIndex(int index) { selected = index; }

  private final List<Object> items = new ArrayList<>();
  private final List<BImage> images = new ArrayList<>();
  private int selected = -1;
}
