// Stand-in for Niagara (host framework): the state of an alarm's source; normal is ordinal 0.
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;

public final class BSourceState extends BFrozenEnum
{
  public static final BSourceState normal = new BSourceState(0);
  public static final BSourceState offnormal = new BSourceState(1);
  public static final BSourceState fault = new BSourceState(2);
  public static final BSourceState alert = new BSourceState(3);

  private BSourceState(int ordinal) { super(ordinal); }
}
