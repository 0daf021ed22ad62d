// Stand-in for Niagara (host framework): walks a table row by row.
package javax.baja.collection;

import javax.baja.sys.BObject;

public interface TableCursor<T>
{
  boolean next();
  T get();
  BObject cell(Column column);
}
