// Stand-in for Niagara (host framework): a manager view on a folder. Loading a value builds its
// model, controller and table through makeModel and makeController.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.view.BWbComponentView;

public class BFolderManager extends BWbComponentView
{
  protected MgrModel makeModel() { return new FolderModel(this); }

  protected MgrController makeController() { return new FolderController(this); }

  protected void doLoadValue(BObject value, Context cx)
  {
    model = makeModel();
    controller = makeController();
    table = new BMgrTable(model);
  }

  public MgrModel getModel() { return model; }
  public MgrController getController() { return controller; }
  public BMgrTable getTable() { return table; }

  private MgrModel model;
  private MgrController controller;
  private BMgrTable table;
}
