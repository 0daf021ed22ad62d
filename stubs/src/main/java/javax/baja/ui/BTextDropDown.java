// Stand-in for Niagara (host framework): a text input with a drop-down list of choices.
package javax.baja.ui;

import javax.baja.sys.Topic;
import javax.baja.ui.list.BList;

public class BTextDropDown extends BWidget
{
  /** Fired when the person edits the text. */
  public static final Topic valueModified = newTopic(0, null);
  /** Fired when the person confirms the text. */
  public static final Topic actionPerformed = newTopic(0, null);

  public BTextDropDown(String text, int columns, boolean editable)
  {
    this.text = text;
    this.editable = editable;
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public BList getList() { return list; }

  private String text;
  private final boolean editable;
  private final BList list = new BList();
}
