// Stand-in for Niagara (host framework): the table of a manager; it shows its model's rows.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;

public class BMgrTable extends BWidget
{
  public BMgrTable(MgrModel model) { this.model = model; }

  public MgrModel getModel() { return model; }
  public BComponent getComponentAt(int row) { return model.getRows()[row]; }

  private final MgrModel model;
}
