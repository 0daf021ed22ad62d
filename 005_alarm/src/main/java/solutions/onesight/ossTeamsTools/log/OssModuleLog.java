/*
 * Sends module debug messages at FINEST and errors at SEVERE to the java.util.logging logger named
 * "ossTeamsTools".
 */
package solutions.onesight.ossTeamsTools.log;

import java.util.logging.Logger;

public class OssModuleLog {
  public static void debug(String debugMessage) {
    log.finest(debugMessage);
  }

  public static void error(String errorMessage) {
    log.severe(errorMessage);
  }

  private static final Logger log = Logger.getLogger("ossTeamsTools");
}
