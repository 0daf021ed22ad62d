/*
 * Bit flags for the point-type filter mask; combine with OR, e.g. NUMERIC|STRING = 9.
 */
package solutions.onesight.ossBatchFacets.selection.points;

public class FilterPointType {

    public static final int  NUMERIC = 1;
    public static final int  BOOLEAN = 2;
    public static final int  ENUM = 4;
    public static final int  STRING = 8;

} // end FilterPointType
