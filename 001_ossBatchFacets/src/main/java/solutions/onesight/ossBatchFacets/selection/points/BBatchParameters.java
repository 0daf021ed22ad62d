/*
 * Holds the settings for a batch run and starts the two background jobs that use them. The
 * discovery settings (root ord, filter text, and the name, path, case, regex and filter type
 * options) are read from slots when the discovery action runs, and are passed to a new
 * BPointsDiscoveryJob. The facet assignment action instead uses a point list and a facet set that
 * callers place in plain fields through setPointList and setPointFacets. Those setters must be
 * called before submitting, or the assignment job is built with nulls and its run rejects them.
 */
package solutions.onesight.ossBatchFacets.selection.points;

import java.util.ArrayList;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBatchParameters is container for various batch facet assignment parameters.
 */
@NiagaraType
@NiagaraProperties
(
	{
		// These defaults must stay in step with the newProperty calls below; for example, the
		// discovery root starts at the station's slot root in both places.
		@NiagaraProperty(name = "pointDiscoveryRoot", type = "BOrd", defaultValue = "BOrd.make( \"station:|slot:/\" )", flags = 4),
		@NiagaraProperty(name = "pointDiscoveryFilter", type = "String", defaultValue = "", flags = 4),
		@NiagaraProperty(name = "pointDiscoveryFilterApplyName", type = "boolean", defaultValue = "true"),
		@NiagaraProperty(name = "pointDiscoveryFilterApplyPath", type = "boolean", defaultValue = "false"),
		@NiagaraProperty(name = "pointDiscoveryFilterCaseSensitive", type = "boolean", defaultValue = "false", flags = 4),
		@NiagaraProperty(name = "pointDiscoveryFilterRegex", type = "boolean", defaultValue = "false", flags = 4),
		@NiagaraProperty(name = "pointDiscoveryFilterType", type = "int", defaultValue = "1", flags = 4),
		@NiagaraProperty(name = "numericFacets", type = "BFacets", defaultValue = "BFacets.makeNumeric()"),
        @NiagaraProperty(name = "booleanFacets", type = "BFacets", defaultValue = "BFacets.makeBoolean()"),
        @NiagaraProperty(name = "enumFacets", type = "BFacets", defaultValue = "BFacets.makeEnum()")
	}
)
@NiagaraActions
(
	{
		// Each action takes the station root ord as its argument and returns the ord given back by
		// submitting the job.
		@NiagaraAction
		(
			name = "submitPointsDiscoveryJob",
			parameterType = "baja:Ord",
			defaultValue = "BOrd.make( \"\" )",
			returnType = "baja:Ord",
			flags = 4
		),
		@NiagaraAction
		(
			name = "submitFacetAssignmentJob",
			parameterType = "baja:Ord",
			defaultValue = "BOrd.make( \"\" )",
			returnType = "baja:Ord",
			flags = 4
		)
	}
)
public class BBatchParameters extends BComponent 
{
	
	//-----------------------------------------------------------------------------
	// Point Discovery Properties
	//-----------------------------------------------------------------------------	
	
	public static final Property pointDiscoveryRoot = newProperty(4, BOrd.make( "station:|slot:/" ), null);
	public BOrd getPointDiscoveryRoot() { return (BOrd) get(pointDiscoveryRoot); }
	public void setPointDiscoveryRoot(BOrd v) { set(pointDiscoveryRoot, v, null); }

	public static final Property pointDiscoveryFilter = newProperty(4, "", null);
	public String getPointDiscoveryFilter() { return getString(pointDiscoveryFilter); }
	public void setPointDiscoveryFilter(String v) { setString(pointDiscoveryFilter, v, null); }
	
	public static final Property pointDiscoveryFilterApplyName = newProperty(0, true, null);
	public boolean getPointDiscoveryFilterApplyName() { return getBoolean(pointDiscoveryFilterApplyName); }
	public void setPointDiscoveryFilterApplyName(boolean v) { setBoolean(pointDiscoveryFilterApplyName, v, null); }
	
	public static final Property pointDiscoveryFilterApplyPath = newProperty(0, false, null);
	public boolean getPointDiscoveryFilterApplyPath() { return getBoolean(pointDiscoveryFilterApplyPath); }
	public void setPointDiscoveryFilterApplyPath(boolean v) { setBoolean(pointDiscoveryFilterApplyPath, v, null); }	
	
	public static final Property pointDiscoveryFilterCaseSensitive = newProperty(4, false, null);
	public boolean getPointDiscoveryFilterCaseSensitive() { return getBoolean(pointDiscoveryFilterCaseSensitive); }
	public void setPointDiscoveryFilterCaseSensitive(boolean v) { setBoolean(pointDiscoveryFilterCaseSensitive, v, null); }
	
	public static final Property pointDiscoveryFilterRegex = newProperty(4, false, null);
	public boolean getPointDiscoveryFilterRegex() { return getBoolean(pointDiscoveryFilterRegex); }
	public void setPointDiscoveryFilterRegex(boolean v) { setBoolean(pointDiscoveryFilterRegex, v, null); }	
	
