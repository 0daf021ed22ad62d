/*
 * Hosts the module's batch facet editing as a station component that carries a status, a fault
 * cause text and a child BBatchParameters component holding the discovery and facet settings and
 * the job actions. When started it asks OssBatchFacetsLicense.checkLicense whether a license
 * feature is present. On failure it marks itself in fault through setFault, which also writes to
 * the shared module logger, and then throws to abort the start. On success it clears any fault
 * cause left from before.
 */
package solutions.onesight.ossBatchFacets.batch;

import java.util.logging.Logger;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import solutions.onesight.ossBatchFacets.license.OssBatchFacetsLicense;
import solutions.onesight.ossBatchFacets.log.OssModuleLog;
import solutions.onesight.ossBatchFacets.selection.points.BBatchParameters;

/**
 * BOssBatchFacetEditor is primary batch facets editor component.
 */
@NiagaraType
@NiagaraProperties
(
	{
		// The flag values, defaults and facets in these annotations repeat the newProperty calls
		// below, so a change to one must be made in both places.
		@NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = 75),
		@NiagaraProperty(name = "faultCause", type = "String", defaultValue = "", flags = 67, facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(60)")),
		@NiagaraProperty(name = "batchParameters", type = "BBatchParameters", defaultValue = "new BBatchParameters()", flags = 4)
	}
)
public final class BOssBatchFacetEditor extends BComponent 
{
	//-----------------------------------------------------------------------------
	// Status Property
	//-----------------------------------------------------------------------------

	public static final Property status = newProperty(75, BStatus.ok, null);
	public BStatus getStatus() { return (BStatus) get(status); }
	public void setStatus(BStatus v) { set(status, v, null); }

	//-----------------------------------------------------------------------------
	// Fault Cause
	//-----------------------------------------------------------------------------

	public static final Property faultCause = newProperty(67, "",  BFacets.make( BFacets.FIELD_WIDTH, BInteger.make( 60 ) ) );
	public String getFaultCause() { return getString(faultCause); }
	public void setFaultCause(String v) { setString(faultCause, v, null); }

	//-----------------------------------------------------------------------------
	// Batch Parameters
	//-----------------------------------------------------------------------------	

	public static final Property batchParameters = newProperty(4, new BBatchParameters(), null);

	public BBatchParameters getBatchParameters() { return (BBatchParameters) get(batchParameters); }
	public void setBatchParameters(BBatchParameters v) { set(batchParameters, v, null); }

	//-----------------------------------------------------------------------------
	// Type
	//-----------------------------------------------------------------------------	

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BOssBatchFacetEditor.class);

	//-----------------------------------------------------------------------------
	// Start
	//-----------------------------------------------------------------------------
	
	@Override public void started()
	{
		// Check License
		if (!OssBatchFacetsLicense.checkLicense())
	    {
	    	// One message is used three times: for the fault cause slot, for the module log and
	    	// for the exception.
	    	String faultMessage = "ossBatchFacets is not licensed";
			setFault(faultMessage);
			// Throwing here ends started() before the fault cause is cleared below, so the
			// unlicensed message stays visible on the component.
			throw new FeatureNotLicensedException(faultMessage);
	    }

		// Reached only when one of the two license features was found; it clears a cause left by
		// an earlier unlicensed start.
		setFaultCause("");
	}
	
	
	//-----------------------------------------------------------------------------
	// Exception Utils
	//-----------------------------------------------------------------------------	

	public void setFault(String faultMessage)
	{
		// makeFault builds on the current status, so bits that are already set are kept and the
		// fault bit is turned on as well.
		setStatus(BStatus.makeFault(getStatus(), true));
		setFaultCause(faultMessage);
		// The component's slot name is put in front of the message, so log lines from several
		// editor instances can be told apart.
		log.severe("[" + this.getName() + "] " + faultMessage);
	}

	//-----------------------------------------------------------------------------
	// Override Methods
	//-----------------------------------------------------------------------------		
	
	@Override
	public BIcon getIcon()
	{
		// The icon is loaded from an image inside this module through a module ord.
		return BIcon.make("module://ossBatchFacets/icons/oss-icon.png");
	}
	
	//-----------------------------------------------------------------------------
	// Debug Logger (Module-Level)
	//-----------------------------------------------------------------------------			
	
	private static final Logger log = OssModuleLog.getLog();
	
}
