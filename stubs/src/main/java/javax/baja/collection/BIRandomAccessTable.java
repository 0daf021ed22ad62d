// Stand-in for Niagara (host framework): a table whose size and rows are known.
package javax.baja.collection;

public interface BIRandomAccessTable<T> extends BITable<T>
{
  int size();
  T get(int row);
}
