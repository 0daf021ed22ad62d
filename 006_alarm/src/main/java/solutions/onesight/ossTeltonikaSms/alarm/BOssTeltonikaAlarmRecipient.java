package solutions.onesight.ossTeltonikaSms.alarm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;
import javax.baja.util.BFormat;

import solutions.onesight.ossTeltonikaSms.license.OssTeltonikaSmsLicense;
import solutions.onesight.ossTeltonikaSms.log.OssModuleLog;
import solutions.onesight.ossTeltonikaSms.request.HttpRequest;

/*+ ------------ BEGIN COMPONENT STUB DECLARATIONS ------------ +*/

@NiagaraType
@NiagaraProperties({
  // The generated slot code below follows these annotations, so change a property here and
  // regenerate. The %name% fields in the two text formats refer to these property names.
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = 73
  ),
  @NiagaraProperty(
    name = "faultCause",
    type = "String",
    defaultValue = "",
    flags = 65,
    facets = {
      @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)")
    }
  ),
  @NiagaraProperty(
    name = "Output",
    type = "String",
    defaultValue = "",
    flags = 65,
    facets = {
      @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)")
    }
  ),
  @NiagaraProperty(
    name = "teltonikaSmsUrl",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)")
    }
  ),
  @NiagaraProperty(
    name = "teltonikaUser",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)")
    }
  ),
  @NiagaraProperty(
    name = "teltonikaPassword",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)")
    }
  ),
  @NiagaraProperty(
    name = "telephoneNumber",
    type = "String",
    defaultValue = "",
    facets = {
      @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)")
    }
  ),
  @NiagaraProperty(
    name = "normalTextFormat",
    type = "BFormat",
    defaultValue = "BFormat.make(\"Alarm: Normal\\nSource: %alarmSourceName%\\nMessage Text: %alarmMessageText%\\nAlarm Class: %alarmClass%\\nTimestamp: %alarmTimestamp%\")",
    flags = 4
  ),  
  @NiagaraProperty(
    name = "alarmTextFormat",
    type = "BFormat",
    defaultValue = "BFormat.make(\"Alarm: Offnormal\\nSource: %alarmSourceName%\\nMessage Text: %alarmMessageText%\\nAlarm Class: %alarmClass%\\nTimestamp: %alarmTimestamp%\")",
    flags = 4
  ),
  @NiagaraProperty(
    name = "lastAlarmTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 1,
    facets = {
      @Facet(  name = "BFacets.SHOW_SECONDS", value = "BBoolean.make(true)" )
    } 
  ),
  @NiagaraProperty(
    name = "alarmSource",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = {
      @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)")
    }
  ),
  @NiagaraProperty(
    name = "alarmOrd",
    type = "BOrd",
    defaultValue = "BOrd.NULL",
    flags = 1
  ),
  @NiagaraProperty(
    name = "alarmState",
    type = "BSourceState",
    defaultValue = "BSourceState.normal",
    flags = 1
  ),
  @NiagaraProperty(
    name = "alarmAckState",
    type = "BAckState",
    defaultValue = "BAckState.DEFAULT",
    flags = 1
  ),
  @NiagaraProperty(
    name = "alarmSourceName",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = {
      @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)")
    }
  ),
  @NiagaraProperty(
    name = "alarmMessageText",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = {
      @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)")
    }
  ),
  @NiagaraProperty(
    name = "alarmPriority",
    type = "int",
    defaultValue = "0",
    flags = 1
  ),
  @NiagaraProperty(
    name = "alarmClass",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = {
      @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)")
    }
  ),
  @NiagaraProperty(
    name = "alarmTimestamp",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 1,
    facets = {
      @Facet(  name = "BFacets.SHOW_SECONDS", value = "BBoolean.make(true)" )
    } 
  ),
  @NiagaraProperty(
    name = "alarmRecordCount",
    type = "int",
    defaultValue = "0",
    flags = 1
  ),
  @NiagaraProperty(
    name = "teltonikaApiResponse",
    type = "int",
    defaultValue = "0",
    flags = 1
  ),
  @NiagaraProperty(
    name = "teltonikaApiError",
    type = "String",
    defaultValue = "",
    flags = 1,
    facets = {
      @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)")
    }
  ),
  @NiagaraProperty(
    name = "lastTeltonikaApiTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 1,
    facets = {
      @Facet(  name = "BFacets.SHOW_SECONDS", value = "BBoolean.make(true)" )
    } 
  ),
  @NiagaraProperty(
    name = "connectTimeout",
    type = "int",
    defaultValue = "30000",
    flags = 4,
    facets = {
      @Facet( name = "BFacets.UNITS", value = "UnitDatabase.getUnit( \"millisecond\" )" )
    }
  ),
  @NiagaraProperty(
    name = "readTimeout",
    type = "int",
    defaultValue = "30000",
    flags = 4,
    facets = {
      @Facet( name = "BFacets.UNITS", value = "UnitDatabase.getUnit( \"millisecond\" )" )
    }
  ),
  @NiagaraProperty(
    name = "debugEnabled",
    type = "boolean",
    defaultValue = "false",
    flags = 65604
  )
})
@NiagaraActions({
  // sendRequest carries the URL-encoded message text, and handleAlarm invokes it through
  // Clock.schedule.
  @NiagaraAction(
    name = "reset"
  ),
  @NiagaraAction(
    name = "sendRequest",
    parameterType = "BString",
    defaultValue = "BString.DEFAULT",
    flags = 4
  )
})
@NiagaraTopic(
  name = "alarmTrigger",
  eventType = "BBoolean"
)
/*+ ------------ END COMPONENT STUB DECLARATIONS ------------ +*/

