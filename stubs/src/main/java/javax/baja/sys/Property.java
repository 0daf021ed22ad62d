// Stand-in for Niagara (host framework): a slot holding a value.
package javax.baja.sys;

public final class Property extends Slot
{
  Property(int flags, BValue defaultValue, BFacets facets, boolean frozen)
  {
    super(flags, facets, frozen);
    this.defaultValue = defaultValue;
  }

  public Type getType() { return defaultValue == null ? null : defaultValue.getType(); }

  final BValue defaultValue;
}
