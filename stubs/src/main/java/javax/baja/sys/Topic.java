// Stand-in for Niagara (host framework): a slot through which a component fires events.
package javax.baja.sys;

public final class Topic extends Slot
{
  Topic(int flags, BFacets facets) { super(flags, facets, true); }
}
