// Stand-in for Niagara (host framework): a manager's table model. Its rows are the loaded
// component's children of the include types; its columns come from makeColumns.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbComponentView;

public class MgrModel
{
  protected MgrModel(BWbComponentView manager) { this.manager = manager; }

  protected MgrColumn[] makeColumns() { return new MgrColumn[0]; }

  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  public Type[] getIncludeTypes() { return new Type[0]; }

  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  public BComponent[] getRows()
  {
    List<BComponent> rows = new ArrayList<>();
    BObject value = manager.getCurrentValue();
    if (value instanceof BComponent)
      for (BComponent child : ((BComponent)value).getChildren(BComponent.class))
        for (Type t : getIncludeTypes())
          if (child.getType().is(t)) { rows.add(child); break; }
    return rows.toArray(new BComponent[0]);
  }

  private final BWbComponentView manager;
  private MgrColumn[] columns;
}
