package solutions.onesight.ossEasyMqtt.file;

import java.io.File;

import javax.baja.sys.Sys;

/**
 * File helpers for the certificate import view.
 */
public final class FileUtils {
    private FileUtils() {}

    /**
     * Returns the file that a typed path or a file ord names: "file:^certs/ca.pem" is below the
     * station home, "file:/tmp/ca.pem" and "/tmp/ca.pem" are plain paths. An ord of any other
     * scheme names no file path and gives null.
     */
    public static File getFile(String filePath) {
        String body = filePath.substring(filePath.lastIndexOf('|') + 1);
        if (body.startsWith("file:")) {
            body = body.substring("file:".length());
            if (body.startsWith("^"))
                return new File(Sys.getStationHome(), body.substring(1));
            return new File(body);
        }
        if (body.length() < filePath.length() || body.matches("[A-Za-z][A-Za-z0-9+.-]+:.*"))
            return null;
        return new File(body);
    }
}
