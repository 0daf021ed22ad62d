// Stand-in for Niagara (host framework): a boolean control point.
package javax.baja.control;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanPoint extends BControlPoint
{
  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
  @Override
  public Type getType() { return TYPE; }
}
