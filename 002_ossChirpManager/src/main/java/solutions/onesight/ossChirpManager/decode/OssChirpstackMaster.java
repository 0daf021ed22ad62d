package solutions.onesight.ossChirpManager.decode;

/**
 * OssChirpstackMaster interface is used for the decode methods of the master
 * module.
 * 
 */
public interface OssChirpstackMaster {
    /**
     * Check if master module enabled.
     * 
     * @return if enabled
     */
    public boolean getEnabled();

    /**
     * Process Chirpstack device data.
     * 
     * @param payloadData   payload data
     */
    public void processDevice(ChirpstackPayloadData payloadData);

    /**
     * Set device fault status.
     * 
     * @param error    error message
     */
    public void setFault(String error);

    /**
     * Report an error message.
     * 
     * @param error error message
     */
    public void errorMsg(String error);

    /**
     * Check if debug is enabled.
     * 
     * @return if debugging enabled
     */
    public boolean getDebugEnabled();
}
