// Stand-in for Niagara (host framework): the file chooser; BDialog.person picks the file.
package javax.baja.ui.file;

import javax.baja.naming.BOrd;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

public class BFileChooser
{
  public static BFileChooser makeSave(BWidget owner) { return new BFileChooser(owner); }

  private BFileChooser(BWidget owner) { this.owner = owner; }

  public void setCreateFileOnSave(boolean createFileOnSave) { this.createFileOnSave = createFileOnSave; }
  public void setConfirmOverwrite(boolean confirmOverwrite) { this.confirmOverwrite = confirmOverwrite; }

  /** The ord of the file picked, or null when cancelled or nobody is there. */
  public BOrd show()
  {
    BDialog.Person p = BDialog.person;
    return p == null ? null : p.choose(this);
  }

  private final BWidget owner;
  private boolean createFileOnSave = true;
  private boolean confirmOverwrite = true;
}
