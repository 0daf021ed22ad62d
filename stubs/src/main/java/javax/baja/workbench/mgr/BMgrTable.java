// Stand-in for Niagara (host framework): the table of a manager; it shows its model's rows and
// holds the rows the person selected.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;

public class BMgrTable extends BWidget
{
  public BMgrTable(MgrModel model) { this.model = model; }

  public MgrModel getModel() { return model; }
  public BComponent getComponentAt(int row) { return model.getRows()[row]; }

  /** The person selects these rows. */
  public void setSelectedRows(int... rows) { selected = rows.clone(); }

  public BComponent[] getSelectedComponents()
  {
    BComponent[] rows = new BComponent[selected.length];
    for (int i = 0; i < rows.length; i++) rows[i] = getComponentAt(selected[i]);
    return rows;
  }

  private final MgrModel model;
  private int[] selected = new int[0];
}
