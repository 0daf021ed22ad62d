package solutions.onesight.ossChirpManager.decode;

/**
 * ChirpstackDecodeTask will decode the chirpstack payload data and process it.
 * 
 */
public class ChirpstackDecodeTask extends Thread {
    /**
     * Constructor.
     * 
     * @param newMaster     master decoder
     * @param newUpdateData update data to process
     */
    public ChirpstackDecodeTask(OssChirpstackMaster newMaster, String newUpdateData) {
        this.master = newMaster;
        this.updateData = newUpdateData;
        setName("OSS-ChirpstackDecodeTask");
    }
    
    /**
     * Override method for runnable process.
     */
    @Override
    public void run() {
        // The thread id is appended here so that concurrent decode tasks get distinct names. The
        // constructor only sets the shared base name.
        Thread.currentThread().setName("OSS-ChirpstackDecodeTask-" + getId());
        try {
            processDeviceJson();
        } catch (Exception updateException) {
            // Any exception from decoding or device processing ends here as a fault on the master
            // rather than escaping the thread. The stack trace is printed only when debug is
            // enabled.
            master.setFault("Update exception: " + updateException);
            if (master.getDebugEnabled()) {
                updateException.printStackTrace();
            }
        }
    }
    
    /**
     * Process JSON device data.
     */
    private void processDeviceJson() {
        // Invalid data
        if ((updateData == null) || updateData.isEmpty() || updateData.equals("-")) {
            // A lone "-" counts as no data, the same as null or empty, and is dropped without a
            // fault.
            return;
        }

        // Not enabled
        if (!master.getEnabled()) {
            // A disabled master drops the update silently. No fault is set and nothing is decoded.
            return;
        }
       
        // Decode the data
        ChirpstackPayloadData payloadData = ChirpstackPayloadDecoder.getPayloadData(master, updateData);
        if (payloadData != null) {
            // Process the JSON data
            master.processDevice(payloadData);
        }
    }

    private final OssChirpstackMaster master; // Chirpstack master
    
    private final String updateData; // Update data to process
}
