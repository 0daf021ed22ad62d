// Stand-in for Niagara (host framework): a table of rows with columns.
package javax.baja.collection;

public interface BITable<T>
{
  ColumnList getColumns();
  TableCursor<T> cursor();
}
