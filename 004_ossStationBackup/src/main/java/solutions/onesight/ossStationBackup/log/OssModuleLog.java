/*
 * Forwards module messages to one shared java.util.logging Logger named for the module, mapping
 * debug to FINEST, message to FINE and the rest to matching levels.
 */
package solutions.onesight.ossStationBackup.log;

import java.util.logging.Logger;

public class OssModuleLog {
  public static void debug(String debugMessage) {
    log.finest(debugMessage);
  }
  
  public static void info(String infoMessage) {
    log.info(infoMessage);
  }
  
  /**
   * Logged at FINE, one level above debug's FINEST.
   */
  public static void message(String debugMessage) {
    log.fine(debugMessage);
  }
  
  public static void warning(String warningMessage) {
    log.warning(warningMessage);
  }
  
  public static void error(String errorMessage) {
    log.severe(errorMessage);
  }
  
  
  public static Logger getLog() {
    return log;
  }

  private static final Logger log = Logger.getLogger("ossStationBackup");
}
