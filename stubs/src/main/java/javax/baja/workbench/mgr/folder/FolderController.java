// Stand-in for Niagara (host framework): the controller of a folder manager, with its New Folder command.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrController;

public class FolderController extends MgrController
{
  public FolderController(BFolderManager manager)
  {
    super(manager);
    newFolder = new MgrCommand(manager, "New Folder")
    {
      /** Adds a folder of the model's folder type to the loaded folder. */
      public CommandArtifact doInvoke()
      {
        FolderModel model = (FolderModel)manager.getModel();
        ((BComponent)manager.getCurrentValue()).add("folder?", (BValue)model.getFolderType().getInstance());
        return null;
      }
    };
  }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { newFolder, newCommand, edit, match, tagIt }; }

  protected final MgrCommand newFolder;
}
