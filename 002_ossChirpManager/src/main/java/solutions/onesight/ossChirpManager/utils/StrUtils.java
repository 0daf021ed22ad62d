package solutions.onesight.ossChirpManager.utils;

/**
 * StrUtils holds string helpers.
 */
public class StrUtils {
    /**
     * Convert data to hex text, two digits a byte.
     *
     * @param data  data bytes
     * @param separator text between the bytes
     *
     * @return hex text
     */
    public static String dataToHex(byte[] data, String separator) {
        StringBuilder hexText = new StringBuilder();
        for (int index = 0; index < data.length; index++) {
            if (index > 0) {
                hexText.append(separator);
            }
            hexText.append(String.format("%02X", data[index]));
        }
        return hexText.toString();
    }
}
