// Stand-in for Niagara (host framework): a named member of a component.
package javax.baja.sys;

import javax.baja.naming.SlotPath;

public abstract class Slot
{
  Slot(int flags, BFacets facets, boolean frozen)
  {
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.frozen = frozen;
  }

  public String getName() { return name; }
  public String getDefaultDisplayName(Context cx) { return SlotPath.friendly(name); }
  public int getDefaultFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public boolean isFrozen() { return frozen; }
  public boolean isDynamic() { return !frozen; }
  public String toString() { return name; }

  String name;
  final int flags;
  final BFacets facets;
  final boolean frozen;
  final long order = COUNTER.incrementAndGet();
  private static final java.util.concurrent.atomic.AtomicLong COUNTER = new java.util.concurrent.atomic.AtomicLong();
}
