package solutions.onesight.ossChirpManager.utils;

import com.google.gson.JsonElement;

/**
 * JsonUtils reads typed values from JSON elements.
 */
public class JsonUtils {
    /**
     * Get the string of a JSON string primitive.
     *
     * @param element   JSON element
     *
     * @return string; null if the element is not a string
     */
    public static String getString(JsonElement element) {
        if ((element != null) && element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return element.getAsString();
        }
        return null;
    }

    /**
     * Get the number of a JSON number primitive.
     *
     * @param element   JSON element
     *
     * @return number; null if the element is not a number
     */
    public static Number getNumber(JsonElement element) {
        if ((element != null) && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsNumber();
        }
        return null;
    }
}
