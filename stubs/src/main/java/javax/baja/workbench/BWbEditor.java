// Stand-in for Niagara (host framework): a Workbench widget that loads a value to show and edit;
// its shell is the BWbShell it sits in.
package javax.baja.workbench;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;

public class BWbEditor extends BWidget
{
  public void loadValue(BObject value, Context cx)
  {
    this.value = value;
    doLoadValue(value, cx);
  }

  public BObject saveValue(Context cx)
  {
    value = doSaveValue(value, cx);
    return value;
  }

  public BObject getCurrentValue() { return value; }

  protected void doLoadValue(BObject value, Context cx) {}

  protected BObject doSaveValue(BObject value, Context cx) { return value; }

  public BWbShell getWbShell()
  {
    for (BComponent c = getParent(); c != null; c = c.getParent())
      if (c instanceof BWbShell) return (BWbShell)c;
    return null;
  }

  private BObject value;
}
