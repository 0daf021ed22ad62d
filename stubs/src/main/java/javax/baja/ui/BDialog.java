// Stand-in for Niagara (host framework): a dialog window. Nothing is shown: the person at the
// screen is played by whatever is set in BDialog.person (a test, a try), which presses a button,
// sees an error or picks a file; with nobody there a dialog answers Cancel and a chooser null.
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.file.BFileChooser;

public class BDialog extends BWidget
{
  public static final int OK = 1;
  public static final int CANCEL = 2;

  /** The person at the screen. */
  public interface Person
  {
    /** Answers the dialog with the button pressed (OK, CANCEL, ...). */
    int open(BWidget owner, String title, Object content, int buttons);

    /** Sees an error dialog. */
    default void error(BWidget owner, String title, Object content) {}

    /** Picks a file in the chooser; null cancels. */
    default BOrd choose(BFileChooser chooser) { return null; }
  }

  public static volatile Person person;

  /** Shows the content with the buttons (OK | CANCEL ...) and returns the one pressed. */
  public static int open(BWidget owner, String title, Object content, int buttons)
  {
    Person p = person;
    return p == null ? CANCEL : p.open(owner, title, content, buttons);
  }

  public static void error(BWidget owner, String message) { error(owner, "Error", message); }

  public static void error(BWidget owner, String title, Object content)
  {
    Person p = person;
    if (p != null) p.error(owner, title, content);
  }
}
