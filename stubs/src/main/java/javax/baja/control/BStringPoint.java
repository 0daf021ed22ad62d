// Stand-in for Niagara (host framework): a string control point.
package javax.baja.control;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringPoint extends BControlPoint
{
  public static final Type TYPE = Sys.loadType(BStringPoint.class);
  @Override
  public Type getType() { return TYPE; }
}
