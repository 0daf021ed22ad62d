/*
 * Runs in the background and merges one facet set into every control point named by a list of
 * discovery entries. run checks that the station root, the list and the facets are present and
 * that the list is not empty, resolves the station root, then resolves each entry's slot path
 * against it. Facets are merged only into entries that turn out to be control points. Progress
 * moves from 0 to 1 before the loop and up to 100 as entries are processed, and doCancel only sets
 * a flag that the loop checks after each entry.
 */
package solutions.onesight.ossBatchFacets.selection.points;

import java.util.ArrayList;

import javax.baja.control.BControlPoint;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPointFacetAssignmentJob sets facets on multiple points.
 */
@NiagaraType
@NiagaraProperty(name = "updatedPointsCount", type = "int", defaultValue = "0", flags = 7)
public final class BPointFacetAssignmentJob extends BSimpleJob 
{
	//-----------------------------------------------------------------------------
	// Points Updated Count
	//-----------------------------------------------------------------------------	
	
	public static final Property updatedPointsCount = newProperty(7, 0, null);
	public int getUpdatedPointsCount() { return getInt(updatedPointsCount); }
	public void setUpdatedPointsCount(int v) { setInt(updatedPointsCount, v, null); }
	
	//-----------------------------------------------------------------------------
	// Type
	//-----------------------------------------------------------------------------	
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BPointFacetAssignmentJob.class);

	//-----------------------------------------------------------------------------
	// Constructor(s)
	//-----------------------------------------------------------------------------
	
	public BPointFacetAssignmentJob()
	{
		// A job made with this constructor has no inputs, so it fails the checks at the start of
		// run.
		stationRootOrd = null;
		pointsList = null;
		pointFacets = null;
		cancelOperation = false;		
	}
	
	public BPointFacetAssignmentJob(BOrd newStationRootOrd, ArrayList<BPointsDiscoveryEntry> newPointsList, BFacets newPointFacets)
	{
		stationRootOrd = newStationRootOrd;
		// The list is kept by reference; changing it while the loop runs would make the iteration
		// fail.
		pointsList = newPointsList;
		pointFacets = newPointFacets;
		cancelOperation = false;
	}

	//-----------------------------------------------------------------------------
	// BJob run implementation
	//-----------------------------------------------------------------------------
	
	@Override
	public void run(Context cxt) throws Exception
	{
		updateProgress(0);
		// The flag is cleared on each run, so a cancel left from an earlier run does not stop this
		// one.
		cancelOperation = false;
		
		long startTime = System.currentTimeMillis();
		
		// An ord that prints as an empty string counts as missing, the same as null.
		if (stationRootOrd == null || stationRootOrd.toString().isEmpty())
		{
			log().message("ERROR: Station root is not defined");
			throw new IllegalArgumentException();
		}
		
		if (pointsList == null)
		{
			log().message("ERROR: Invalid points list");
			throw new IllegalArgumentException();
		}
		
		if (pointFacets == null)
		{
			log().message("ERROR: Invalid points facets");
			throw new IllegalArgumentException();
		}
		
		try 
		{
			int totalPoints = pointsList.size();
			int pointCount = 0;
			
			// This check sits inside the try, so unlike the null checks above it is also logged by
			// the general catch below before it is rethrown.
			if (totalPoints < 1)
			{
				log().message("ERROR: Empty points list");
				throw new IllegalArgumentException();
			}
			
			log().message("Selected " + totalPoints + " points");
			
			log().message("Setting point facets");
			updateProgress(1);
			
			// If the ord names something that is not a component, the cast throws, and that error
			// is logged and rethrown by the general catch.
			BComponent stationRoot = (BComponent) stationRootOrd.get();
			// The root is leased before any point path is resolved against it.
			stationRoot.lease();
			
			for (BPointsDiscoveryEntry point : pointsList)
			{
				// Each slot path is resolved with the station root as its base.
				BObject pointObject = point.getPointSlotPath().get(stationRoot);
				// Entries that resolve to anything other than a control point are skipped, but
				// they are still counted below.
				if (pointObject instanceof BControlPoint)
				{
					BControlPoint pointInst = (BControlPoint) pointObject;
					pointInst.lease();
					
					// Merge the new facets into the point's existing facets
					pointInst.setFacets(BFacets.make(pointInst.getFacets(), pointFacets));
				}
				
				pointCount++;
				// This maps the loop onto the range 1 to 100. With 400 entries, after 100 of them
				// the value is 1 + 99 * 0.25 = 25.75, reported as 25; after the last entry it is
				// exactly 100.
				double discoveryProgress = 1 + (99 * ((double) pointCount / totalPoints));
				
				// Update progress
				updateProgress((int) discoveryProgress);
				
				// Log progress every 1000 points
				if (pointCount % 1000 == 0)
				{
					// Progress is logged at 1000, 2000 and so on, so a list shorter than 1000
					// entries never logs here.
					log().message("Progress: " + (int) discoveryProgress + " percent ( " + pointCount + " points )");
				}
				
				// The flag is checked after the current point has been updated, so cancelling
				// leaves the points already processed changed.
				if (cancelOperation)
				{
					throw new JobCancelException();
				}
			}
			
			// This counts every entry visited, including those that were not control points.
			setUpdatedPointsCount(pointCount);
			
			long duration = System.currentTimeMillis() - startTime;
			
			log().message("Job complete");
			log().message("Set facets on " + pointCount + " points");
			log().message("Job duration: " + BRelTime.make(duration));
		}
		catch (JobCancelException ignore)
		{
			// The cancel is rethrown here so the general catch below does not log it as an error.
			throw new JobCancelException();
		}
		catch (Exception assignmentException)
		{
			log().message("ERROR: Point facet assignment exception: " + assignmentException);
			throw assignmentException;
		}
		
		// Reached only when the loop finishes without an exception.
		updateProgress(100);
	}

	//-----------------------------------------------------------------------------
	// Update Progress (swallow exceptions in case job is aborted)
	//-----------------------------------------------------------------------------
	
	public void updateProgress(int progressPercent)
	{
		try
		{
			// Exceptions from progress are dropped, so a cancelled or aborted job does not fail on
			// a progress update.
			progress(progressPercent);
		}
		catch(Exception ignore)
		{
			// Swallow exceptions while updating progress in case job is canceled
		}
	}
	
	//-----------------------------------------------------------------------------
	// Cancel Job
	//-----------------------------------------------------------------------------

	@Override
	public void doCancel(Context cx)
	{
		// Set cancel flag
		cancelOperation = true;
	}
	
	//-----------------------------------------------------------------------------
	// Members
	//-----------------------------------------------------------------------------
	
	private final BOrd stationRootOrd;
	private final BFacets pointFacets;
	private final ArrayList<BPointsDiscoveryEntry> pointsList;
	/**
	 * The field is volatile, so a value set by doCancel on another thread is seen by the loop in
	 * run.
	 */
	private volatile boolean cancelOperation;
	
}
