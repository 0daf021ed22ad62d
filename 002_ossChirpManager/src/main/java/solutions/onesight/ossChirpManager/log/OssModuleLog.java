package solutions.onesight.ossChirpManager.log;

import java.util.logging.Logger;

/**
 * This class encapsulates module-level logging.
 */
public class OssModuleLog {
    public static void error(String errorMessage) {
        log.severe(errorMessage);
    }

    /**
     * Logs at FINEST, so these messages only appear when the ossChirpManager logger level is set
     * that low.
     */
    public static void debug(String debugMessage) {
        log.finest(debugMessage);
    }

    public static Logger getLog() {
        return log;
    }

    private static final Logger log = Logger.getLogger("ossChirpManager");
}
