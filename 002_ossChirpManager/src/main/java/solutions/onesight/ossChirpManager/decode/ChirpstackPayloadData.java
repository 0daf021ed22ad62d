package solutions.onesight.ossChirpManager.decode;

import com.google.gson.JsonObject;

/**
 * ChirpstackPayloadData is a POJO for payload data.
 * 
 */
public class ChirpstackPayloadData {
    /**
     * ChirpstackPayloadDecoder stores devEUI here in lower case.
     */
    public String devEUI; // Device EUI for payload
    public String deviceName; // Device name for payload
    public JsonObject pointData; // Point data for payload    
}
