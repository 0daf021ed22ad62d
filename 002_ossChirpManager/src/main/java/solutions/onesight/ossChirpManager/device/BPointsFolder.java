package solutions.onesight.ossChirpManager.device;

import com.google.gson.JsonObject;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

import solutions.onesight.ossChirpManager.decode.ChirpstackPointDecoder;

/**
 * Folder holding the points of a device, updated from decoded chirpstack data.
 */
@NiagaraType
@NiagaraAction(name = "deleteDecodeSlots")
public class BPointsFolder
    extends BFolder {

  /*- Delete Decode Slots action -*/
  /**
   * Delete decodeSlots
   *
   * @see #deleteDecodeSlots
   */
  public static final Action deleteDecodeSlots = newAction(0, null);

  /** Invoke the {@code deleteDecodeSlots} action. */
  public void deleteDecodeSlots() {
    invoke(deleteDecodeSlots, null, null);
  }

  // region Type
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BPointsFolder.class);
  // endregion Type

  // region Action Handlers
  /**
   * Callback for the {@code deleteDecodeSlots} action. Removes dynamic double, boolean and
   * string slots.
   *
   * @see #deleteDecodeSlots
   */
  public void doDeleteDecodeSlots() {
    // The loop walks the array fetched before any removal, so removing slots does not disturb the
    // iteration.
    for(Property prop : getDynamicPropertiesArray()) {
      BValue slot = get(prop);
      // Only dynamic double, boolean and string values are removed. Other dynamic children, such
      // as components, and all frozen slots are kept.
      if(slot instanceof BDouble || slot instanceof BBoolean || slot instanceof BString) {
        remove(prop);
      }
    }
  }
  /**
   * Update the points data
   *
   * @param config device configuration
   * @param dataElement decoded point data
   */
  public void update(BDeviceConfig config, JsonObject dataElement) {

    // This folder only passes itself and the config along; ChirpstackPointDecoder decides which
    // slots are created, changed or removed.
    ChirpstackPointDecoder.processPoints(this, config, dataElement);
  }

  public BIcon getIcon() {
    return BIcon.std("pointFolder.png");
  }

}
