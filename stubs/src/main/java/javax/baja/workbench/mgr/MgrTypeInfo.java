// Stand-in for Niagara (host framework): a type that a manager can make new rows of.
package javax.baja.workbench.mgr;

import javax.baja.sys.Type;

public class MgrTypeInfo
{
  public static MgrTypeInfo[] makeArray(Type... types)
  {
    MgrTypeInfo[] infos = new MgrTypeInfo[types.length];
    for (int i = 0; i < types.length; i++) infos[i] = new MgrTypeInfo(types[i]);
    return infos;
  }

  private MgrTypeInfo(Type type) { this.type = type; }
  public Type getType() { return type; }
  private final Type type;
}