	// The filter type starts at 1; what each value means is decided by the discovery job that
	// receives it.
	public static final Property pointDiscoveryFilterType = newProperty(4, 1, null);
	public int getPointDiscoveryFilterType() { return getInt(pointDiscoveryFilterType); }
	public void setPointDiscoveryFilterType(int v) { setInt(pointDiscoveryFilterType, v, null); }
	
	// The numeric, boolean and enum facet slots start from the platform's default facet set for
	// each kind of point.
	public static final Property numericFacets = newProperty(0, BFacets.makeNumeric(), null);
	public BFacets getNumericFacets() { return (BFacets) get(numericFacets); }
	public void setNumericFacets(BFacets v) { set(numericFacets, v, null); }

	public static final Property booleanFacets = newProperty(0, BFacets.makeBoolean(), null);
	public BFacets getBooleanFacets() { return (BFacets) get(booleanFacets); }
	public void setBooleanFacets(BFacets v) { set(booleanFacets, v, null); }

	public static final Property enumFacets = newProperty(0, BFacets.makeEnum(), null);
	public BFacets getEnumFacets() { return (BFacets) get(enumFacets); }
	public void setEnumFacets(BFacets v) { set(enumFacets, v, null); }

	//-----------------------------------------------------------------------------
	// Actions
	//-----------------------------------------------------------------------------
	
	public static final Action submitPointsDiscoveryJob = newAction(4, BOrd.make( "" ), null);
	// The call goes through invoke, so the framework dispatches it to doSubmitPointsDiscoveryJob,
	// also when it is made on a client proxy.
	public BOrd submitPointsDiscoveryJob(BOrd parameter) { return (BOrd)invoke(submitPointsDiscoveryJob, parameter, null); }
	
	public static final Action submitFacetAssignmentJob = newAction(4, BOrd.make( "" ), null);
	// This is dispatched through invoke to doSubmitFacetAssignmentJob in the same way.
	public BOrd submitFacetAssignmentJob(BOrd parameter) { return (BOrd)invoke(submitFacetAssignmentJob, parameter, null); }

	//-----------------------------------------------------------------------------
	// Type
	//-----------------------------------------------------------------------------	

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BBatchParameters.class);

	//-----------------------------------------------------------------------------
	// Lease Control
	//-----------------------------------------------------------------------------	
	
	@Override
	public void started() throws Exception
	{
		// The base start runs before the lease.
		super.started();
		// The lease is taken once, when the component starts.
		lease();
	}
	
	//-----------------------------------------------------------------------------
	// doSubmit Points Discovery
	//-----------------------------------------------------------------------------
	
	public BOrd doSubmitPointsDiscoveryJob(BOrd stationRootOrd)
	{
		// Instantiate Points Discovery Job
		BPointsDiscoveryJob pointsDiscovery = new BPointsDiscoveryJob
		(
			stationRootOrd,
			getPointDiscoveryRoot(),
			getPointDiscoveryFilter(),
			getPointDiscoveryFilterApplyName(),
			getPointDiscoveryFilterApplyName(),
			getPointDiscoveryFilterApplyPath(),
			getPointDiscoveryFilterCaseSensitive(),
			getPointDiscoveryFilterRegex(),
			getPointDiscoveryFilterType()
		);
		
		// Every slot value is read when the job is built, so editing the settings after this call
		// does not change a job that is already running.
		return pointsDiscovery.submit(null);
	}
	
	//-----------------------------------------------------------------------------
	// doSubmit Facets Assignment
	//-----------------------------------------------------------------------------
	
	public BOrd doSubmitFacetAssignmentJob(BOrd stationRootOrd)
	{
		// Instantiate Facet Assignment Job
		BPointFacetAssignmentJob facetAssignment = new BPointFacetAssignmentJob
		(
			stationRootOrd,
			pointList,
			pointFacets
		);
		
		// The job receives the current list and facet references, not copies: replacing them later
		// through the setters leaves this job alone, but changing the list's contents while it
		// runs does not.
		return facetAssignment.submit(null);
	}
	
	//-----------------------------------------------------------------------------
	// Set Selected Points List / Facets
	//-----------------------------------------------------------------------------
	
	public void setPointList(ArrayList<BPointsDiscoveryEntry> newPointList)
	{
		// The reference is stored as given; a null or empty list is accepted here and fails only
		// when the assignment job runs.
		pointList = newPointList;
	}
	
	public void setPointFacets(BFacets newPointFacets)
	{
		// These facets are merged into each selected point; a null value is rejected by the job
		// when it runs.
		pointFacets = newPointFacets;
	}
	
	// These are plain fields, not slots, so they are not saved with the component and start as
	// null each time an instance is created.
	private ArrayList<BPointsDiscoveryEntry> pointList = null;
	private BFacets pointFacets = null;
	
}
