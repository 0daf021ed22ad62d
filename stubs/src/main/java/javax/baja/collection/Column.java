// Stand-in for Niagara (host framework): a named table column.
package javax.baja.collection;

public final class Column
{
  public Column(String name) { this.name = name; }
  public String getName() { return name; }
  public String toString() { return name; }
  private final String name;
}
