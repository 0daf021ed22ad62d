// Stand-in for Niagara (host framework): an immutable value compared by what it holds.
package javax.baja.sys;

public abstract class BSimple extends BValue
{
  public String encodeToString() { return toString(); }

  @Override
  public boolean equals(Object o)
  {
    return o != null && o.getClass() == getClass() && encodeToString().equals(((BSimple)o).encodeToString());
  }

  @Override
  public int hashCode() { return encodeToString().hashCode(); }
}
