// Stand-in for Niagara (host framework): lays its child widgets out in rows of a column count.
package javax.baja.ui.pane;

import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BGridPane extends BWidget
{
  public BGridPane(int columnCount) { this.columnCount = columnCount; }

  public BGridPane(int columnCount, BWidget[] children)
  {
    this(columnCount);
    for (BWidget child : children) add(null, child);
  }

  public void setHalign(BHalign halign) { this.halign = halign; }
  public void setValign(BValign valign) { this.valign = valign; }
  public void setRowGap(double rowGap) { this.rowGap = rowGap; }

  private final int columnCount;
  private BHalign halign;
  private BValign valign;
  private double rowGap;
}
