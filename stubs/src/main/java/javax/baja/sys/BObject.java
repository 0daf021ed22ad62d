// Stand-in for Niagara (host framework): the root of every typed object.
package javax.baja.sys;

public abstract class BObject
{
  public Type getType() { return Sys.loadType(getClass()); }

  public BIcon getIcon() { return BIcon.std("object.png"); }

  /** The object's text for display in a context; the plain toString unless a type gives its own. */
  public String toString(Context cx) { return toString(); }
}
