// Stand-in for Niagara (host framework): a status as bits (disabled, fault, down, alarm, stale,
// overridden, null); ok when no bit is set.
package javax.baja.status;

import javax.baja.sys.BSimple;

public final class BStatus extends BSimple
{
  public static final int DISABLED = 0x01;
  public static final int FAULT = 0x02;
  public static final int DOWN = 0x04;
  public static final int ALARM = 0x08;
  public static final int STALE = 0x10;
  public static final int OVERRIDDEN = 0x20;
  /**
   * This stub has only these seven status bits. Niagara's BStatus also has an unackedAlarm bit
   * (0x80); make() here keeps that bit in the value, but toString() never names it.
   */
  public static final int NULL = 0x40;

  public static final BStatus ok = new BStatus(0);
  public static final BStatus disabled = new BStatus(DISABLED);
  public static final BStatus fault = new BStatus(FAULT);
  public static final BStatus DEFAULT = ok;

  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits); }
  public static BStatus makeFault(BStatus s, boolean on) { return s.with(FAULT, on); }
  public static BStatus makeDisabled(BStatus s, boolean on) { return s.with(DISABLED, on); }

  private BStatus(int bits) { this.bits = bits; }

  private BStatus with(int bit, boolean on) { return make(on ? bits | bit : bits & ~bit); }

  public boolean isOk() { return bits == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }

  public String toString()
  {
    if (bits == 0) return "{ok}";
    String[] names = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null" };
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < names.length; i++)
      if ((bits & (1 << i)) != 0) sb.append(sb.length() > 1 ? "," : "").append(names[i]);
    return sb.append('}').toString();
  }

  private final int bits;
}