/**
 * ossTeltonikaAlarmRecipient is the Teltonika SMS alarm recipient
 *  
 */
public final class BOssTeltonikaAlarmRecipient 
    extends BAlarmRecipient {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(73, BStatus.ok, null);

  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(65, "", BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }

  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  //endregion Property "faultCause"

  //region Property "Output"

  /**
   * Slot for the {@code Output} property.
   * @see #getOutput
   * @see #setOutput
   */
  public static final Property Output = newProperty(65, "", BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code Output} property.
   * @see #Output
   */
  public String getOutput() { return getString(Output); }

  /**
   * Set the {@code Output} property.
   * @see #Output
   */
  public void setOutput(String v) { setString(Output, v, null); }

  //endregion Property "Output"

  //region Property "teltonikaSmsUrl"

  /**
   * Slot for the {@code teltonikaSmsUrl} property.
   * @see #getTeltonikaSmsUrl
   * @see #setTeltonikaSmsUrl
   */
  public static final Property teltonikaSmsUrl = newProperty(0, "", BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code teltonikaSmsUrl} property.
   * @see #teltonikaSmsUrl
   */
  public String getTeltonikaSmsUrl() { return getString(teltonikaSmsUrl); }

  /**
   * Set the {@code teltonikaSmsUrl} property.
   * @see #teltonikaSmsUrl
   */
  public void setTeltonikaSmsUrl(String v) { setString(teltonikaSmsUrl, v, null); }

  //endregion Property "teltonikaSmsUrl"

  //region Property "teltonikaUser"

  /**
   * Slot for the {@code teltonikaUser} property.
   * @see #getTeltonikaUser
   * @see #setTeltonikaUser
   */
  public static final Property teltonikaUser = newProperty(0, "", BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code teltonikaUser} property.
   * @see #teltonikaUser
   */
  public String getTeltonikaUser() { return getString(teltonikaUser); }

  /**
   * Set the {@code teltonikaUser} property.
   * @see #teltonikaUser
   */
  public void setTeltonikaUser(String v) { setString(teltonikaUser, v, null); }

  //endregion Property "teltonikaUser"

  //region Property "teltonikaPassword"

  /**
   * Slot for the {@code teltonikaPassword} property.
   * @see #getTeltonikaPassword
   * @see #setTeltonikaPassword
   */
  public static final Property teltonikaPassword = newProperty(0, "", BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code teltonikaPassword} property.
   * @see #teltonikaPassword
   */
  public String getTeltonikaPassword() { return getString(teltonikaPassword); }

  /**
   * Set the {@code teltonikaPassword} property.
   * @see #teltonikaPassword
   */
  public void setTeltonikaPassword(String v) { setString(teltonikaPassword, v, null); }

  //endregion Property "teltonikaPassword"

  //region Property "telephoneNumber"

  /**
   * Slot for the {@code telephoneNumber} property.
   * @see #getTelephoneNumber
   * @see #setTelephoneNumber
   */
  public static final Property telephoneNumber = newProperty(0, "", BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code telephoneNumber} property.
   * @see #telephoneNumber
   */
  public String getTelephoneNumber() { return getString(telephoneNumber); }

  /**
   * Set the {@code telephoneNumber} property.
   * @see #telephoneNumber
   */
  public void setTelephoneNumber(String v) { setString(telephoneNumber, v, null); }

  //endregion Property "telephoneNumber"

  //region Property "normalTextFormat"

  /**
   * Slot for the {@code normalTextFormat} property.
   * @see #getNormalTextFormat
   * @see #setNormalTextFormat
   */
  public static final Property normalTextFormat = newProperty(4, BFormat.make("Alarm: Normal\nSource: %alarmSourceName%\nMessage Text: %alarmMessageText%\nAlarm Class: %alarmClass%\nTimestamp: %alarmTimestamp%"), null);

  /**
   * Get the {@code normalTextFormat} property.
   * @see #normalTextFormat
   */
  public BFormat getNormalTextFormat() { return (BFormat)get(normalTextFormat); }

  /**
   * Set the {@code normalTextFormat} property.
   * @see #normalTextFormat
   */
  public void setNormalTextFormat(BFormat v) { set(normalTextFormat, v, null); }

  //endregion Property "normalTextFormat"

  //region Property "alarmTextFormat"

  /**
   * Slot for the {@code alarmTextFormat} property.
   * @see #getAlarmTextFormat
   * @see #setAlarmTextFormat
   */
  public static final Property alarmTextFormat = newProperty(4, BFormat.make("Alarm: Offnormal\nSource: %alarmSourceName%\nMessage Text: %alarmMessageText%\nAlarm Class: %alarmClass%\nTimestamp: %alarmTimestamp%"), null);

  /**
   * Get the {@code alarmTextFormat} property.
   * @see #alarmTextFormat
   */
  public BFormat getAlarmTextFormat() { return (BFormat)get(alarmTextFormat); }

  /**
   * Set the {@code alarmTextFormat} property.
   * @see #alarmTextFormat
   */
  public void setAlarmTextFormat(BFormat v) { set(alarmTextFormat, v, null); }

  //endregion Property "alarmTextFormat"

  //region Property "lastAlarmTime"

  /**
   * Slot for the {@code lastAlarmTime} property.
   * @see #getLastAlarmTime
   * @see #setLastAlarmTime
   */
  public static final Property lastAlarmTime = newProperty(1, BAbsTime.NULL, BFacets.make("showSeconds", BBoolean.make(true)));

  /**
   * Get the {@code lastAlarmTime} property.
   * @see #lastAlarmTime
   */
  public BAbsTime getLastAlarmTime() { return (BAbsTime)get(lastAlarmTime); }

  /**
   * Set the {@code lastAlarmTime} property.
   * @see #lastAlarmTime
   */
  public void setLastAlarmTime(BAbsTime v) { set(lastAlarmTime, v, null); }

  //endregion Property "lastAlarmTime"

  //region Property "alarmSource"

  /**
   * Slot for the {@code alarmSource} property.
   * @see #getAlarmSource
   * @see #setAlarmSource
   */
  public static final Property alarmSource = newProperty(1, "", BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code alarmSource} property.
   * @see #alarmSource
   */
  public String getAlarmSource() { return getString(alarmSource); }

  /**
   * Set the {@code alarmSource} property.
   * @see #alarmSource
   */
  public void setAlarmSource(String v) { setString(alarmSource, v, null); }

  //endregion Property "alarmSource"

  //region Property "alarmOrd"

  /**
   * Slot for the {@code alarmOrd} property.
   * @see #getAlarmOrd
   * @see #setAlarmOrd
   */
  public static final Property alarmOrd = newProperty(1, BOrd.NULL, null);

  /**
   * Get the {@code alarmOrd} property.
   * @see #alarmOrd
   */
  public BOrd getAlarmOrd() { return (BOrd)get(alarmOrd); }

  /**
   * Set the {@code alarmOrd} property.
   * @see #alarmOrd
   */
  public void setAlarmOrd(BOrd v) { set(alarmOrd, v, null); }

  //endregion Property "alarmOrd"

  //region Property "alarmState"

  /**
   * Slot for the {@code alarmState} property.
   * @see #getAlarmState
   * @see #setAlarmState
   */
  public static final Property alarmState = newProperty(1, BSourceState.normal, null);

  /**
   * Get the {@code alarmState} property.
   * @see #alarmState
   */
  public BSourceState getAlarmState() { return (BSourceState)get(alarmState); }

  /**
   * Set the {@code alarmState} property.
   * @see #alarmState
   */
  public void setAlarmState(BSourceState v) { set(alarmState, v, null); }

  //endregion Property "alarmState"

  //region Property "alarmAckState"

  /**
   * Slot for the {@code alarmAckState} property.
   * @see #getAlarmAckState
   * @see #setAlarmAckState
   */
  public static final Property alarmAckState = newProperty(1, BAckState.DEFAULT, null);

  /**
   * Get the {@code alarmAckState} property.
   * @see #alarmAckState
   */
  public BAckState getAlarmAckState() { return (BAckState)get(alarmAckState); }

  /**
   * Set the {@code alarmAckState} property.
   * @see #alarmAckState
   */
  public void setAlarmAckState(BAckState v) { set(alarmAckState, v, null); }

  //endregion Property "alarmAckState"

  //region Property "alarmSourceName"

  /**
   * Slot for the {@code alarmSourceName} property.
   * @see #getAlarmSourceName
   * @see #setAlarmSourceName
   */
  public static final Property alarmSourceName = newProperty(1, "", BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code alarmSourceName} property.
   * @see #alarmSourceName
   */
  public String getAlarmSourceName() { return getString(alarmSourceName); }

  /**
   * Set the {@code alarmSourceName} property.
   * @see #alarmSourceName
   */
  public void setAlarmSourceName(String v) { setString(alarmSourceName, v, null); }

  //endregion Property "alarmSourceName"

  //region Property "alarmMessageText"

  /**
   * Slot for the {@code alarmMessageText} property.
   * @see #getAlarmMessageText
   * @see #setAlarmMessageText
   */
  public static final Property alarmMessageText = newProperty(1, "", BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code alarmMessageText} property.
   * @see #alarmMessageText
   */
  public String getAlarmMessageText() { return getString(alarmMessageText); }

  /**
   * Set the {@code alarmMessageText} property.
   * @see #alarmMessageText
   */
  public void setAlarmMessageText(String v) { setString(alarmMessageText, v, null); }

  //endregion Property "alarmMessageText"

  //region Property "alarmPriority"

  /**
   * Slot for the {@code alarmPriority} property.
   * @see #getAlarmPriority
   * @see #setAlarmPriority
   */
  public static final Property alarmPriority = newProperty(1, 0, null);

  /**
   * Get the {@code alarmPriority} property.
   * @see #alarmPriority
   */
  public int getAlarmPriority() { return getInt(alarmPriority); }

  /**
   * Set the {@code alarmPriority} property.
   * @see #alarmPriority
   */
  public void setAlarmPriority(int v) { setInt(alarmPriority, v, null); }

  //endregion Property "alarmPriority"

  //region Property "alarmClass"

  /**
   * Slot for the {@code alarmClass} property.
   * @see #getAlarmClass
   * @see #setAlarmClass
   */
  public static final Property alarmClass = newProperty(1, "", BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code alarmClass} property.
   * @see #alarmClass
   */
  public String getAlarmClass() { return getString(alarmClass); }

  /**
   * Set the {@code alarmClass} property.
   * @see #alarmClass
   */
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  //endregion Property "alarmClass"

  //region Property "alarmTimestamp"

  /**
   * Slot for the {@code alarmTimestamp} property.
   * @see #getAlarmTimestamp
   * @see #setAlarmTimestamp
   */
  public static final Property alarmTimestamp = newProperty(1, BAbsTime.NULL, BFacets.make("showSeconds", BBoolean.make(true)));

  /**
   * Get the {@code alarmTimestamp} property.
   * @see #alarmTimestamp
   */
  public BAbsTime getAlarmTimestamp() { return (BAbsTime)get(alarmTimestamp); }

  /**
   * Set the {@code alarmTimestamp} property.
   * @see #alarmTimestamp
   */
  public void setAlarmTimestamp(BAbsTime v) { set(alarmTimestamp, v, null); }

  //endregion Property "alarmTimestamp"

  //region Property "alarmRecordCount"

  /**
   * Slot for the {@code alarmRecordCount} property.
   * @see #getAlarmRecordCount
   * @see #setAlarmRecordCount
   */
  public static final Property alarmRecordCount = newProperty(1, 0, null);

  /**
   * Get the {@code alarmRecordCount} property.
   * @see #alarmRecordCount
   */
  public int getAlarmRecordCount() { return getInt(alarmRecordCount); }

  /**
   * Set the {@code alarmRecordCount} property.
   * @see #alarmRecordCount
   */
  public void setAlarmRecordCount(int v) { setInt(alarmRecordCount, v, null); }

  //endregion Property "alarmRecordCount"

  //region Property "teltonikaApiResponse"

  /**
   * Slot for the {@code teltonikaApiResponse} property.
   * @see #getTeltonikaApiResponse
   * @see #setTeltonikaApiResponse
   */
  public static final Property teltonikaApiResponse = newProperty(1, 0, null);

  /**
   * Get the {@code teltonikaApiResponse} property.
   * @see #teltonikaApiResponse
   */
  public int getTeltonikaApiResponse() { return getInt(teltonikaApiResponse); }

  /**
   * Set the {@code teltonikaApiResponse} property.
   * @see #teltonikaApiResponse
   */
  public void setTeltonikaApiResponse(int v) { setInt(teltonikaApiResponse, v, null); }

  //endregion Property "teltonikaApiResponse"

  //region Property "teltonikaApiError"

  /**
   * Slot for the {@code teltonikaApiError} property.
   * @see #getTeltonikaApiError
   * @see #setTeltonikaApiError
   */
  public static final Property teltonikaApiError = newProperty(1, "", BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code teltonikaApiError} property.
   * @see #teltonikaApiError
   */
  public String getTeltonikaApiError() { return getString(teltonikaApiError); }

  /**
   * Set the {@code teltonikaApiError} property.
   * @see #teltonikaApiError
   */
  public void setTeltonikaApiError(String v) { setString(teltonikaApiError, v, null); }

  //endregion Property "teltonikaApiError"

  //region Property "lastTeltonikaApiTime"

  /**
   * Slot for the {@code lastTeltonikaApiTime} property.
   * @see #getLastTeltonikaApiTime
   * @see #setLastTeltonikaApiTime
   */
  public static final Property lastTeltonikaApiTime = newProperty(1, BAbsTime.NULL, BFacets.make("showSeconds", BBoolean.make(true)));

  /**
   * Get the {@code lastTeltonikaApiTime} property.
   * @see #lastTeltonikaApiTime
   */
  public BAbsTime getLastTeltonikaApiTime() { return (BAbsTime)get(lastTeltonikaApiTime); }

  /**
   * Set the {@code lastTeltonikaApiTime} property.
   * @see #lastTeltonikaApiTime
   */
  public void setLastTeltonikaApiTime(BAbsTime v) { set(lastTeltonikaApiTime, v, null); }

  //endregion Property "lastTeltonikaApiTime"

  //region Property "connectTimeout"

  /**
   * Slot for the {@code connectTimeout} property.
   * @see #getConnectTimeout
   * @see #setConnectTimeout
   */
  public static final Property connectTimeout = newProperty(4, 30000, BFacets.make("units", UnitDatabase.getUnit( "millisecond" )));

  /**
   * Get the {@code connectTimeout} property.
   * @see #connectTimeout
   */
  public int getConnectTimeout() { return getInt(connectTimeout); }

  /**
   * Set the {@code connectTimeout} property.
   * @see #connectTimeout
   */
  public void setConnectTimeout(int v) { setInt(connectTimeout, v, null); }

  //endregion Property "connectTimeout"

  //region Property "readTimeout"

  /**
   * Slot for the {@code readTimeout} property.
   * @see #getReadTimeout
   * @see #setReadTimeout
   */
  public static final Property readTimeout = newProperty(4, 30000, BFacets.make("units", UnitDatabase.getUnit( "millisecond" )));

  /**
   * Get the {@code readTimeout} property.
   * @see #readTimeout
   */
  public int getReadTimeout() { return getInt(readTimeout); }

  /**
   * Set the {@code readTimeout} property.
   * @see #readTimeout
   */
  public void setReadTimeout(int v) { setInt(readTimeout, v, null); }

  //endregion Property "readTimeout"

  //region Property "debugEnabled"

  /**
   * Slot for the {@code debugEnabled} property.
   * @see #getDebugEnabled
   * @see #setDebugEnabled
   */
  public static final Property debugEnabled = newProperty(65604, false, null);

  /**
   * Get the {@code debugEnabled} property.
   * @see #debugEnabled
   */
  public boolean getDebugEnabled() { return getBoolean(debugEnabled); }

  /**
   * Set the {@code debugEnabled} property.
   * @see #debugEnabled
   */
  public void setDebugEnabled(boolean v) { setBoolean(debugEnabled, v, null); }

  //endregion Property "debugEnabled"

  //region Action "reset"

  /**
   * Slot for the {@code reset} action.
   * @see #reset()
   */
  public static final Action reset = newAction(0, null);

  /**
   * Invoke the {@code reset} action.
   * @see #reset
   */
  public void reset() { invoke(reset, null, null); }

  //endregion Action "reset"

  //region Action "sendRequest"

  /**
   * Slot for the {@code sendRequest} action.
   * @see #sendRequest(BString parameter)
   */
  public static final Action sendRequest = newAction(4, BString.DEFAULT, null);

  /**
   * Invoke the {@code sendRequest} action.
   * @see #sendRequest
   */
  public void sendRequest(BString parameter) { invoke(sendRequest, parameter, null); }

  //endregion Action "sendRequest"

  //region Topic "alarmTrigger"

  /**
   * Slot for the {@code alarmTrigger} topic.
   * @see #fireAlarmTrigger
   */
  public static final Topic alarmTrigger = newTopic(0, null);

  /**
   * Fire an event for the {@code alarmTrigger} topic.
   * @see #alarmTrigger
   */
  public void fireAlarmTrigger(BBoolean event) { fire(alarmTrigger, event, null); }

  //endregion Topic "alarmTrigger"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOssTeltonikaAlarmRecipient.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
 
  /**
   * Start the alarm recipient by checking the license.
   * If not licensed then fault the recipient, otherwise set the status
   * from the enabled flag.
   *  
   */
  @Override
  public void started() throws Exception {
    licenseAllocationValid = false;

    // When unlicensed, started returns before any status is set from enabled, so the recipient
    // stays faulted.
    if (!OssTeltonikaSmsLicense.checkLicense()) {
      setFault("ossTeltonikaSms is not licensed");
      return;
    }
    // started replaces the whole status, so a fault left from an earlier run is cleared unless the
    // license check above faults again.
    if (getEnabled()) {
      setStatus(BStatus.ok);
    }
    else {
      setStatus(BStatus.disabled);
    }
    setFaultCause("");
  }

  /**
   * Notify the recipient before it stops.
   */
  @Override
  public void stopped() {
  }

  /**
   * The property change callback handler is called when any slot or dynamic
   * slot value is changed.  In the case of this component, the license is checked
   * first and nothing more is done if it is not licensed.  A change of the enabled
   * property updates the disabled bit of the status.
   *  
   * @param property - The property object that changed
   * @param cxt - The context object associated with the property change
   */
  @Override
  public void changed(Property property, Context cxt) {
    // Changes made before the component is running, such as while loading, are ignored. A running
    // but unlicensed component stops at the license check below, before the enabled handling.
    if (!isRunning()) return;

    // Trap enabled property
    if (checkLicense(false)) return;
    // makeDisabled changes only the disabled bit, so a fault bit set earlier survives toggling
    // enabled.
    if (property == enabled) {
      if (getEnabled()) {
        setStatus(BStatus.makeDisabled(getStatus(), false));
      }
      else {
        setStatus(BStatus.makeDisabled(getStatus(), true));
      }
    }
  }
  
  // Clears only the captured alarm details and API results. Settings, status and faultCause are
  // untouched.
  public void doReset() {
    setLastAlarmTime(BAbsTime.NULL);
    setAlarmSource("");
    setAlarmOrd(BOrd.NULL);
    setAlarmState(BSourceState.normal);
    setAlarmAckState(BAckState.DEFAULT);
    setAlarmSourceName("");
    setAlarmMessageText("");
    setAlarmPriority(0);
    setAlarmClass("");
    setAlarmTimestamp(BAbsTime.NULL);
    setAlarmRecordCount(0);
    setTeltonikaApiResponse(0);
    setTeltonikaApiError("");
    setLastTeltonikaApiTime(BAbsTime.NULL);   
  }
  
  /**
   * Handle an alarm by storing its information and scheduling the SMS request.
   *  
   */
  @Override
  public void handleAlarm(BAlarmRecord ar) {
    // Check to see if licensed and if the recipient is enabled
    if (checkLicense(true)) return;
    
    // A disabled recipient drops the alarm without a fault and stores nothing.
    if (!getEnabled()) {
      debugMsg("Disabled");
      return;
    }
    // The URL is checked before anything is stored, so a missing URL leaves the previous alarm
    // details in place.
    if (getTeltonikaSmsUrl().trim().isEmpty()) {
      setFault("Teltonika SMS URL is not set");
      return;
    }

    // Store the alarm information
    setLastAlarmTime(ar.getTimestamp());
    // Only the first ord of the alarm source is used. alarmSource keeps the shortened path and
    // alarmOrd keeps the full ord.
    setAlarmSource(simplifySource(ar.getSource().get(0)));
    setAlarmOrd(ar.getSource().get(0));
    setAlarmState(ar.getSourceState());
    setAlarmAckState(ar.getAckState());
    setAlarmPriority(ar.getPriority());
    setAlarmClass(ar.getAlarmClass());
    setAlarmTimestamp(ar.getTimestamp());
    // Counts only alarms that passed the license, enabled and URL checks. Only doReset sets it
    // back to zero.
    setAlarmRecordCount(getAlarmRecordCount() + 1);
    
    BObject sourceName = ar.getAlarmFacet("sourceName");
    BObject messageText = ar.getAlarmFacet("msgText");
    if (sourceName != null) {
      setAlarmSourceName(sourceName.toString());
    }
    else {
      setAlarmSourceName("unknown");
    }
    // If the alarm has no msgText facet, this property is cleared. A missing sourceName facet is
    // instead replaced with "unknown".
    if (messageText != null) {
      setAlarmMessageText(messageText.toString());
    }
    else {
      setAlarmMessageText("");
    }
    debugMsg("Alarm: " + getAlarmSource() + " = " + getAlarmState());
    
    // Create the request body, based on the alarm state
    BString requestBody = null;
      
    // Normal state
    if (ar.getSourceState().getOrdinal() == 0) {
      // BFormat resolves the %name% fields against this component, so the alarm properties must be
      // set above before formatting. A renamed property breaks any format that names it. The code
      // treats source state ordinal 0 as normal, and every other state uses alarmTextFormat.
      requestBody = BString.make(getNormalTextFormat().format(this));
    }
    // Not normal
    else {
      requestBody = BString.make(getAlarmTextFormat().format(this));
    }
    
    // The result is then scheduled as the sendRequest action 1 millisecond later, so the HTTP call
    // does not run inside handleAlarm.
    try {
      // The formatted text is URL-encoded here, once, because doSendRequest appends it to the
      // query string as it is. For example "Alarm: Normal\nSource" becomes
      // "Alarm%3A+Normal%0ASource".
      requestBody = BString.make(URLEncoder.encode(requestBody.toString(), "UTF-8"));
    } catch (NullPointerException | UnsupportedEncodingException encodeException) {
      setFault("Invalid request body");
    }
    
    // Send the request
    Clock.schedule(this, BRelTime.make(1), sendRequest, requestBody);
  }
  
  /**
   * Send the http request to the url.
   *  
   */
  public void doSendRequest(BString requestBody) {
    // Check to see if licensed
    if (checkLicense(true)) return;

    // Check URL
    if (getTeltonikaSmsUrl().trim().isEmpty()) {
      // Each setting is checked again here because it can change between handleAlarm and the
      // scheduled send. Only the first missing setting becomes the faultCause.
      setFault("Teltonika SMS URL is not set");
      return;
    }

    // Check User
    if (getTeltonikaUser().trim().isEmpty()) {
      setFault("Teltonika User is not set");
      return;
    }

    // Check Password
    if (getTeltonikaPassword().trim().isEmpty()) {
      setFault("Teltonika Password is not set");
      return;
    }

    // Check Number
    if (getTelephoneNumber().trim().isEmpty()) {
      setFault("Telephone Number is not set");
      return;
    }

    // An empty or whitespace-only body is logged as an error, but the recipient is not faulted.
    if (requestBody == null || requestBody.getString().trim().isEmpty()) {
      OssModuleLog.error(getLogPrefix() + "Invalid request body");
      return;
    }
    
    String bodyText = requestBody.getString().trim();  
    // The length is that of the encoded text, so each newline counts as three characters ("%0A").
    debugMsg("Teltonika SMS message size = " + bodyText.length());

    // No extra header fields are sent
    HashMap<String, String> headerFields = new HashMap<>();
        
    // Create Teltonika string
    String encodedPassword = URLEncoder.encode(getTeltonikaPassword().trim(), StandardCharsets.UTF_8);
    String requestUrl = getTeltonikaSmsUrl().trim();
    requestUrl += "/cgi-bin/sms_send?username=";
    requestUrl += URLEncoder.encode(getTeltonikaUser().trim(), StandardCharsets.UTF_8);
    requestUrl += "&password=";
    requestUrl += encodedPassword;
    requestUrl += "&number=";
    requestUrl += URLEncoder.encode(getTelephoneNumber().trim(), StandardCharsets.UTF_8);
    requestUrl += "&text=";
    // The text was already URL-encoded in handleAlarm, so it is appended without encoding.
    // Encoding it again here would turn "%0A" into "%250A". User, password and number are trimmed
    // and URL-encoded here.
    requestUrl += requestBody.getString().trim();
    
    // Log and show the request without the password
    String maskedUrl = requestUrl.replace("&password=" + encodedPassword + "&number=", "&password=****&number=");
    // The masked copy replaces the exact text "&password=<encoded password>&number=". It hides
    // the password only while the number parameter follows the password directly, as built above.
    // Moving or renaming either parameter would put the password into the log and into the Output
    // property.
    OssModuleLog.message(maskedUrl);
    setOutput(maskedUrl);
    
    // Send Request
    HttpRequest request = new HttpRequest(requestUrl, "GET", headerFields, getConnectTimeout(), getReadTimeout(), MAX_RESPONSE_SIZE);
    // The request logs under this component's name and follows the debugEnabled value read at the
    // time of sending.
    request.setDebugEnabled(getDebugEnabled());
    request.setDebugIdent(getName());
    
    debugMsg("Teltonika SMS Request");
    request.sendRequest();
    // The response code and the call time are recorded whether or not the request succeeded.
    setTeltonikaApiResponse(request.getResponseCode());
    setLastTeltonikaApiTime(BAbsTime.now());

    // Fault if not successful - else clear faults
    if (request.getRequestSuccess()) {
      // Setting ok replaces the whole status, which clears any fault bit and any disabled bit set
      // earlier.
      setStatus(BStatus.ok);
      setFaultCause("");
      debugMsg("Teltonika SMS Success");
    }
    else {
      // teltonikaApiError is written only on failure. A later success leaves the last error text
      // in place until doReset.
      setTeltonikaApiError(request.getResponseError());
      setFault(request.getFaultMessage());
    }
  }
  
  //Strip everything up to and including "slot:/" from the source ord
  public String simplifySource(BOrd sourceOrd) {
    String sourcePath = sourceOrd.encodeToString();

    // For example, an ord ending in "slot:/Drivers/Point1" gives "Drivers/Point1". Only the first
    // "slot:/" counts.
    int slotStrIndex = sourcePath.indexOf("slot:/");
    if (slotStrIndex >= 0) {
      // 6 is the length of "slot:/". Without that text the whole encoded ord is returned
      // unchanged.
      sourcePath = sourcePath.substring(slotStrIndex + 6);
    }

    return sourcePath;
  }
  
  /**
   * Check the integration to ensure it has a valid license.
   * If alwaysReport is true then set the fault even if the status is not ok.
   *  
   * @return true if a fault condition found, false otherwise
   */
  private boolean checkLicense(boolean alwaysReport) {
    // Returns true when unlicensed, so callers return early on true. With alwaysReport false the
    // fault is set only while the status is ok, so repeated property changes do not log the same
    // fault again. handleAlarm and doSendRequest pass true and log every time.
    if (!OssTeltonikaSmsLicense.isLicensed()) {
      // If status is ok or we always report
      if (getStatus().isOk() || alwaysReport) {
        setFault("ossTeltonikaSms is not licensed");
      }
      return true;
    }
    return false;
  }
  
  // The fault bit is added to the current status, so other bits such as disabled stay set. Every
  // call also writes an error log line, even when the same fault is already shown.
  private void setFault(String faultMessage) {
    // Fault the component
    setStatus(BStatus.makeFault(getStatus(), true));
    setFaultCause(faultMessage);
    
    // Generate log entry
    OssModuleLog.error(getLogPrefix() + faultMessage);
  }
  
  // debugEnabled is read at each call, so toggling it takes effect at once.
  private void debugMsg(String debugMessage) {
    if (getDebugEnabled()) {
      OssModuleLog.debug(getLogPrefix() + debugMessage);
    }
  }
  
  // For a component named "SmsRecipient" the prefix is "[SmsRecipient] ".
  private String getLogPrefix() {
    return "[" + getName() + "] ";
  }

  /**
   * Get the icon for this slot.
   */
  public BIcon getIcon() {
    return BIcon.make("module://ossTeltonikaSms/icons/oss-icon.png");
  }

  // ------------------------------------------------------------------------
  // Private Fields
  // ------------------------------------------------------------------------
  
  private boolean licenseAllocationValid = false;
  // Passed to every HttpRequest built in doSendRequest as its last constructor argument.
  private static final int MAX_RESPONSE_SIZE = 100;
}
