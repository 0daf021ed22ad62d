package solutions.onesight.ossChirpManager.device;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds the per-device decode settings; BPointsFolder.update passes this component to
 * ChirpstackPointDecoder together with the decoded point data.
 */
@NiagaraType
@NiagaraProperties({
  // Each default and facet here must stay identical to the arguments of the matching newProperty
  // call below, or the declaration and the runtime slot will disagree.
  @NiagaraProperty(
      name = "keyIgnoreList",
      type = "String",
      defaultValue =
          "bytes,cmdID,device_type,firmware_date,hardware_version,payload,protocol_version,report_type,software_version",
      facets = {@Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(60)")}),
  @NiagaraProperty(name = "pinDecodeSlots", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(
      name = "removeOldSlots",
      type = "boolean",
      defaultValue = "false")
})
public class BDeviceConfig
    extends BComponent {

  // region Properties
  /*- KeyIgnoreList property -*/
  /**
   * Comma separated list of keys to ignore in the chirpstack decode.
   *
   * @see #getKeyIgnoreList
   * @see #setKeyIgnoreList
   */
  public static final Property keyIgnoreList =
      newProperty(
          0,
          "bytes,cmdID,device_type,firmware_date,hardware_version,payload,protocol_version,report_type,software_version",
          BFacets.make("fieldWidth", BInteger.make(60)));

  /** Get the {@code keyIgnoreList} property. */
  public String getKeyIgnoreList() {
    // Holds a plain comma-separated string of ChirpStack keys to skip when decoding. Editing it
    // changes only how later payloads are decoded; existing slots are not touched here.
    return getString(keyIgnoreList);
  }

  /** Set the {@code keyIgnoreList} property. */
  public void setKeyIgnoreList(String v) {
    setString(keyIgnoreList, v, null);
  }
  /*-  PinDecodeSlots property -*/
  /**
   * Pin Decode Slots slot.
   *
   * @see #getPinDecodeSlots
   * @see #setPinDecodeSlots
   */
  public static final Property pinDecodeSlots = newProperty(0, true, null);

  /** Get the {@code pinDecodeSlots} property. */
  public boolean getPinDecodeSlots() {
    return getBoolean(pinDecodeSlots);
  }

  /** Set the {@code pinDecodeSlots} property. */
  public void setPinDecodeSlots(boolean v) {
    setBoolean(pinDecodeSlots, v, null);
  }
  /*-  RemoveOldSlots property -*/
  /**
   * Remove Old Slots slot.
   *
   * @see #getRemoveOldSlots
   * @see #setRemoveOldSlots
   */
  public static final Property removeOldSlots = newProperty(0, false, null);

  /** Get the {@code removeOldSlots} property. */
  public boolean getRemoveOldSlots() {
    return getBoolean(removeOldSlots);
  }

  /** Set the {@code removeOldSlots} property. */
  public void setRemoveOldSlots(boolean v) {
    setBoolean(removeOldSlots, v, null);
  }
  // endregion Properties

  // region Type
  @Override
  public Type getType() {
    return TYPE;
  }

  // The type is registered once, when the class loads, and getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BDeviceConfig.class);
  // endregion Type

  // region Icon
  public BIcon getIcon() {
    return BIcon.make("module://ossChirpManager/icons/gear-icon.png");
  }
}
