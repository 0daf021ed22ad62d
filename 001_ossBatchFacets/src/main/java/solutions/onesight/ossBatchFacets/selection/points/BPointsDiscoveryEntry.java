/*
 * Holds one discovered point as a component: its slot name, display name, slot ord, type spec and
 * facets, all set together by the five-argument constructor. BPointFacetAssignmentJob reads only
 * each entry's slot path, which it resolves against the station root; the other values describe
 * the point as it was found. The defaults are empty strings, the default ord and type spec, and
 * BFacets.NULL.
 */
package solutions.onesight.ossBatchFacets.selection.points;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BPointsDiscoveryEntry represents the point entry for facet selection.
 */
@NiagaraType
@NiagaraProperties
(
	{
		// All flags here are zero, matching the newProperty calls below.
		@NiagaraProperty(name = "pointName", type = "String", defaultValue = ""),
		@NiagaraProperty(name = "pointDisplayName", type = "String", defaultValue = ""),
		@NiagaraProperty(name = "pointSlotPath", type = "BOrd", defaultValue = "BOrd.DEFAULT"),
		@NiagaraProperty(name = "pointType", type = "BTypeSpec", defaultValue = "BTypeSpec.DEFAULT"),
		@NiagaraProperty(name = "pointFacets", type = "BFacets", defaultValue = "BFacets.NULL")
	}
)
public final class BPointsDiscoveryEntry extends BComponent 
{
	//-----------------------------------------------------------------------------
	// Properties
	//-----------------------------------------------------------------------------
	
	public static final Property pointName = newProperty(0, "", null);
	public String getPointName() { return getString(pointName); }
	public void setPointName(String v) { setString(pointName, v, null); }	

	public static final Property pointDisplayName = newProperty(0, "", null);
	public String getPointDisplayName() { return getString(pointDisplayName); }
	public void setPointDisplayName(String v) { setString(pointDisplayName, v, null); }
	
	public static final Property pointSlotPath = newProperty(0, BOrd.DEFAULT, null);
	// The assignment job resolves this ord relative to the station root, so it must be a path that
	// is valid from there.
	public BOrd getPointSlotPath() { return (BOrd) get(pointSlotPath); }
	public void setPointSlotPath(BOrd v) { set(pointSlotPath, v, null); }
	
	public static final Property pointType = newProperty(0, BTypeSpec.DEFAULT, null);
	public BTypeSpec getPointType() { return (BTypeSpec) get(pointType); }
	public void setPointType(BTypeSpec v) { set(pointType, v, null); }
	
	// These are the facets as they were when the entry was built; the assignment job neither reads
	// nor updates this copy.
	public static final Property pointFacets = newProperty(0, BFacets.NULL, null);
	public BFacets getPointFacets() { return (BFacets) get(pointFacets); }
	public void setPointFacets(BFacets v) { set(pointFacets, v, null); }
	
	//-----------------------------------------------------------------------------
	// Type
	//-----------------------------------------------------------------------------	

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BPointsDiscoveryEntry.class);

	//-----------------------------------------------------------------------------
	// Constructor(s)
	//-----------------------------------------------------------------------------
	
	public BPointsDiscoveryEntry()
	{
		// Default Constructor
	}

	// The slot name argument fills pointName. The two string arguments come first and in a fixed
	// order, so swapping them would store the display name as the slot name.
	public BPointsDiscoveryEntry(String newPointSlotName, String newPointDisplayName, BOrd newPointSlotPath, BTypeSpec newPointType, BFacets newPointFacets)
	{
		setPointName(newPointSlotName);
		setPointDisplayName(newPointDisplayName);
		setPointSlotPath(newPointSlotPath);
		setPointType(newPointType);
		setPointFacets(newPointFacets);
	}

}
