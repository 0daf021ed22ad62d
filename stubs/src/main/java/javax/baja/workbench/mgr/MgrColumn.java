// Stand-in for Niagara (host framework): a column of a manager's table; a cell's text is
// toDisplayString(row, get(row), cx). Edit writes the columns flagged EDITABLE through set.
package javax.baja.workbench.mgr;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public class MgrColumn
{
  public MgrColumn(String displayName, int flags)
  {
    this.displayName = displayName;
    this.flags = flags;
  }

  /** The flag bit of a column that Edit writes. */
  public static final int EDITABLE = 1;

  public String getDisplayName() { return displayName; }
  public int getFlags() { return flags; }
  public Object get(Object row) { return null; }
  public void set(Object row, BValue value) {}
  public String toDisplayString(Object row, Object value, Context cx) { return value == null ? "" : value.toString(); }

  /** The row's name, shown unescaped. */
  public static class Name extends MgrColumn
  {
    public Name() { this(0); }
    public Name(int flags) { super("Name", flags); }
    public Object get(Object row) { return ((BComponent)row).getName(); }
    public String toDisplayString(Object row, Object value, Context cx) { return SlotPath.unescape(String.valueOf(value)); }
  }

  /** The row's slot of the property's name; blank where the row has none, and not written. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property prop, int flags)
    {
      super(null, flags);
      this.prop = prop;
    }

    public String getDisplayName() { return prop.getDefaultDisplayName(null); }

    public Object get(Object row)
    {
      Property p = ((BComponent)row).getProperty(prop.getName());
      return p == null ? null : ((BComponent)row).get(p);
    }

    public void set(Object row, BValue value)
    {
      Property p = ((BComponent)row).getProperty(prop.getName());
      if (p != null) ((BComponent)row).set(p, value);
    }

    private final Property prop;
  }

  private final String displayName;
  private final int flags;
}
