// Stand-in for Niagara (host framework): a enum control point.
package javax.baja.control;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumPoint extends BControlPoint
{
  public static final Type TYPE = Sys.loadType(BEnumPoint.class);
  @Override
  public Type getType() { return TYPE; }
}
