/*
 * Turns a decoded JSON object of point data into dynamic properties on a Baja component, one
 * property per value. processPoints walks the top-level keys in sorted order, skips names in the
 * device's ignore list and hands each remaining key to processDataItem. That method writes
 * primitives directly, flattens one-level objects into itemName_key slots and turns gas arrays
 * into numeric slots. Each slot name that is written or kept goes into slotsAdded, which
 * removeOldSlots uses, when the config asks for it, to delete dynamic Double, Boolean and String
 * properties that are no longer in the payload.
 */
package solutions.onesight.ossChirpManager.decode;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;

import solutions.onesight.ossChirpManager.device.BDeviceConfig;
import solutions.onesight.ossChirpManager.log.OssModuleLog;
import solutions.onesight.ossChirpManager.utils.JsonUtils;

/**
 * ChirpstackPointDecoder is used to process the Chirpstack JSON elements and make the points.
 * 
 */
public class ChirpstackPointDecoder {
    /**
     * Process Chirpstack JSON elements.
     * 
     * @param slotParent    slot parent
     * @param config   device configuration
     * @param dataElement   JSON data
     */
    public static void processPoints(BComponent slotParent, BDeviceConfig config, JsonElement dataElement) {
        try {
            JsonObject dataObject = dataElement.getAsJsonObject();
            // The keys are sorted so that new slots are added in alphabetical order whatever the
            // payload's key order.
            String[] keySet = dataObject.keySet().toArray(new String[0]);
            Arrays.sort(keySet);

            // Housekeeping for old slots
            ArrayList<String> slotsAdded = new ArrayList<>();

            for (String dataKey : keySet) {
                // The ignore list is split on commas, with whitespace around each comma dropped,
                // so "rssi , snr" gives rssi and snr. Whitespace at the very start or end of the
                // whole string is kept. Names match exactly and are case-sensitive, and the list
                // is split again for every key.
                if (Arrays.asList(config.getKeyIgnoreList().split("\\s*,\\s*")).contains(dataKey)) continue;
                JsonElement dataItem = dataObject.get(dataKey);
    
                processDataItem (slotParent, config, dataKey, dataItem, slotsAdded);
            }
    
            // Clear any old slots
            if (config.getRemoveOldSlots()) {
                // Removal runs only after every key has been processed, so slots from all branches
                // are already in the list; if an exception escapes the loop, the catch below skips
                // removal entirely.
                removeOldSlots(slotParent, slotsAdded);
            }
        } catch (Exception processException) {
            // Any exception, for example when dataElement is not an object, aborts the rest of
            // this payload and is only logged.
            OssModuleLog.error("Points processing exception [" + slotParent.getSlotPath() + "]: " + processException.getMessage());
        }
    }

    /**
     * Process a JSON data item.
     * 
     * @param slotParent    slot parent
     * @param config   device configuration
     * @param itemName  item name
     * @param dataElement   JSON data
     * @param slotsAdded    array of current active slots
     */
    private static void processDataItem (BComponent slotParent, BDeviceConfig config, String itemName, JsonElement dataElement, ArrayList<String> slotsAdded) {
        // READONLY is always set; SUMMARY is added only when pinning is configured.
        int slotFlags = Flags.READONLY; // Slot flags for add/set
        if (config.getPinDecodeSlots()) {
            slotFlags = Flags.READONLY | Flags.SUMMARY; // Pinned
        }

        if (dataElement.isJsonPrimitive()) {
            BValue newValue = createNewValue(dataElement);

            if (newValue != null) {
                // The escaped name is what gets recorded in slotsAdded, so removeOldSlots compares
                // it against property names in the same escaped form.
                String slotName = SlotPath.escape(itemName);
                Property valueSlot = slotParent.getProperty(slotName);
                
                if (valueSlot == null) {
                    slotParent.add(slotName, newValue, slotFlags);
                } else if (valueSlot.getType().equals(newValue.getType())) {
                    slotParent.set(valueSlot, newValue);
                    
                    // The existing flags are ORed in, so flags are only ever added; turning
                    // pinning off later does not unpin slots that already exist.
                    slotFlags = slotFlags | slotParent.getFlags(valueSlot);
                    slotParent.setFlags(valueSlot, slotFlags);
                } else {
                    OssModuleLog.error("Mismatched type: " + slotParent.getSlotPath().getBody()  + "/"  + slotName);
                }

                slotsAdded.add(slotName);
            } else {
                OssModuleLog.error("Invalid data type: " + slotParent.getSlotPath().getBody()  + "/"  + itemName);                
            }
        } else if (dataElement.isJsonArray()) {
            // JSON arrays and objects go to their helpers with the same flags; a JSON null falls
            // through to the last branch and is logged.
            processDataArray (slotParent, itemName, dataElement.getAsJsonArray(), slotFlags, slotsAdded);
        } else if (dataElement.isJsonObject()) {
            processDataObject (slotParent, itemName, dataElement.getAsJsonObject(), slotFlags, slotsAdded);
        } else {
            OssModuleLog.error("Invalid data element: " + slotParent.getSlotPath().getBody()  + "/"  + itemName);            
        }
    }

