/*
 * Gives the whole module one java.util.logging logger named after the module, with helpers that
 * map error, warning and debug to SEVERE, WARNING and FINEST. getLog hands out that same logger to
 * classes that log through it directly.
 */
package solutions.onesight.ossBatchFacets.log;

import java.util.logging.Logger;

/**
 * This class encapsulates module-level logging.
 */
public class OssModuleLog 
{	
	//-----------------------------------------------------------------------------
	// LOG functions
	//-----------------------------------------------------------------------------	
	
	public static void error(String errorMessage)
	{
		log.severe(errorMessage);
	}
	
	public static void warning(String warningMessage)
	{
		log.warning(warningMessage);
	}
	
	public static void debug(String debugMessage)
	{
		// Debug text is logged at FINEST, so it only appears once the logger's level is lowered
		// that far.
		log.finest(debugMessage);
	}

	public static Logger getLog()
	{
		return log;
	}
	
	//-----------------------------------------------------------------------------
	// Members
	//-----------------------------------------------------------------------------
		
	private static final Logger log = Logger.getLogger("ossBatchFacets");

}
