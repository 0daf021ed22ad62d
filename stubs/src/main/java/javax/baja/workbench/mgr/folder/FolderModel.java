// Stand-in for Niagara (host framework): the model of a folder manager; sub-folders are of the folder type.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.workbench.mgr.MgrModel;

public class FolderModel extends MgrModel
{
  public FolderModel(BFolderManager manager) { super(manager); }

  public Type getFolderType() { return BFolder.TYPE; }
}
