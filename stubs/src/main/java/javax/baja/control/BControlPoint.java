// Stand-in for Niagara (host framework): a control point with its status and facets.
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Only status and facets are modelled here; Niagara's control point also has a proxyExt property,
 * which this stub lacks.
 */
public abstract class BControlPoint extends BComponent
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public static final Type TYPE = Sys.loadType(BControlPoint.class);
  @Override
  public Type getType() { return TYPE; }
}
