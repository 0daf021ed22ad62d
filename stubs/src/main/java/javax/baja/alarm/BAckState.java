// Stand-in for Niagara (host framework): whether an alarm has been acknowledged.
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;

public final class BAckState extends BFrozenEnum
{
  public static final BAckState acked = new BAckState(0);
  public static final BAckState unacked = new BAckState(1);
  public static final BAckState DEFAULT = acked;

  private BAckState(int ordinal) { super(ordinal); }
}
