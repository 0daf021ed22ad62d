// Stand-in for Niagara (host framework): the columns of a table, in order.
package javax.baja.collection;

public final class ColumnList
{
  public ColumnList(String... names)
  {
    columns = new Column[names.length];
    for (int i = 0; i < names.length; i++) columns[i] = new Column(names[i]);
  }

  public int size() { return columns.length; }
  public Column get(int index) { return columns[index]; }

  public Column get(String name)
  {
    for (Column c : columns) if (c.getName().equals(name)) return c;
    return null;
  }

  private final Column[] columns;
}
