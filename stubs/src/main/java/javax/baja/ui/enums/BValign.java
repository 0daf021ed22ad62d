// Stand-in for Niagara (host framework): vertical alignment.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;

/**
 * Four vertical alignments; make returns one by its ordinal.
 */
public final class BValign extends BFrozenEnum
{
  public static final BValign top = new BValign(0);
  public static final BValign center = new BValign(1);
  public static final BValign bottom = new BValign(2);
  public static final BValign fill = new BValign(3);

  public static BValign make(int ordinal) { return (BValign)top.getRange().get(ordinal); }

  private BValign(int ordinal) { super(ordinal); }
}
