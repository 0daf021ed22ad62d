// Stand-in for Niagara (host framework): a manager's commands and its answers to the person's
// clicks. New asks the person (BDialog.person) which of the model's new types to make; Edit asks
// for the values of the selected rows' editable columns.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.view.BWbComponentView;

public class MgrController
{
  public MgrController(BWbComponentView manager)
  {
    this.manager = (BFolderManager)manager;
    newCommand = new MgrCommand(manager, "New")
    {
      public CommandArtifact doInvoke() { return doNew(null); }
    };
    edit = new MgrCommand(manager, "Edit")
    {
      public CommandArtifact doInvoke() { return doEdit(); }
    };
    match = new MgrCommand(manager, "Match");
    tagIt = new MgrCommand(manager, "Tag It");
  }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { newCommand, edit, match, tagIt }; }

  public IMgrCommand[] getCommands()
  {
    if (commands == null) commands = makeCommands();
    return commands;
  }

  /** The person picks one of the new types in a list; on OK one of it is added to the loaded component. */
  public CommandArtifact doNew(Context cx)
  {
    BListDropDown types = new BListDropDown();
    for (MgrTypeInfo info : manager.getModel().getNewTypes()) types.getList().addItem(info);
    if (BDialog.open(manager, "New", types, BDialog.OK | BDialog.CANCEL) != BDialog.OK || types.getSelectedIndex() < 0) return null;
    BValue value = (BValue)((MgrTypeInfo)types.getList().getItem(types.getSelectedIndex())).getType().getInstance();
    ((BComponent)manager.getCurrentValue()).add(null, value);
    return null;
  }

  /** On OK, each value the person sets in a column is written to each selected row. */
  private CommandArtifact doEdit()
  {
    List<MgrColumn> columns = new ArrayList<>();
    for (MgrColumn column : manager.getModel().getColumns())
      if ((column.getFlags() & MgrColumn.EDITABLE) != 0) columns.add(column);
    EditRows edit = new EditRows(manager.getTable().getSelectedComponents(), columns.toArray(new MgrColumn[0]));
    if (BDialog.open(manager, "Edit", edit, BDialog.OK | BDialog.CANCEL) != BDialog.OK) return null;
    for (Map.Entry<MgrColumn, BValue> value : edit.values.entrySet())
      for (BComponent row : edit.rows) value.getKey().set(row, value.getValue());
    return null;
  }

  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col) {}

  /** A command of a manager. */
  public interface IMgrCommand
  {
  }

  /** A command of a manager with its flags (where it is offered: menu, toolbar, action bar). */
  public static class MgrCommand extends Command implements IMgrCommand
  {
    public MgrCommand(BWidget owner, String label) { super(owner, label); }

    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }

    private int flags;
  }

  /** The content of the Edit dialog: the selected rows, their editable columns and the values set. */
  public static class EditRows
  {
    EditRows(BComponent[] rows, MgrColumn[] columns)
    {
      this.rows = rows;
      this.columns = columns;
    }

    public BComponent[] getRows() { return rows; }
    public MgrColumn[] getColumns() { return columns; }
    /** The person sets the value of a column. */
    public void set(MgrColumn column, BValue value) { values.put(column, value); }

    private final BComponent[] rows;
    private final MgrColumn[] columns;
    private final Map<MgrColumn, BValue> values = new LinkedHashMap<>();
  }

  private final BFolderManager manager;
  protected final MgrCommand newCommand;
  protected final MgrCommand edit;
  protected final MgrCommand match;
  protected final MgrCommand tagIt;
  private IMgrCommand[] commands;
}
