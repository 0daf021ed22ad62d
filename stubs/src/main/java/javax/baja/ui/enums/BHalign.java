// Stand-in for Niagara (host framework): horizontal alignment.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;

/**
 * Four horizontal alignments; make returns one by its ordinal.
 */
public final class BHalign extends BFrozenEnum
{
  public static final BHalign left = new BHalign(0);
  public static final BHalign center = new BHalign(1);
  public static final BHalign right = new BHalign(2);
  public static final BHalign fill = new BHalign(3);

  public static BHalign make(int ordinal) { return (BHalign)left.getRange().get(ordinal); }

  private BHalign(int ordinal) { super(ordinal); }
}
