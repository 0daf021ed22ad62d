// Stand-in for Niagara (host framework): the BQL query "select col, ... from module:Type" run
// below a component: every component of that type in its tree (itself included) becomes a row.
// The columns it knows are name, displayName, slotPath, type and the names of properties.
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.collection.BIRandomAccessTable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

final class Bql extends BObject implements BIRandomAccessTable<BObject>
{
  static Bql query(BComponent root, String body)
  {
    // This stub accepts only "select columns from module:Type". A where clause or any other BQL
    // form throws SyntaxException here, whereas Niagara's BQL also filters rows with a where
    // clause.
    Matcher m = SELECT.matcher(body.trim());
    if (!m.matches()) throw new SyntaxException("Invalid BQL: " + body);
    Type type = Sys.getType(m.group(2));
    if (type == null) throw new SyntaxException("Unknown type: " + m.group(2));
    String[] names = m.group(1).trim().split("\\s*,\\s*");
    Bql table = new Bql(new ColumnList(names));
    table.collect(root, type);
    return table;
  }

  private Bql(ColumnList columns) { this.columns = columns; }

  private void collect(BComponent c, Type type)
  {
    if (c.getType().is(type)) rows.add(c);
    for (BComponent child : c.getChildren(BComponent.class)) collect(child, type);
  }

  private BObject cell(BComponent row, Column column)
  {
    switch (column.getName())
    {
      case "name": return BString.make(row.getName());
      case "displayName": return BString.make(row.getDisplayName(null));
      case "slotPath": return BString.make(row.getSlotPath().toString());
      case "type": return BString.make(row.getType().toString());
      default: return row.get(column.getName());
    }
  }

  public ColumnList getColumns() { return columns; }
  public int size() { return rows.size(); }
  public BObject get(int row) { return rows.get(row); }

  public TableCursor<BObject> cursor()
  {
    return new TableCursor<BObject>()
    {
      public boolean next() { return ++index < rows.size(); }
      public BObject get() { return rows.get(index); }
      public BObject cell(Column column) { return Bql.this.cell(rows.get(index), column); }
      private int index = -1;
    };
  }

  private final ColumnList columns;
  private final List<BComponent> rows = new ArrayList<>();
  private static final Pattern SELECT = Pattern.compile("(?i)select\\s+(.+?)\\s+from\\s+([\\w]+:[\\w]+)");
}
