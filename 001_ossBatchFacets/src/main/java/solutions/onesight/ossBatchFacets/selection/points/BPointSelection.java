/*
 * A station component that holds a single ord to a point slot, set either through its setter or
 * through its one-argument constructor.
 */
package solutions.onesight.ossBatchFacets.selection.points;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPointSelection Slot.
 */
@NiagaraType
@NiagaraProperty(name = "pointSlotPath", type = "BOrd", defaultValue = "BOrd.DEFAULT", flags = 1)
public final class BPointSelection extends BComponent 
{
	
	//-----------------------------------------------------------------------------
	// Point Slot Path
	//-----------------------------------------------------------------------------	
	
	public static final Property pointSlotPath = newProperty(1, BOrd.DEFAULT, null);
	/**
	 * Returns the stored slot ord, which is BOrd.DEFAULT until it is set.
	 */
	public BOrd getPointSlotPath() { return (BOrd) get(pointSlotPath); }
	public void setPointSlotPath(BOrd v) { set(pointSlotPath, v, null); }

	
	//-----------------------------------------------------------------------------
	// Type
	//-----------------------------------------------------------------------------	

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BPointSelection.class);

	//-----------------------------------------------------------------------------
	// Constructor(s)
	//-----------------------------------------------------------------------------
	
	public BPointSelection()
	{
		// Default Constructor
	}
	
	/**
	 * The path goes through the slot setter, so it is stored as an ordinary property value rather
	 * than a plain field.
	 */
	public BPointSelection(BOrd newPointSlotPath)
	{
		setPointSlotPath(newPointSlotPath);
	}

}
