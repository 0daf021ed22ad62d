/*
 * Parses a raw Chirpstack uplink string with Gson into a ChirpstackPayloadData holding a
 * lowercased device EUI, an optional device name and a JSON object of point values. getPayloadData
 * parses the text and finds the EUI and name either at the top level or under deviceInfo. It then
 * takes the point data either straight from an "object" member or, through decodeWebhookPayload,
 * by parsing the string held in "objectJSON". Every failure is reported to the given
 * OssChirpstackMaster through setFault or errorMsg and gives null.
 */
package solutions.onesight.ossChirpManager.decode;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.Base64;

import solutions.onesight.ossChirpManager.utils.JsonUtils;
import solutions.onesight.ossChirpManager.utils.StrUtils;

/**
 * ChirpstackPayloadDecoder will decode the JSON payload data.
 * Two payload forms are supported.
 * 
 *    1) Object - decoded data object
 *    2) ObjectJSON - decoded data as a JSON string
 *  
 */
public class ChirpstackPayloadDecoder {
    /**
     * Decode the JSON payload.
     * 
     * @param master    master decoder
     * @param payloadText   payload data string
     * 
     * @return decoded payload data; null if decode error
     */
    public static ChirpstackPayloadData getPayloadData(OssChirpstackMaster master, String payloadText) {
        JsonElement payloadElement;
        try {
            // Both catches end the decode with null once the error is reported; a syntax error
            // reports only its message, while any other exception reports its full string form.
            payloadElement = JsonParser.parseString(payloadText);
        } catch (JsonSyntaxException jsonException) {
            master.setFault("Invalid JSON: " + jsonException.getMessage());
            return null;
        } catch (Exception jsonException) {
            master.setFault("Invalid JSON: " + jsonException);
            return null;
        }

        // This stays null unless one of the two data forms is found and valid, so a valid object
        // with neither "object" nor "objectJSON" returns null and reports nothing.
        ChirpstackPayloadData payloadData = null;
        if (payloadElement.isJsonObject()) {
            JsonObject payloadObject = payloadElement.getAsJsonObject();
            JsonObject deviceInfoObject = null;
            // deviceInfo is used only when it is a JSON object; any other value leaves it null, so
            // the nested lookups below are skipped.
            if (payloadObject.has("deviceInfo")) {
                JsonElement deviceInfoElement = payloadObject.get("deviceInfo");
                if (deviceInfoElement.isJsonObject()) {
                    deviceInfoObject = deviceInfoElement.getAsJsonObject();
                }
            }

            String devEui = null;
            // The EUI is looked up in this order: top-level devEui, then top-level devEUI, then
            // deviceInfo.devEui. The first key that is present wins even if getString gives null
            // for its value, because the later keys in the else-if chain are then not tried.
            if (payloadObject.has("devEui")) {
                devEui = JsonUtils.getString(payloadObject.get("devEui"));
            } else if (payloadObject.has("devEUI")) {
                devEui = JsonUtils.getString(payloadObject.get("devEUI"));
            } else if ((deviceInfoObject != null) && deviceInfoObject.has("devEui")) {
                devEui = JsonUtils.getString(deviceInfoObject.get("devEui"));
            }

            if (devEui == null) {
                master.errorMsg("Invalid Chirpstack JSON data: No devEUI");
                return null;
            }
            
            // Get the device name
            String deviceName = null;
            // The name is optional; when neither location has it, deviceName is left null in the
            // result.
            if (payloadObject.has("deviceName")) {
                deviceName =  JsonUtils.getString(payloadObject.get("deviceName"));
            } else if ((deviceInfoObject != null) && deviceInfoObject.has("deviceName")) {
                deviceName =  JsonUtils.getString(deviceInfoObject.get("deviceName"));
            }

            // "object" wins when both forms are present; on this path the EUI is only lowercased
            // and never goes through the Base64 conversion that the objectJSON path applies.
            if (payloadObject.has("object")) {
                JsonElement dataElement = payloadObject.get("object");
                if (dataElement.isJsonObject()) {
                    payloadData = new ChirpstackPayloadData();
                    payloadData.devEUI = devEui.toLowerCase();
                    payloadData.pointData = dataElement.getAsJsonObject();
                    payloadData.deviceName = deviceName;
                } else {
                    master.errorMsg("Invalid Chirpstack JSON data: Invalid data object");
                }
            } else if (payloadObject.has("objectJSON")) {
                // A null result is reported twice here: once by decodeWebhookPayload's own
                // errorMsg and once more by this setFault.
                payloadData = decodeWebhookPayload(master, payloadObject, devEui, deviceName);
                if (payloadData == null) {
                    master.setFault("Invalid Chirpstack JSON data: Decode failure");
                }
            }
        } else if (payloadElement.isJsonArray()) {
            master.setFault("Chirpstack JSON data invalid (array)");
        } else if (payloadElement.isJsonNull()) {
            master.setFault("Chirpstack JSON data invalid (null)");
        } else  {
            master.setFault("Chirpstack JSON data invalid");
        }
        return payloadData;
    }
 
    /**
     * Decode the JSON objectJSON payload.
     * 
     * @param master    master decoder
     * @param rootObject    root JSON object
     * @param originalDevEui    device EUI
     * @param deviceName    device name
     * 
     * @return decoded payload data; null if decode error
     */
    private static ChirpstackPayloadData decodeWebhookPayload(OssChirpstackMaster master, JsonObject rootObject, String originalDevEui,
                                                              String deviceName) {
        // The guard is repeated here, so this method does not depend on its caller having checked
        // for the key.
        if (!rootObject.has("objectJSON")) {
            master.errorMsg("Invalid Chirpstack JSON data: No data object");
            return null;
        }
        
        JsonElement dataElement = rootObject.get("objectJSON");
        if (!dataElement.isJsonPrimitive()) {
            master.errorMsg("Invalid Chirpstack JSON data: Invalid data type");
            return null;
        }

        // Base64 encoded EUI is converted to hex; otherwise used as is
        String devEui;
        try {
            // Any EUI that is valid Base64 is converted, and that includes a 16-digit hex string,
            // which also decodes as Base64; only text that the decoder rejects is kept unchanged.
            devEui = StrUtils.dataToHex(Base64.getDecoder().decode(originalDevEui), "");
        } catch (Exception base64Exception) {
            devEui = originalDevEui;
        }

        JsonElement decodedDataElement;
        try {
            // The objectJSON value must be a string that itself holds JSON. For example, the text
            // {"temp":21.5} becomes an object whose temp member is 21.5.
            decodedDataElement = JsonParser.parseString(dataElement.getAsString());
        } catch (JsonSyntaxException jsonException) {
            master.errorMsg("Invalid data JSON: " + jsonException.getMessage());
            return null;
        } catch (Exception jsonException) {
            master.errorMsg("Invalid data JSON: " + jsonException);
            return null;
        }
        if (!decodedDataElement.isJsonObject()) {
            master.errorMsg("Invalid Chirpstack JSON data: Invalid data object");
            return null;
        }

        ChirpstackPayloadData payloadData = new ChirpstackPayloadData();
        // The EUI is lowercased here as well, so both payload forms produce EUIs in the same case.
        payloadData.devEUI = devEui.toLowerCase();
        payloadData.pointData = decodedDataElement.getAsJsonObject();
        payloadData.deviceName = deviceName;
        return payloadData;
    }
}