    /**
     * Process a JSON array data item.
     * 
     * @param slotParent    slot parent
     * @param itemName  item name
     * @param dataArray   JSON data array
     * @param slotFlags slot flags
     * @param slotsAdded    array of current active slots
     */
    private static void processDataArray (BComponent slotParent, String itemName, JsonArray dataArray, int slotFlags,
                                          ArrayList<String> slotsAdded) {
        if (dataArray.size() > 0) {
            for(JsonElement arrayElement: dataArray) {
                if (arrayElement.isJsonArray()) {
                    JsonArray subArray = arrayElement.getAsJsonArray();
                    // Only inner arrays of exactly three elements are used, with index 1 as the
                    // name and index 2 as the value; index 0 is ignored, and any other element is
                    // skipped without a log.
                    if (subArray.size() == 3) {
                        String gasName = JsonUtils.getString(subArray.get(1));
                        Number gasConcentration = JsonUtils.getNumber(subArray.get(2));
                        if ((gasName != null) && (gasConcentration != null)) {
                            // For example, itemName "gas_ppm" with name "Carbon Monoxide" gives
                            // "Carbon_Monoxide" plus "_ppm", then "carbon_monoxide_ppm"; itemName
                            // "level" gives "carbon_monoxidelevel".
                            String slotName = gasName.replaceAll("\\s+","_");
                            if (itemName.startsWith("gas_")) {
                                slotName = slotName + itemName.substring(3);
                            } else {
                                slotName = slotName + itemName;                                
                            }
                            slotName = SlotPath.escape(slotName.toLowerCase());

                            BDouble propertyValue = BDouble.make(gasConcentration.doubleValue());
                            // Unlike the other branches, an existing slot that is not a BDouble is
                            // left unchanged without a log, and an existing slot's flags are not
                            // updated; the name is recorded either way.
                            BValue currentValue = slotParent.get(slotName);
                            if (currentValue == null) {
                                slotParent.add(slotName, propertyValue, slotFlags);
                            } else if (currentValue instanceof BDouble) {
                                slotParent.set(slotName, propertyValue);
                            }
                            slotsAdded.add(slotName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Process a JSON object data item.
     * 
     * @param slotParent    slot parent
     * @param itemName  item name
     * @param dataObject   JSON data object
     * @param slotFlags slot flags
     * @param slotsAdded    array of current active slots
     */
    private static void processDataObject(BComponent slotParent, String itemName, JsonObject dataObject, int slotFlags,
                                          ArrayList<String> slotsAdded) {
        String[] keySet = dataObject.keySet().toArray(new String[0]);
        Arrays.sort(keySet);

        for (String entryKey: keySet) {
            // For example, item "battery" with key "voltage" gives "battery_voltage", and the
            // combined name is escaped as a whole.
            String slotName = SlotPath.escape(itemName + "_" + entryKey);
            JsonElement entryElement = dataObject.get(entryKey);
            if (entryElement.isJsonPrimitive()) {
                BValue entryValue = createNewValue(entryElement);
                if (entryValue != null) {
                    Property valueSlot = slotParent.getProperty(slotName);
                    if (valueSlot == null) {
                        slotParent.add(slotName, entryValue, slotFlags);
                    } else if (valueSlot.getType().equals(entryValue.getType())) {
                        slotParent.set(valueSlot, entryValue);

                        slotParent.setFlags(valueSlot, slotFlags | slotParent.getFlags(valueSlot));
                    } else {
                        OssModuleLog.error("Mismatched type: " + slotParent.getSlotPath().getBody()  + "/"  + slotName);
                    }

                    slotsAdded.add(slotName);
                } else {
                    OssModuleLog.error("Invalid data type: " + slotParent.getSlotPath().getBody()  + "/"  + itemName);
                }
            } else {
                // Only one level is flattened; a nested object or array inside an object item is
                // logged and skipped.
                OssModuleLog.error("Nested objects and arrays not supported: " + slotParent.getSlotPath().getBody()  + "/"  + itemName);
            }   
        }
    }

    /**
     * Create the new value.
     * 
     * @param dataElement   JSON element
     * 
     * @return value; null if unknown type
     */
    private static BValue createNewValue(JsonElement dataElement) {
        BValue newValue = null;
        if (dataElement.isJsonPrimitive()) {
            JsonPrimitive dataPrimitive = dataElement.getAsJsonPrimitive();
            if (dataPrimitive.isNumber()) {
                // Every JSON number becomes a BDouble, so integers are stored as doubles; a JSON
                // null or a non-primitive gives null.
                newValue = BDouble.make(dataPrimitive.getAsDouble());
            } else if (dataPrimitive.isBoolean()) {
                newValue = BBoolean.make(dataPrimitive.getAsBoolean());
            } else if (dataPrimitive.isString()) {
                newValue = BString.make(dataPrimitive.getAsString());
            }
        }

        return newValue;
    }

    /**
     * Remove old (unused) slots.
     * 
     * @param slotParent    slot parent
     * @param slotsAdded    array of current active slots
     */
    private static void removeOldSlots (BComponent slotParent, ArrayList<String> slotsAdded) {
        // Only dynamic properties of the three value types created here are removed; other dynamic
        // children, such as components, are always kept.
        for (Property prop: slotParent.getDynamicPropertiesArray()) {
            if (!slotsAdded.contains(prop.getName())) {
                BValue slot = slotParent.get(prop);
                if ((slot instanceof BDouble) || (slot instanceof BBoolean) || (slot instanceof BString)) {
                    slotParent.remove(prop);
                }
            }
        }    
    }   
}
