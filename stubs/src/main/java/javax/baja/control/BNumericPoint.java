// Stand-in for Niagara (host framework): a numeric control point.
package javax.baja.control;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericPoint extends BControlPoint
{
  public static final Type TYPE = Sys.loadType(BNumericPoint.class);
  @Override
  public Type getType() { return TYPE; }
}
