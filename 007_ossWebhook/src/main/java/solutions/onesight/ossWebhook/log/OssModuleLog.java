/*
 * Static helpers over one java.util.logging logger named ossWebhook: debug logs at FINEST, message
 * at FINE, and info, warning and error at INFO, WARNING and SEVERE.
 */
package solutions.onesight.ossWebhook.log;

import java.util.logging.Logger;

public class OssModuleLog
{
	public static void debug(String debugMessage)
	{
		log.finest(debugMessage);
	}

	public static void info(String infoMessage)
	{
		log.info(infoMessage);
	}

	public static void message(String debugMessage)
	{
		log.fine(debugMessage);
	}

	public static void warning(String warningMessage)
	{
		log.warning(warningMessage);
	}

	public static void error(String errorMessage)
	{
		log.severe(errorMessage);
	}

	public static Logger getLog()
	{
		return(log);
	}

	private static final Logger  log = Logger.getLogger("ossWebhook");
}
