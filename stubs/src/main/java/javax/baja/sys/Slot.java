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
    this.declaringClass = frozen ? StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
      .walk(frames -> frames.map(StackWalker.StackFrame::getDeclaringClass)
        .filter(c -> c != BComponent.class && !Slot.class.isAssignableFrom(c)).findFirst().orElse(null)) : null;
  }

  /** A frozen slot takes its name from its static field, found in its class on first need. */
  public String getName()
  {
    if (name == null && declaringClass != null) BComponent.frozenSlots(declaringClass);
    return name;
  }
  public String getDefaultDisplayName(Context cx) { return SlotPath.friendly(getName()); }
  public BFacets getFacets() { return facets; }
  public String toString() { return getName(); }

  String name;
  final int flags;
  final BFacets facets;
  final boolean frozen;
  private final Class<?> declaringClass;
  final long order = COUNTER.incrementAndGet();
  private static final java.util.concurrent.atomic.AtomicLong COUNTER = new java.util.concurrent.atomic.AtomicLong();
}
