// Stand-in for Niagara (host framework): a slot that runs the component's doName method.
package javax.baja.sys;

public final class Action extends Slot
{
  Action(int flags, BValue parameterDefault, BFacets facets)
  {
    super(flags, facets, true);
    this.parameterDefault = parameterDefault;
  }

  final BValue parameterDefault;
}
