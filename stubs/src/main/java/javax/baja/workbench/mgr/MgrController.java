// Stand-in for Niagara (host framework): a manager's commands and its answers to the person's
// clicks. Choosing a new row's type and name is the person's part, so doNew makes nothing here.
package javax.baja.workbench.mgr;

import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.view.BWbComponentView;

public class MgrController
{
  public MgrController(BWbComponentView manager)
  {
    newCommand = new MgrCommand(manager, "New")
    {
      public CommandArtifact doInvoke() { return doNew(null); }
    };
    edit = new MgrCommand(manager, "Edit");
    match = new MgrCommand(manager, "Match");
    tagIt = new MgrCommand(manager, "Tag It");
  }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { newCommand, edit, match, tagIt }; }

  public IMgrCommand[] getCommands()
  {
    if (commands == null) commands = makeCommands();
    return commands;
  }

  public CommandArtifact doNew(Context cx) { return null; }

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

  protected final MgrCommand newCommand;
  protected final MgrCommand edit;
  protected final MgrCommand match;
  protected final MgrCommand tagIt;
  private IMgrCommand[] commands;
}
