package solutions.onesight.ossChirpManager.device;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

import solutions.onesight.ossChirpManager.decode.ChirpstackDecodeTask;
import solutions.onesight.ossChirpManager.decode.ChirpstackPayloadData;
import solutions.onesight.ossChirpManager.decode.OssChirpstackMaster;
import solutions.onesight.ossChirpManager.license.OssChirpManagerLicense;
import solutions.onesight.ossChirpManager.log.OssModuleLog;

/**
 * Receives ChirpStack JSON through jsonIn and hands it to a ChirpstackDecodeTask. As the
 * OssChirpstackMaster, it receives the decoded payload in processDevice and pushes it into points.
 */
@NiagaraType
@NiagaraProperties({
  // Each flags value must equal the first argument of the matching newProperty call below, so keep
  // the two in step when changing either one.
  @NiagaraProperty(
      name = "enabled",
      type = "boolean",
      defaultValue = "true"),
  @NiagaraProperty(
      name = "status",
      type = "BStatus",
      defaultValue = "BStatus.ok",
      flags = 73),
  @NiagaraProperty(
      name = "faultCause",
      type = "String",
      defaultValue = "",
      flags = 65,
      facets = {@Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(60)")}),
  @NiagaraProperty(
      name = "jsonIn",
      type = "String",
      defaultValue = "",
      flags = 8,
      facets = {@Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(60)")}),
  @NiagaraProperty(
      name = "devEUI",
      type = "String",
      defaultValue = "",
      flags = 73,
      facets = {@Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(20)")}),
  @NiagaraProperty(
      name = "deviceName",
      type = "String",
      defaultValue = "",
      flags = 65,
      facets = {@Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(60)")}),
  @NiagaraProperty(
      name = "deviceConfig",
      type = "BDeviceConfig",
      defaultValue = "new BDeviceConfig()"),
  @NiagaraProperty(
      name = "points",
      type = "BPointsFolder",
      defaultValue = "new BPointsFolder()"),
  @NiagaraProperty(
      name = "lastUpdate",
      type = "BAbsTime",
      defaultValue = "BAbsTime.NULL",
      flags = 9,
      facets = {@Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.make(true)")}),
  @NiagaraProperty(
      name = "debugEnabled",
      type = "boolean",
      defaultValue = "false",
      flags = 4)
})
@NiagaraAction(name = "changeDevEui", parameterType = "BString", defaultValue = "BString.DEFAULT")
@NiagaraTopic(name = "deviceUpdated", eventType = "BBoolean")
public class BOssChirpstackDevice
    extends BComponent
    implements OssChirpstackMaster {

  // region Properties
  /**
   * Enable or disable this component [true/false].
   *
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);

  /** Get the {@code enabled} property. */
  @Override
  public boolean getEnabled() {
    return getBoolean(enabled);
  }

  /** Set the {@code enabled} property. */
  public void setEnabled(boolean v) {
    setBoolean(enabled, v, null);
  }
  /*- Status property -*/
  /**
   * Status slot.
   *
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(73, BStatus.ok, null);

  /** Get the {@code status} property. */
  public BStatus getStatus() {
    return (BStatus)get(status);
  }

  /** Set the {@code status} property. */
  public void setStatus(BStatus v) {
    set(status, v, null);
  }
  /*- FaultCause property -*/
  /**
   * Fault Cause slot.
   *
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause =
      newProperty(65, "", BFacets.make("fieldWidth", BInteger.make(60)));

  /** Get the {@code faultCause} property. */
  public String getFaultCause() {
    return getString(faultCause);
  }

  /** Set the {@code faultCause} property. */
  public void setFaultCause(String v) {
    setString(faultCause, v, null);
  }
  /*- JSON In property -*/
  /**
   * JSON input slot.
   *
   * @see #getJsonIn
   * @see #setJsonIn
   */
  public static final Property jsonIn =
      newProperty(8, "", BFacets.make("fieldWidth", BInteger.make(60)));

  /** Get the {@code jsonIn} property. */
  public String getJsonIn() {
    return getString(jsonIn);
  }

  /** Set the {@code jsonIn} property. */
  public void setJsonIn(String v) {
    setString(jsonIn, v, null);
  }
  /*- devEUI property -*/
  /**
   * Slot for the unique ID of the device. This MUST match the ID read from the JSON input
   *
   * @see #getDevEUI
   * @see #setDevEUI
   */
  public static final Property devEUI =
      newProperty(73, "", BFacets.make("fieldWidth", BInteger.make(20)));

  /** Get the {@code devEUI} property. */
  public String getDevEUI() {
    return getString(devEUI);
  }

  /** Set the {@code devEUI} property. */
  public void setDevEUI(String v) {
    setString(devEUI, v, null);
  }
  /*- DeviceName property -*/
  /**
   * Name extracted from chirpstack package
   *
   * @see #getDeviceName
   * @see #setDeviceName
   */
  public static final Property deviceName =
      newProperty(65, "", BFacets.make("fieldWidth", BInteger.make(60)));

  /** Get the {@code deviceName} property. */
  public String getDeviceName() {
    return getString(deviceName);
  }

  /** Set the {@code deviceName} property. */
  public void setDeviceName(String v) {
    setString(deviceName, v, null);
  }
  /*-  DeviceConfig property -*/
  /**
   * Slot containing the configuration info for this device
   *
   * @see #getDeviceConfig
   * @see #setDeviceConfig
   */
  public static final Property deviceConfig = newProperty(0, new BDeviceConfig(), null);

  /** Get the {@code deviceConfig} property. */
  public BDeviceConfig getDeviceConfig() {
    return (BDeviceConfig)get(deviceConfig);
  }

  /** Set the {@code deviceConfig} property. */
  public void setDeviceConfig(BDeviceConfig v) {
    set(deviceConfig, v, null);
  }
  /*-  Points property -*/
  /**
   * Slot containing the points of this device
   *
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0, new BPointsFolder(), null);

  /** Get the {@code points} property. */
  public BPointsFolder getPoints() {
    return (BPointsFolder)get(points);
  }

  /** Set the {@code points} property. */
  public void setPoints(BPointsFolder v) {
    set(points, v, null);
  }
  /*- LastUpdate property -*/
  /**
   * Timestamp when device was last updated
   *
   * @see #getLastUpdate
   * @see #setLastUpdate
   */
  public static final Property lastUpdate =
      newProperty(9, BAbsTime.NULL, BFacets.make("showSeconds", BBoolean.make(true)));

  /** Get the {@code lastUpdate} property. */
  public BAbsTime getLastUpdate() {
    return (BAbsTime)get(lastUpdate);
  }

  /** Set the {@code lastUpdate} property. */
  public void setLastUpdate(BAbsTime v) {
    set(lastUpdate, v, null);
  }
  /*- DebugEnable property -*/
  /**
   * Enable or disable extra logging for this device [true/false].
   *
   * @see #getDebugEnabled
   * @see #setDebugEnabled
   */
  public static final Property debugEnabled = newProperty(4, false, null);

  /** Get the {@code debugEnabled} property. */
  @Override
  public boolean getDebugEnabled() {
    return getBoolean(debugEnabled);
  }

  /** Set the {@code debugEnabled} property. */
  public void setDebugEnabled(boolean v) {
    setBoolean(debugEnabled, v, null);
  }
  // endregion Properties

  // region Actions
  /*- ChangeDevEui action -*/
  /**
   * Action to replace the devEui of this device.
   *
   * @see #changeDevEui
   */
  public static final Action changeDevEui = newAction(0, BString.DEFAULT, null);

  /** Invoke the {@code changeDevEui} action. */
  public void changeDevEui(BString parameter) {
    invoke(changeDevEui, parameter, null);
  }
  // endregion Actions

  // region Topics
  /*- DeviceUpdated topic -*/
  /**
   * Event fired when device is updated
   *
   * @see #fireDeviceUpdated
   */
  public static final Topic deviceUpdated = newTopic(0, null);

  /**
   * Fire an event for the {@code deviceUpdated} topic. Fired when device is updated
   *
   * @see #deviceUpdated
   */
  public void fireDeviceUpdated(BBoolean event) {
    fire(deviceUpdated, event, null);
  }
  // endregion Topics

  // region Type
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BOssChirpstackDevice.class);
  // endregion Type

  public BOssChirpstackDevice() {}

  // The id is set before the component is running, so changed() returns early and no decode or
  // status update happens here.
  public BOssChirpstackDevice(String newDevEui) {
    setDevEUI(newDevEui);
  }

  // region Components Overrides
  @Override
  public void changed(Property property, Context context) {

    // Writes made while the component is not running cause no decode or status change. This
    // includes writes made through the constructor.
    if(!isRunning()) {
      return;
    }
    /*
     * Note: every write to a property calls this changed method
     */
    if(property == jsonIn) {
      // An empty jsonIn never starts a decode, so clearing the slot is a no-op.
      if(!getJsonIn().isEmpty()) {
        decodeJsonInput(getJsonIn());
      }

    } else if(property == enabled) {
      // Only the disabled bit is flipped; the fault bit and any other status bits are kept from
      // the current status.
      if(getEnabled()) {
        // Clear the disabled bit in the status
        setStatus(BStatus.makeDisabled(getStatus(), false));
      } else {
        // Set the disabled bit in the status
        setStatus(BStatus.makeDisabled(getStatus(), true));
      }
    }
  }
  // endregion Components Overrides

  // region Action Handlers
  /**
   * Callback for the {@code changeDevEui} action.
   *
   * @see #changeDevEui
   */
  public void doChangeDevEui(BString newDevEui) {
    // The id is trimmed because processDevice compares ids ignoring case but not surrounding
    // whitespace.
    setDevEUI(newDevEui.getString().trim());
  }
  // endregion Action Handlers

  private void decodeJsonInput(String updateData) {

    // The licence is checked before enabled, so an unlicensed device shows the fault even while
    // disabled.
    if(!OssChirpManagerLicense.isLicensed()) {
      setFault("ossChirpManager is not licensed");
      return;
    }

    if(!getEnabled()) {
      return;
    }

    // A lone "-" is treated like empty input, and no task is started for it.
    if(!updateData.isEmpty() && !updateData.equals("-")) {

      // The decode runs in a separate task, so changed() returns without waiting for the points to
      // be updated. The task gets this device as its OssChirpstackMaster.
      ChirpstackDecodeTask updateTask = new ChirpstackDecodeTask(this, updateData);
      updateTask.start();
    }
  }

  @Override
  public void processDevice(ChirpstackPayloadData payloadData) {

    // The first payload to reach a device with no id binds it. After that, a payload whose devEUI
    // differs (ignoring case) changes nothing except the fault, which is cleared below.
    if(getDevEUI().isEmpty()) {
      // no devEUI yet, adopt the one from the payload
      setDevEUI(payloadData.devEUI);
      update(payloadData);
    } else if(payloadData.devEUI.equalsIgnoreCase(getDevEUI())) {

      update(payloadData);
    }

    // The fault is cleared for every payload, matched or not, so one decode clears an earlier
    // fault such as the licence fault.
    clearFault();
  }

  public void update(ChirpstackPayloadData payloadData) {

    // A disabled device skips the whole update, with no points, timestamp or event, although
    // processDevice may already have adopted the devEUI.
    if(getEnabled()) {

      if(getDebugEnabled()) {
        OssModuleLog.debug("Updating device: " + getSlotPath().getBody());
      }

      // Points are written before the timestamp and the event, so deviceUpdated listeners see the
      // new values.
      getPoints().update(getDeviceConfig(), payloadData.pointData);
      setLastUpdate(BAbsTime.now());
      fireDeviceUpdated(BBoolean.TRUE);

      // A payload without a deviceName keeps the previous name instead of blanking it.
      if(payloadData.deviceName != null) {
        setDeviceName(payloadData.deviceName);
      }
    }
  }

  public void clearFault() {
    // Only the fault bit is cleared; the disabled bit set by enabled survives.
    setStatus(BStatus.makeFault(getStatus(), false));
    setFaultCause("");
  }

  @Override
  public void setFault(String faultMessage) {
    // The fault bit is set on top of the existing status, so a disabled device stays disabled and
    // also shows the fault.
    setStatus(BStatus.makeFault(getStatus(), true));
    setFaultCause(faultMessage);
    errorMsg(faultMessage);
  }

  @Override
  public void errorMsg(String errorText) {
    // Messages are prefixed with the component name so entries from several devices can be told
    // apart.
    OssModuleLog.getLog().severe("[" + getName() + "] " + errorText);
  }

  @Override
  public String toString(Context cxt) {

    // The display falls back to devEUI, which is empty until a payload or the action sets it.
    if(getDeviceName().isEmpty()) {
      return getDevEUI();
    } else {
      return getDeviceName();
    }
  }

  // region Icon
  public BIcon getIcon() {
    return BIcon.make("module://ossChirpManager/icons/oss-device.png");
  }
}
