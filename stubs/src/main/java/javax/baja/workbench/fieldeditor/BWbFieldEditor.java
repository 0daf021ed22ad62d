// Stand-in for Niagara (host framework): an editor for one slot's value in a property sheet.
package javax.baja.workbench.fieldeditor;

import javax.baja.sys.Action;
import javax.baja.sys.Topic;
import javax.baja.workbench.BWbEditor;

public class BWbFieldEditor extends BWbEditor
{
  /** Marks the editor modified. */
  public static final Action setModified = newAction(0, null);
  /** Fired when the person confirms the edit. */
  public static final Topic actionPerformed = newTopic(0, null);

  public void doSetModified() { modified = true; }
  public boolean isModified() { return modified; }

  private boolean modified;
}
