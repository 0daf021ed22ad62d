/*
 * Forwards alarm records from the Niagara alarm system to a Teams incoming webhook as Adaptive
 * Card JSON. When a record reaches handleAlarm, its fields are copied into read-only properties,
 * and one of two hidden BFormat card templates is filled from those properties. The resulting body
 * goes to the hidden sendRequest action through a one-shot clock timer, so the HTTP POST happens
 * after the alarm callback has returned. doSendRequest posts the body through HttpRequest and
 * records the response code, time and any error on the component. A license seat is taken in
 * started and released in stopped; the licenseAllocationValid flag they share gates alarm
 * handling, sending and property changes through checkLicense, and faults are reported through
 * setFault.
 */
package solutions.onesight.ossTeamsTools.alarm;

import java.util.HashMap;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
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
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;
import javax.baja.util.BFormat;

import solutions.onesight.ossTeamsTools.license.OssTeamsToolsLicense;
import solutions.onesight.ossTeamsTools.log.OssModuleLog;
import solutions.onesight.ossTeamsTools.request.HttpRequest;

// @formatter:off

@NiagaraType

@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = 73)
@NiagaraProperty(name = "faultCause", type = "String", defaultValue = "", flags = 65, facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)"))
@NiagaraProperty(name = "teamsWebhookUrl", type = "String", defaultValue = "", facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)"))
@NiagaraProperty(name = "normalCardFormat", type = "BFormat", defaultValue = "BFormat.make( \"{\\\"type\\\":\\\"message\\\",\\\"attachments\\\":[{\\\"contentType\\\":\\\"application/vnd.microsoft.card.adaptive\\\",\\\"contentUrl\\\":null,\\\"content\\\":{\\\"$schema\\\":\\\"http://adaptivecards.io/schemas/adaptive-card.json\\\",\\\"type\\\":\\\"AdaptiveCard\\\",\\\"version\\\":\\\"1.2\\\",\\\"body\\\":[{\\\"type\\\":\\\"ColumnSet\\\",\\\"columns\\\":[{\\\"type\\\":\\\"Column\\\",\\\"width\\\":\\\"stretch\\\",\\\"items\\\":[{\\\"type\\\":\\\"TextBlock\\\",\\\"text\\\":\\\"Alarm: Normal\\\",\\\"wrap\\\":true,\\\"spacing\\\":\\\"Large\\\",\\\"height\\\":\\\"auto\\\",\\\"fontType\\\":\\\"Default\\\",\\\"size\\\":\\\"ExtraLarge\\\",\\\"weight\\\":\\\"Bolder\\\",\\\"color\\\":\\\"Good\\\"}]},{\\\"type\\\":\\\"Column\\\",\\\"width\\\":\\\"Automatic\\\",\\\"items\\\":[{\\\"type\\\":\\\"Image\\\",\\\"url\\\":\\\"data:image/png;base64,/9j/4AAQSkZJRgABAQEAYABgAAD/4QAiRXhpZgAATU0AKgAAAAgAAQESAAMAAAABAAEAAAAAAAD/2wBDAAIBAQIBAQICAgICAgICAwUDAwMDAwYEBAMFBwYHBwcGBwcICQsJCAgKCAcHCg0KCgsMDAwMBwkODw0MDgsMDAz/2wBDAQICAgMDAwYDAwYMCAcIDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAz/wAARCAAgACADASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwD9Yv8Agot/wUQ079ifwxaWGn2ttrXjvXImk07T5WPk2sQJX7TcBSG8vcCqoCGkZWAICsy/NfhT9hj9qL9si1TxH8Sfihqngaz1ECWDS5JphNEpGV3WFu0UMPykcO/mjkOobOXfsj+GY/2wf+CufxK8beIkW/sfh7eXDaZDIN0aSwT/AGOyO05GFSKWYdMShX61+jXh/wAU6X4tt7ibStSsdTitLqWyne0uEmWG4icpLExUnbIjgqynlSCCAa+Pw+Heb1J1sTNqkpOMIJtXUdHKVtXd7LofA4XCvPqtTEYypJUFKUYU4ycVJRdnKTVm7vZX0Pzj8V/sMftRfsb2r+Ivht8UNU8dWemqZZtLjmmM0qgZbbYXDSwzfKDwj+aeAilsY+lv+CdH/BRHTv22fCt5Yaja22ieO9CiEmo6fEx8m6iJC/abcMS3l7iFZCS0bMoJIZWbgf20v+CnWreDvjbo3wr+Cuk2vjXx4dTjh1T5fNt0dG3PYRkEDzSqt50pIS3QNk7w5h8j/ag8Py/sj/8ABWL4WeONJtYdHT4jT2r6zZ28vmQLcXEwtL8AhVDqVljlyVBaXc5AJ44Y4ilgMQ5YCcpUoyUZxbbinLS8ZPrF/ErvdHmxxdHK8U55ZUlKhCcYVYtuUYuWicJO+sXbmV3ul6N/Zf1K3/ZY/wCCr/xS+HviiSTT9K+J011b2E6ztb73upjdWYWZWVlLRzSwhkIbztqghq5D4t/s3fHH/gnL8TNR8I/CDUPEGpeEPi0/9maRNZoHuI5yM+UzcLb3iQrIPtAKq0IaTKmImH7N/wCCin/BO/Tf22PCtpfafdW+ieOtDiaPTtRlU+TcxElvs1xtBby9xJVwC0bFiAwZlb5q8Kftw/tS/scWq+HPiP8AC7VPHlnpyiKHVGhnaaVQMLuv7dZYZflA5dPNOSXJbOOfHZfHCydHEc8YKTlCpBN8ql8UJW1Xk+u/dHHmWVxwUnh8XzwpqUpUq1NNuKm/fhJLVdbPW+/Ro+k/+Cd3/BO/Rf2K/Bf26++y6v8AEHWIAmp6mikx2iHDfZLbcARECAWYgNKyhmAARE+bP2s/Esf7YP8AwV2+Gvgrw6639h8O7y3/ALTmjO6OOW3n+2Xo3DIwqRRQnpiXcnWl8VftwftS/tj2z+HPhv8AC7VPAdnqSmKfVVhmWaJCMNtv7hYoYvlJ5RPNGAUIbGfpT/gnX/wTw039iXwrd32oXVtrfjrXIlj1LUYlPk20QIb7Nb7gG8vdhmcgNIyqSAFVV7qdOnjYUsBl9Nxw8GnKTTSdneyvq23u+h6VGnSzGnRyzK6UoYWElKc5JxUuV3UY3s5OT1k3sf/Z\\\",\\\"size\\\":\\\"Small\\\",\\\"horizontalAlignment\\\":\\\"Right\\\"}]}]},{\\\"type\\\":\\\"FactSet\\\",\\\"facts\\\":[{\\\"title\\\":\\\"Source\\\",\\\"value\\\":\\\"%alarmSourceName%\\\"},{\\\"title\\\":\\\"Message Text\\\",\\\"value\\\":\\\"%alarmMessageText%\\\"},{\\\"title\\\":\\\"Alarm Class\\\",\\\"value\\\":\\\"%alarmClass%\\\"},{\\\"title\\\":\\\"Timestamp\\\",\\\"value\\\":\\\"%alarmTimestamp%\\\"}]}]}}]}\" )", flags = Flags.HIDDEN)
@NiagaraProperty(name = "alarmCardFormat", type = "BFormat", defaultValue = "BFormat.make( \"{\\\"type\\\":\\\"message\\\",\\\"attachments\\\":[{\\\"contentType\\\":\\\"application/vnd.microsoft.card.adaptive\\\",\\\"contentUrl\\\":null,\\\"content\\\":{\\\"$schema\\\":\\\"http://adaptivecards.io/schemas/adaptive-card.json\\\",\\\"type\\\":\\\"AdaptiveCard\\\",\\\"version\\\":\\\"1.2\\\",\\\"body\\\":[{\\\"type\\\":\\\"ColumnSet\\\",\\\"columns\\\":[{\\\"type\\\":\\\"Column\\\",\\\"width\\\":\\\"stretch\\\",\\\"items\\\":[{\\\"type\\\":\\\"TextBlock\\\",\\\"text\\\":\\\"Alarm: %alarmState%\\\",\\\"wrap\\\":true,\\\"spacing\\\":\\\"Large\\\",\\\"height\\\":\\\"auto\\\",\\\"fontType\\\":\\\"Default\\\",\\\"size\\\":\\\"ExtraLarge\\\",\\\"weight\\\":\\\"Bolder\\\",\\\"color\\\":\\\"Attention\\\"}]},{\\\"type\\\":\\\"Column\\\",\\\"width\\\":\\\"Automatic\\\",\\\"items\\\":[{\\\"type\\\":\\\"Image\\\",\\\"url\\\":\\\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACIAAAAgCAYAAAB3j6rJAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsQAAA7EAZUrDhsAAAT4SURBVFhHvZdtSFtXGMf/N0abOmPUaMKia7vuBatVsWOUQYfVbh/GarUSB3MrbOxFB/2QTaif3EAs3QabCDLYBhJZ0bFGmEqlG6XDD4VaGL6XWaars6NuNRpjrW8xZ88598bFm5uYZNAfnDznnHvOvc/9n+c89wTsf1JXV8fKy0+x8fFxpSc+JP6DODGZTPB6vUoL8Hg8oi8edIqNGZfLJZy48KEF7M5h0XfixEvCxoXQJQ74VDF9vpCxvwvZmVMm0Y53ieJypKmpSTzU1ZLD2PRhxm7lCcv7MjOzlFGxEZcj/IHpRgovTxFj4+QEL7MF7JMPMsW1vr4+ZWT0xBysNTU16OrqwkTPU8jLMwDrynSJSpYekmVUNGO8bWzByoOTO3G0wIC8Yyn/OcHh1Yd+OM/bRLOtrU3YaIlJkeLiIxgeHsLqr7kwPEbvIJEMqWQTyK75gWUqtkTozSPYomosqkStyNDQkHDirco0GOhh0EmYnd1A/rHbYjneddwlpxKABR+ute8Xc+rr64WNCq5INKSkGPnrMTaj7JJ7BaIdXBxnMuTri0Vsv00vj4+SqBTp7OzEgwfL+OwjixyUJDsSQ6cm6vlF4r4PA84nRbWqqkpYv59PioDiUET4MDGUJ6/Adr1fuN0fKF+eszL2BymiXD/+fLLoX1hYUO4Unl0VaWxsFLa37QnaNkFvRdVsi15pyFjN1A4E6LwPP38rx0pZWZmwkdjVkebmZmSl61D+ZobYntv4GWwqRyzckcCQLVoqqx5vn06jIB/G6KicX8IR0RG73S7s9YsHgX98or6NUIR2TxBWM+2aIF+xuIX2lhxRPV4qq0KrIKyasI643W50d3fjxSN78czRZGBDdQMNRcTSUP823CnKMU1ns7C44EZvby+lHiWgVYR1pKSkRNhr7QfELgiBpFfHiCUjaGkCeLfQ+PHjolpRUSGsFpqODA4OYmJiAu9Xp0FP68wfGgI90KZaGmRqOMIFWvHju0+zRbO1tVVYNZop3mBIxvr6KuiLSmmbvFDfnGOQcOXqMl6p+1PpoGe6i4B7m0pLRXYi9lhGsEGXteIkRBGn0ymcaGmwyltRywmOj+G5fPr6KqSm0K2oLyxuH37hy0w4HA5hgwlRJBBMEd8ugFGHy5eX8H2/F19RHBiprbmMAUiVpwtvYWp2M0SVHYo0NDQIe+XrfXQS1ghQNaTAqydN+LzeAuPBJDkeIkEpYMApq6IO3B2KcDVslgT8dZsOw3d3UWOPhBs3V/DCG3eUDvLj93x5m4dbTg4F/8vlU7h6YwXz8/Mwm82ie1uRyspKYa9fpI+VOnlpQZ/8sndmlIbMufNzAD+nRIJS/0/fkOJEaWmpsBwxi3vW09ODMkpcB4o1kpcWFEqrazvHPeSHo92gGNLRNn/PnoaxsTGR/jliaXJzD2Fy8jf4x/Ig8RwVKeAC7JVw6cclvFZPByKFzZFD0CeRh7vN569Pu0zaN45UUxqWPIvQcY+4E2dfT4fEvxXROMFZZaimhDc38Cx++CIHbCofegM9IZr5inAXHBZ4lzzo7++HZLdXM5frEthcobxTolB3B/wwlEhlnSbGMpdniZwkSMZh2kGV0G1sKruDEs7OY06UZZN++PGAK6G+FqnwGJtcowqQlERbnw7FWsMeaZmenpb/YM3MzKCjo4P65FzyKAikr9raWlitVvwLhf+Pp/U1974AAAAASUVORK5CYII\\u003d\\\",\\\"size\\\":\\\"Small\\\",\\\"horizontalAlignment\\\":\\\"Right\\\"}]}]},{\\\"type\\\":\\\"FactSet\\\",\\\"facts\\\":[{\\\"title\\\":\\\"Source\\\",\\\"value\\\":\\\"%alarmSourceName%\\\"},{\\\"title\\\":\\\"Message Text\\\",\\\"value\\\":\\\"%alarmMessageText%\\\"},{\\\"title\\\":\\\"Alarm Class\\\",\\\"value\\\":\\\"%alarmClass%\\\"},{\\\"title\\\":\\\"Timestamp\\\",\\\"value\\\":\\\"%alarmTimestamp%\\\"}]}]}}]}\" )", flags = Flags.HIDDEN)

@NiagaraProperty(name = "lastAlarmTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = Flags.READONLY, facets = @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.make(true)"))
@NiagaraProperty(name = "alarmSource", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)"))
@NiagaraProperty(name = "alarmOrd", type = "BOrd", defaultValue = "BOrd.NULL", flags = Flags.READONLY)
@NiagaraProperty(name = "alarmState", type = "BSourceState", defaultValue = "BSourceState.normal", flags = Flags.READONLY)
@NiagaraProperty(name = "alarmAckState", type = "BAckState", defaultValue = "BAckState.DEFAULT", flags = Flags.READONLY)
@NiagaraProperty(name = "alarmSourceName", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)"))
@NiagaraProperty(name = "alarmMessageText", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)"))
@NiagaraProperty(name = "alarmPriority", type = "int", defaultValue = "0", flags = Flags.READONLY)
@NiagaraProperty(name = "alarmClass", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)"))
@NiagaraProperty(name = "alarmTimestamp", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = Flags.READONLY, facets = @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.make(true)"))
@NiagaraProperty(name = "alarmRecordCount", type = "int", defaultValue = "0", flags = Flags.READONLY)

@NiagaraProperty(name = "teamsWebhookResponse", type = "int", defaultValue = "0", flags = Flags.READONLY)
@NiagaraProperty(name = "teamsWebhookError", type = "String", defaultValue = "", flags = Flags.READONLY, facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)"))
@NiagaraProperty(name = "lastTeamsWebhookTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = Flags.READONLY, facets = @Facet(name = "BFacets.SHOW_SECONDS", value = "BBoolean.make(true)"))
@NiagaraProperty(name = "connectTimeout", type = "int", defaultValue = "30000", flags = Flags.HIDDEN, facets = @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit( \"millisecond\" )"))
@NiagaraProperty(name = "readTimeout", type = "int", defaultValue = "30000", flags = Flags.HIDDEN, facets = @Facet(name = "BFacets.UNITS", value = "UnitDatabase.getUnit( \"millisecond\" )"))
@NiagaraProperty(name = "debugEnabled", type = "boolean", defaultValue = "false", flags = 65604)

@NiagaraAction(name = "reset")
@NiagaraAction(name = "sendRequest", parameterType = "BString", defaultValue = "BString.DEFAULT", flags = Flags.HIDDEN)

@NiagaraTopic(name = "alarmTrigger", eventType = "BBoolean")
// @formatter:on
public final class BOssTeamsAlarmRecipient extends BAlarmRecipient {

  // region Properties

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
  public boolean getEnabled() {
    // Read in started to choose between ok and disabled status, in changed to flip the disabled
    // bit, and in handleAlarm to drop alarms while false.
    return getBoolean(enabled);
  }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) {
    setBoolean(enabled, v, null);
  }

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
  public BStatus getStatus() {
    return (BStatus) get(status);
  }

  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) {
    set(status, v, null);
  }

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(65,
      "",
      BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() {
    return getString(faultCause);
  }

  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  public void setFaultCause(String v) {
    setString(faultCause, v, null);
  }

  /**
   * Slot for the {@code teamsWebhookUrl} property.
   * @see #getTeamsWebhookUrl
   * @see #setTeamsWebhookUrl
   */
  public static final Property teamsWebhookUrl = newProperty(0,
      "",
      BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code teamsWebhookUrl} property.
   * @see #teamsWebhookUrl
   */
  public String getTeamsWebhookUrl() {
    // handleAlarm and doSendRequest both trim this value first. A blank result raises a fault
    // instead of sending, and the trimmed text is the URL handed to HttpRequest.
    return getString(teamsWebhookUrl);
  }

  /**
   * Set the {@code teamsWebhookUrl} property.
   * @see #teamsWebhookUrl
   */
  public void setTeamsWebhookUrl(String v) {
    setString(teamsWebhookUrl, v, null);
  }

  /**
   * Slot for the {@code normalCardFormat} property.
   * @see #getNormalCardFormat
   * @see #setNormalCardFormat
   */
  public static final Property normalCardFormat = newProperty(Flags.HIDDEN,
      BFormat
          .make("{\"type\":\"message\",\"attachments\":[{\"contentType\":\"application/vnd.microsoft.card.adaptive\",\"contentUrl\":null,\"content\":{\"$schema\":\"http://adaptivecards.io/schemas/adaptive-card.json\",\"type\":\"AdaptiveCard\",\"version\":\"1.2\",\"body\":[{\"type\":\"ColumnSet\",\"columns\":[{\"type\":\"Column\",\"width\":\"stretch\",\"items\":[{\"type\":\"TextBlock\",\"text\":\"Alarm: Normal\",\"wrap\":true,\"spacing\":\"Large\",\"height\":\"auto\",\"fontType\":\"Default\",\"size\":\"ExtraLarge\",\"weight\":\"Bolder\",\"color\":\"Good\"}]},{\"type\":\"Column\",\"width\":\"Automatic\",\"items\":[{\"type\":\"Image\",\"url\":\"data:image/png;base64,/9j/4AAQSkZJRgABAQEAYABgAAD/4QAiRXhpZgAATU0AKgAAAAgAAQESAAMAAAABAAEAAAAAAAD/2wBDAAIBAQIBAQICAgICAgICAwUDAwMDAwYEBAMFBwYHBwcGBwcICQsJCAgKCAcHCg0KCgsMDAwMBwkODw0MDgsMDAz/2wBDAQICAgMDAwYDAwYMCAcIDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAwMDAz/wAARCAAgACADASIAAhEBAxEB/8QAHwAAAQUBAQEBAQEAAAAAAAAAAAECAwQFBgcICQoL/8QAtRAAAgEDAwIEAwUFBAQAAAF9AQIDAAQRBRIhMUEGE1FhByJxFDKBkaEII0KxwRVS0fAkM2JyggkKFhcYGRolJicoKSo0NTY3ODk6Q0RFRkdISUpTVFVWV1hZWmNkZWZnaGlqc3R1dnd4eXqDhIWGh4iJipKTlJWWl5iZmqKjpKWmp6ipqrKztLW2t7i5usLDxMXGx8jJytLT1NXW19jZ2uHi4+Tl5ufo6erx8vP09fb3+Pn6/8QAHwEAAwEBAQEBAQEBAQAAAAAAAAECAwQFBgcICQoL/8QAtREAAgECBAQDBAcFBAQAAQJ3AAECAxEEBSExBhJBUQdhcRMiMoEIFEKRobHBCSMzUvAVYnLRChYkNOEl8RcYGRomJygpKjU2Nzg5OkNERUZHSElKU1RVVldYWVpjZGVmZ2hpanN0dXZ3eHl6goOEhYaHiImKkpOUlZaXmJmaoqOkpaanqKmqsrO0tba3uLm6wsPExcbHyMnK0tPU1dbX2Nna4uPk5ebn6Onq8vP09fb3+Pn6/9oADAMBAAIRAxEAPwD9Yv8Agot/wUQ079ifwxaWGn2ttrXjvXImk07T5WPk2sQJX7TcBSG8vcCqoCGkZWAICsy/NfhT9hj9qL9si1TxH8Sfihqngaz1ECWDS5JphNEpGV3WFu0UMPykcO/mjkOobOXfsj+GY/2wf+CufxK8beIkW/sfh7eXDaZDIN0aSwT/AGOyO05GFSKWYdMShX61+jXh/wAU6X4tt7ibStSsdTitLqWyne0uEmWG4icpLExUnbIjgqynlSCCAa+Pw+Heb1J1sTNqkpOMIJtXUdHKVtXd7LofA4XCvPqtTEYypJUFKUYU4ycVJRdnKTVm7vZX0Pzj8V/sMftRfsb2r+Ivht8UNU8dWemqZZtLjmmM0qgZbbYXDSwzfKDwj+aeAilsY+lv+CdH/BRHTv22fCt5Yaja22ieO9CiEmo6fEx8m6iJC/abcMS3l7iFZCS0bMoJIZWbgf20v+CnWreDvjbo3wr+Cuk2vjXx4dTjh1T5fNt0dG3PYRkEDzSqt50pIS3QNk7w5h8j/ag8Py/sj/8ABWL4WeONJtYdHT4jT2r6zZ28vmQLcXEwtL8AhVDqVljlyVBaXc5AJ44Y4ilgMQ5YCcpUoyUZxbbinLS8ZPrF/ErvdHmxxdHK8U55ZUlKhCcYVYtuUYuWicJO+sXbmV3ul6N/Zf1K3/ZY/wCCr/xS+HviiSTT9K+J011b2E6ztb73upjdWYWZWVlLRzSwhkIbztqghq5D4t/s3fHH/gnL8TNR8I/CDUPEGpeEPi0/9maRNZoHuI5yM+UzcLb3iQrIPtAKq0IaTKmImH7N/wCCin/BO/Tf22PCtpfafdW+ieOtDiaPTtRlU+TcxElvs1xtBby9xJVwC0bFiAwZlb5q8Kftw/tS/scWq+HPiP8AC7VPHlnpyiKHVGhnaaVQMLuv7dZYZflA5dPNOSXJbOOfHZfHCydHEc8YKTlCpBN8ql8UJW1Xk+u/dHHmWVxwUnh8XzwpqUpUq1NNuKm/fhJLVdbPW+/Ro+k/+Cd3/BO/Rf2K/Bf26++y6v8AEHWIAmp6mikx2iHDfZLbcARECAWYgNKyhmAARE+bP2s/Esf7YP8AwV2+Gvgrw6639h8O7y3/ALTmjO6OOW3n+2Xo3DIwqRRQnpiXcnWl8VftwftS/tj2z+HPhv8AC7VPAdnqSmKfVVhmWaJCMNtv7hYoYvlJ5RPNGAUIbGfpT/gnX/wTw039iXwrd32oXVtrfjrXIlj1LUYlPk20QIb7Nb7gG8vdhmcgNIyqSAFVV7qdOnjYUsBl9Nxw8GnKTTSdneyvq23u+h6VGnSzGnRyzK6UoYWElKc5JxUuV3UY3s5OT1k3sf/Z\",\"size\":\"Small\",\"horizontalAlignment\":\"Right\"}]}]},{\"type\":\"FactSet\",\"facts\":[{\"title\":\"Source\",\"value\":\"%alarmSourceName%\"},{\"title\":\"Message Text\",\"value\":\"%alarmMessageText%\"},{\"title\":\"Alarm Class\",\"value\":\"%alarmClass%\"},{\"title\":\"Timestamp\",\"value\":\"%alarmTimestamp%\"}]}]}}]}"),
      null);

  /**
   * Get the {@code normalCardFormat} property.
   * @see #normalCardFormat
   */
  public BFormat getNormalCardFormat() {
    // Template used when the record's source state has ordinal 0. BFormat.format(this) fills its
    // %name% fields from this component's properties, so the values are the ones handleAlarm sets
    // just before formatting. Its header text is fixed and has no %alarmState% field.
    return (BFormat) get(normalCardFormat);
  }

  /**
   * Set the {@code normalCardFormat} property.
   * @see #normalCardFormat
   */
  public void setNormalCardFormat(BFormat v) {
    set(normalCardFormat, v, null);
  }

  /**
   * Slot for the {@code alarmCardFormat} property.
   * @see #getAlarmCardFormat
   * @see #setAlarmCardFormat
   */
  public static final Property alarmCardFormat = newProperty(Flags.HIDDEN,
      BFormat.make(
          "{\"type\":\"message\",\"attachments\":[{\"contentType\":\"application/vnd.microsoft.card.adaptive\",\"contentUrl\":null,\"content\":{\"$schema\":\"http://adaptivecards.io/schemas/adaptive-card.json\",\"type\":\"AdaptiveCard\",\"version\":\"1.2\",\"body\":[{\"type\":\"ColumnSet\",\"columns\":[{\"type\":\"Column\",\"width\":\"stretch\",\"items\":[{\"type\":\"TextBlock\",\"text\":\"Alarm: %alarmState%\",\"wrap\":true,\"spacing\":\"Large\",\"height\":\"auto\",\"fontType\":\"Default\",\"size\":\"ExtraLarge\",\"weight\":\"Bolder\",\"color\":\"Attention\"}]},{\"type\":\"Column\",\"width\":\"Automatic\",\"items\":[{\"type\":\"Image\",\"url\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACIAAAAgCAYAAAB3j6rJAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsQAAA7EAZUrDhsAAAT4SURBVFhHvZdtSFtXGMf/N0abOmPUaMKia7vuBatVsWOUQYfVbh/GarUSB3MrbOxFB/2QTaif3EAs3QabCDLYBhJZ0bFGmEqlG6XDD4VaGL6XWaars6NuNRpjrW8xZ88598bFm5uYZNAfnDznnHvOvc/9n+c89wTsf1JXV8fKy0+x8fFxpSc+JP6DODGZTPB6vUoL8Hg8oi8edIqNGZfLJZy48KEF7M5h0XfixEvCxoXQJQ74VDF9vpCxvwvZmVMm0Y53ieJypKmpSTzU1ZLD2PRhxm7lCcv7MjOzlFGxEZcj/IHpRgovTxFj4+QEL7MF7JMPMsW1vr4+ZWT0xBysNTU16OrqwkTPU8jLMwDrynSJSpYekmVUNGO8bWzByoOTO3G0wIC8Yyn/OcHh1Yd+OM/bRLOtrU3YaIlJkeLiIxgeHsLqr7kwPEbvIJEMqWQTyK75gWUqtkTozSPYomosqkStyNDQkHDirco0GOhh0EmYnd1A/rHbYjneddwlpxKABR+ute8Xc+rr64WNCq5INKSkGPnrMTaj7JJ7BaIdXBxnMuTri0Vsv00vj4+SqBTp7OzEgwfL+OwjixyUJDsSQ6cm6vlF4r4PA84nRbWqqkpYv59PioDiUET4MDGUJ6/Adr1fuN0fKF+eszL2BymiXD/+fLLoX1hYUO4Unl0VaWxsFLa37QnaNkFvRdVsi15pyFjN1A4E6LwPP38rx0pZWZmwkdjVkebmZmSl61D+ZobYntv4GWwqRyzckcCQLVoqqx5vn06jIB/G6KicX8IR0RG73S7s9YsHgX98or6NUIR2TxBWM+2aIF+xuIX2lhxRPV4qq0KrIKyasI643W50d3fjxSN78czRZGBDdQMNRcTSUP823CnKMU1ns7C44EZvby+lHiWgVYR1pKSkRNhr7QfELgiBpFfHiCUjaGkCeLfQ+PHjolpRUSGsFpqODA4OYmJiAu9Xp0FP68wfGgI90KZaGmRqOMIFWvHju0+zRbO1tVVYNZop3mBIxvr6KuiLSmmbvFDfnGOQcOXqMl6p+1PpoGe6i4B7m0pLRXYi9lhGsEGXteIkRBGn0ymcaGmwyltRywmOj+G5fPr6KqSm0K2oLyxuH37hy0w4HA5hgwlRJBBMEd8ugFGHy5eX8H2/F19RHBiprbmMAUiVpwtvYWp2M0SVHYo0NDQIe+XrfXQS1ghQNaTAqydN+LzeAuPBJDkeIkEpYMApq6IO3B2KcDVslgT8dZsOw3d3UWOPhBs3V/DCG3eUDvLj93x5m4dbTg4F/8vlU7h6YwXz8/Mwm82ie1uRyspKYa9fpI+VOnlpQZ/8sndmlIbMufNzAD+nRIJS/0/fkOJEaWmpsBwxi3vW09ODMkpcB4o1kpcWFEqrazvHPeSHo92gGNLRNn/PnoaxsTGR/jliaXJzD2Fy8jf4x/Ig8RwVKeAC7JVw6cclvFZPByKFzZFD0CeRh7vN569Pu0zaN45UUxqWPIvQcY+4E2dfT4fEvxXROMFZZaimhDc38Cx++CIHbCofegM9IZr5inAXHBZ4lzzo7++HZLdXM5frEthcobxTolB3B/wwlEhlnSbGMpdniZwkSMZh2kGV0G1sKruDEs7OY06UZZN++PGAK6G+FqnwGJtcowqQlERbnw7FWsMeaZmenpb/YM3MzKCjo4P65FzyKAikr9raWlitVvwLhf+Pp/U1974AAAAASUVORK5CYII=\",\"size\":\"Small\",\"horizontalAlignment\":\"Right\"}]}]},{\"type\":\"FactSet\",\"facts\":[{\"title\":\"Source\",\"value\":\"%alarmSourceName%\"},{\"title\":\"Message Text\",\"value\":\"%alarmMessageText%\"},{\"title\":\"Alarm Class\",\"value\":\"%alarmClass%\"},{\"title\":\"Timestamp\",\"value\":\"%alarmTimestamp%\"}]}]}}]}"),
      null);

  /**
   * Get the {@code alarmCardFormat} property.
   * @see #alarmCardFormat
   */
  public BFormat getAlarmCardFormat() {
    // Template used for every source state whose ordinal is not 0. It has the same four facts as
    // the normal card, and its header also carries %alarmState%, which BFormat fills with the
    // state stored by handleAlarm.
    return (BFormat) get(alarmCardFormat);
  }

  /**
   * Set the {@code alarmCardFormat} property.
   * @see #alarmCardFormat
   */
  public void setAlarmCardFormat(BFormat v) {
    set(alarmCardFormat, v, null);
  }

  /**
   * Slot for the {@code lastAlarmTime} property.
   * @see #getLastAlarmTime
   * @see #setLastAlarmTime
   */
  public static final Property lastAlarmTime = newProperty(Flags.READONLY,
      BAbsTime.NULL,
      BFacets.make("showSeconds", BBoolean.make(true)));

  /**
   * Get the {@code lastAlarmTime} property.
   * @see #lastAlarmTime
   */
  public BAbsTime getLastAlarmTime() {
    // handleAlarm sets this and alarmTimestamp from the same record timestamp, so they always hold
    // the same value. Only alarmTimestamp appears in the card templates.
    return (BAbsTime) get(lastAlarmTime);
  }

  /**
   * Set the {@code lastAlarmTime} property.
   * @see #lastAlarmTime
   */
  public void setLastAlarmTime(BAbsTime v) {
    set(lastAlarmTime, v, null);
  }

  /**
   * Slot for the {@code alarmSource} property.
   * @see #getAlarmSource
   * @see #setAlarmSource
   */
  public static final Property alarmSource = newProperty(Flags.READONLY,
      "",
      BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code alarmSource} property.
   * @see #alarmSource
   */
  public String getAlarmSource() {
    // Holds the first source ord, shortened by simplifySource. It is used only in the debug
    // message, while alarmOrd keeps the full ord.
    return getString(alarmSource);
  }

  /**
   * Set the {@code alarmSource} property.
   * @see #alarmSource
   */
  public void setAlarmSource(String v) {
    setString(alarmSource, v, null);
  }

  /**
   * Slot for the {@code alarmOrd} property.
   * @see #getAlarmOrd
   * @see #setAlarmOrd
   */
  public static final Property alarmOrd = newProperty(Flags.READONLY, BOrd.NULL, null);

  /**
   * Get the {@code alarmOrd} property.
   * @see #alarmOrd
   */
  public BOrd getAlarmOrd() {
    // The first ord of the record's source list, stored unshortened.
    return (BOrd) get(alarmOrd);
  }

  /**
   * Set the {@code alarmOrd} property.
   * @see #alarmOrd
   */
  public void setAlarmOrd(BOrd v) {
    set(alarmOrd, v, null);
  }

  /**
   * Slot for the {@code alarmState} property.
   * @see #getAlarmState
   * @see #setAlarmState
   */
  public static final Property alarmState = newProperty(Flags.READONLY, BSourceState.normal, null);

  /**
   * Get the {@code alarmState} property.
   * @see #alarmState
   */
  public BSourceState getAlarmState() {
    // Fills the %alarmState% header field of the alarm card.
    return (BSourceState) get(alarmState);
  }

  /**
   * Set the {@code alarmState} property.
   * @see #alarmState
   */
  public void setAlarmState(BSourceState v) {
    set(alarmState, v, null);
  }

  /**
   * Slot for the {@code alarmAckState} property.
   * @see #getAlarmAckState
   * @see #setAlarmAckState
   */
  public static final Property alarmAckState = newProperty(Flags.READONLY, BAckState.DEFAULT, null);

  /**
   * Get the {@code alarmAckState} property.
   * @see #alarmAckState
   */
  public BAckState getAlarmAckState() {
    return (BAckState) get(alarmAckState);
  }

  /**
   * Set the {@code alarmAckState} property.
   * @see #alarmAckState
   */
  public void setAlarmAckState(BAckState v) {
    set(alarmAckState, v, null);
  }

  /**
   * Slot for the {@code alarmSourceName} property.
   * @see #getAlarmSourceName
   * @see #setAlarmSourceName
   */
  public static final Property alarmSourceName = newProperty(Flags.READONLY,
      "",
      BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code alarmSourceName} property.
   * @see #alarmSourceName
   */
  public String getAlarmSourceName() {
    // Holds the JSON-escaped sourceName facet, or "unknown" when the record lacks that facet. It
    // fills %alarmSourceName% in both templates.
    return getString(alarmSourceName);
  }

  /**
   * Set the {@code alarmSourceName} property.
   * @see #alarmSourceName
   */
  public void setAlarmSourceName(String v) {
    setString(alarmSourceName, v, null);
  }

  /**
   * Slot for the {@code alarmMessageText} property.
   * @see #getAlarmMessageText
   * @see #setAlarmMessageText
   */
  public static final Property alarmMessageText = newProperty(Flags.READONLY,
      "",
      BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code alarmMessageText} property.
   * @see #alarmMessageText
   */
  public String getAlarmMessageText() {
    // Holds the JSON-escaped msgText facet, or an empty string when the record lacks it. It fills
    // %alarmMessageText% in both templates.
    return getString(alarmMessageText);
  }

  /**
   * Set the {@code alarmMessageText} property.
   * @see #alarmMessageText
   */
  public void setAlarmMessageText(String v) {
    setString(alarmMessageText, v, null);
  }

  /**
   * Slot for the {@code alarmPriority} property.
   * @see #getAlarmPriority
   * @see #setAlarmPriority
   */
  public static final Property alarmPriority = newProperty(Flags.READONLY, 0, null);

  /**
   * Get the {@code alarmPriority} property.
   * @see #alarmPriority
   */
  public int getAlarmPriority() {
    // Copied from the record for display; neither card template refers to it.
    return getInt(alarmPriority);
  }

  /**
   * Set the {@code alarmPriority} property.
   * @see #alarmPriority
   */
  public void setAlarmPriority(int v) {
    setInt(alarmPriority, v, null);
  }

  /**
   * Slot for the {@code alarmClass} property.
   * @see #getAlarmClass
   * @see #setAlarmClass
   */
  public static final Property alarmClass = newProperty(Flags.READONLY,
      "",
      BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code alarmClass} property.
   * @see #alarmClass
   */
  public String getAlarmClass() {
    // Copied as-is from the record's alarm class name and placed into %alarmClass% in both
    // templates.
    return getString(alarmClass);
  }

  /**
   * Set the {@code alarmClass} property.
   * @see #alarmClass
   */
  public void setAlarmClass(String v) {
    setString(alarmClass, v, null);
  }

  /**
   * Slot for the {@code alarmTimestamp} property.
   * @see #getAlarmTimestamp
   * @see #setAlarmTimestamp
   */
  public static final Property alarmTimestamp = newProperty(Flags.READONLY,
      BAbsTime.NULL,
      BFacets.make("showSeconds", BBoolean.make(true)));

  /**
   * Get the {@code alarmTimestamp} property.
   * @see #alarmTimestamp
   */
  public BAbsTime getAlarmTimestamp() {
    return (BAbsTime) get(alarmTimestamp);
  }

  /**
   * Set the {@code alarmTimestamp} property.
   * @see #alarmTimestamp
   */
  public void setAlarmTimestamp(BAbsTime v) {
    set(alarmTimestamp, v, null);
  }

  /**
   * Slot for the {@code alarmRecordCount} property.
   * @see #getAlarmRecordCount
   * @see #setAlarmRecordCount
   */
  public static final Property alarmRecordCount = newProperty(Flags.READONLY, 0, null);

  /**
   * Get the {@code alarmRecordCount} property.
   * @see #alarmRecordCount
   */
  public int getAlarmRecordCount() {
    // Incremented once for each alarm that gets past the license, enabled and URL checks in
    // handleAlarm. Dropped alarms are not counted. Only doReset sets it back to 0, and as a Java
    // int it wraps to a negative value after Integer.MAX_VALUE.
    return getInt(alarmRecordCount);
  }

  /**
   * Set the {@code alarmRecordCount} property.
   * @see #alarmRecordCount
   */
  public void setAlarmRecordCount(int v) {
    setInt(alarmRecordCount, v, null);
  }

  /**
   * Slot for the {@code teamsWebhookResponse} property.
   * @see #getTeamsWebhookResponse
   * @see #setTeamsWebhookResponse
   */
  public static final Property teamsWebhookResponse = newProperty(Flags.READONLY, 0, null);

  /**
   * Get the {@code teamsWebhookResponse} property.
   * @see #teamsWebhookResponse
   */
  public int getTeamsWebhookResponse() {
    // Written after every send attempt, successful or not, from HttpRequest.getResponseCode. It
    // stays 0 until the first send or after a reset.
    return getInt(teamsWebhookResponse);
  }

  /**
   * Set the {@code teamsWebhookResponse} property.
   * @see #teamsWebhookResponse
   */
  public void setTeamsWebhookResponse(int v) {
    setInt(teamsWebhookResponse, v, null);
  }

  /**
   * Slot for the {@code teamsWebhookError} property.
   * @see #getTeamsWebhookError
   * @see #setTeamsWebhookError
   */
  public static final Property teamsWebhookError = newProperty(Flags.READONLY,
      "",
      BFacets.make("fieldWidth", BInteger.make(70)));

  /**
   * Get the {@code teamsWebhookError} property.
   * @see #teamsWebhookError
   */
  public String getTeamsWebhookError() {
    // Written only when a send fails. A later success leaves the previous text in place until
    // doReset clears it.
    return getString(teamsWebhookError);
  }

  /**
   * Set the {@code teamsWebhookError} property.
   * @see #teamsWebhookError
   */
  public void setTeamsWebhookError(String v) {
    setString(teamsWebhookError, v, null);
  }

  /**
   * Slot for the {@code lastTeamsWebhookTime} property.
   * @see #getLastTeamsWebhookTime
   * @see #setLastTeamsWebhookTime
   */
  public static final Property lastTeamsWebhookTime = newProperty(Flags.READONLY,
      BAbsTime.NULL,
      BFacets.make("showSeconds", BBoolean.make(true)));

  /**
   * Get the {@code lastTeamsWebhookTime} property.
   * @see #lastTeamsWebhookTime
   */
  public BAbsTime getLastTeamsWebhookTime() {
    // Set to BAbsTime.now() after every send attempt, whatever the outcome.
    return (BAbsTime) get(lastTeamsWebhookTime);
  }

  /**
   * Set the {@code lastTeamsWebhookTime} property.
   * @see #lastTeamsWebhookTime
   */
  public void setLastTeamsWebhookTime(BAbsTime v) {
    set(lastTeamsWebhookTime, v, null);
  }

  /**
   * Slot for the {@code connectTimeout} property.
   * @see #getConnectTimeout
   * @see #setConnectTimeout
   */
  public static final Property connectTimeout = newProperty(Flags.HIDDEN,
      30000,
      BFacets.make("units", UnitDatabase.getUnit("millisecond")));

  /**
   * Get the {@code connectTimeout} property.
   * @see #connectTimeout
   */
  public int getConnectTimeout() {
    // Passed to HttpRequest in milliseconds as its connect timeout; the default of 30000 is 30
    // seconds.
    return getInt(connectTimeout);
  }

  /**
   * Set the {@code connectTimeout} property.
   * @see #connectTimeout
   */
  public void setConnectTimeout(int v) {
    setInt(connectTimeout, v, null);
  }

  /**
   * Slot for the {@code readTimeout} property.
   * @see #getReadTimeout
   * @see #setReadTimeout
   */
  public static final Property readTimeout = newProperty(Flags.HIDDEN,
      30000,
      BFacets.make("units", UnitDatabase.getUnit("millisecond")));

  /**
   * Get the {@code readTimeout} property.
   * @see #readTimeout
   */
  public int getReadTimeout() {
    // Passed to HttpRequest in milliseconds as its read timeout; the default of 30000 is 30
    // seconds.
    return getInt(readTimeout);
  }

  /**
   * Set the {@code readTimeout} property.
   * @see #readTimeout
   */
  public void setReadTimeout(int v) {
    setInt(readTimeout, v, null);
  }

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
  public boolean getDebugEnabled() {
    // Controls whether debugMsg logs anything, and is copied onto each HttpRequest through
    // setDebugEnabled.
    return getBoolean(debugEnabled);
  }

  /**
   * Set the {@code debugEnabled} property.
   * @see #debugEnabled
   */
  public void setDebugEnabled(boolean v) {
    setBoolean(debugEnabled, v, null);
  }

  // endregion Properties

  // region Actions

  /**
   * Slot for the {@code reset} action.
   * @see #reset()
   */
  public static final Action reset = newAction(0, null);

  /**
   * Invoke the {@code reset} action.
   * @see #reset
   */
  public void reset() {
    // The action dispatch runs doReset.
    invoke(reset, null, null);
  }

  /**
   * Slot for the {@code sendRequest} action.
   * @see #sendRequest(BString parameter)
   */
  public static final Action sendRequest = newAction(Flags.HIDDEN, BString.DEFAULT, null);

  /**
   * Invoke the {@code sendRequest} action.
   * @see #sendRequest
   */
  public void sendRequest(BString parameter) {
    // handleAlarm reaches doSendRequest through Clock.schedule rather than through this method.
    // Calling it directly runs doSendRequest with the given body, so the license and URL checks
    // there still apply.
    invoke(sendRequest, parameter, null);
  }

  // endregion Actions

  // region Topics

  /**
   * Slot for the {@code alarmTrigger} topic.
   * @see #fireAlarmTrigger
   */
  public static final Topic alarmTrigger = newTopic(0, null);

  /**
   * Fire an event for the {@code alarmTrigger} topic.
   * @see #alarmTrigger
   */
  public void fireAlarmTrigger(BBoolean event) {
    fire(alarmTrigger, event, null);
  }

  // endregion Topics

  @Override
  public Type getType() {
    // Returns the TYPE registered below, which the framework uses to match this class with its
    // declared slots.
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BOssTeamsAlarmRecipient.class);

  // Runs when the component starts. It checks the license, then takes an alert seat, and only
  // after both succeed sets status from enabled. Either failure returns early, leaving status at
  // fault and the allocation flag false.
  @Override
  public void started() throws Exception {
    // Cleared first so that a failed license check never leaves a seat marked as held, which
    // stopped would otherwise free.
    licenseAllocationValid = false;

    // Returns before allocating. Because the flag stays false, every later checkLicense call also
    // rejects until the next start.
    if (!OssTeamsToolsLicense.checkLicense()) {
      setFault("ossTeamsTools is not licensed");
      return;
    }

    // Only a successful allocation sets the flag. That flag is what stopped looks at before
    // freeing a seat, and what checkLicense needs to let alarms through.
    if (OssTeamsToolsLicense.allocateAlertLicense()) {
      licenseAllocationValid = true;
    }
    else {
      setFault("ossTeamsTools licence limit exceeded");
      return;
    }

    // Status is replaced outright rather than merged, which also drops any fault bit left from a
    // previous run.
    if (getEnabled()) {
      setStatus(BStatus.ok);
    }
    else {
      setStatus(BStatus.disabled);
    }
    // Clears a fault cause written earlier, for example by a failed start before a license was
    // added.
    setFaultCause("");
  }

  // Releases the seat only when started actually allocated one. The flag is not cleared here, but
  // started clears it before allocating again.
  @Override
  public void stopped() {
    if (licenseAllocationValid) {
      OssTeamsToolsLicense.freeAlertLicense();
    }
  }

  // Reacts only while the component is running, so property loads during startup skip the license
  // check and the status update.
  @Override
  public void changed(Property property, Context cxt) {
    if (!isRunning()) {
      return;
    }

    // checkLicense returns true when the component is blocked. Passing false means a fault is
    // written only while status is still ok, so repeated edits do not log the same fault again.
    if (checkLicense(false)) {
      return;
    }

    // makeDisabled changes only the disabled bit and keeps the others. For example, a faulted
    // recipient that is disabled becomes fault plus disabled, and enabling it again leaves just
    // the fault.
    if (property == enabled) {
      if (getEnabled()) {
        setStatus(BStatus.makeDisabled(getStatus(), false));
      }
      else {
        setStatus(BStatus.makeDisabled(getStatus(), true));
      }
    }
  }

  // Puts every runtime alarm and webhook property back to its default. It leaves configuration,
  // status and faultCause untouched and does not check the license.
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
    setTeamsWebhookResponse(0);
    setTeamsWebhookError("");
    setLastTeamsWebhookTime(BAbsTime.NULL);
  }

  // Called by the alarm framework for each record routed to this recipient. It checks the license,
  // enabled flag and URL, then copies the record into properties, renders a card and schedules the
  // send.
  @Override
  public void handleAlarm(BAlarmRecord alarmRecord) {
    // Passes true so that each blocked alarm writes the fault and logs it, even when status is
    // already faulted.
    if (checkLicense(true)) {
      return;
    }

    // Returns before any property changes, so a disabled recipient keeps the previous alarm's
    // values and count.
    if (!getEnabled()) {
      debugMsg("Disabled");
      return; // don't consider any data for check
    }

    // A blank URL faults and returns before the record is stored or counted.
    if (getTeamsWebhookUrl().trim().isEmpty()) {
      setFault("Teams Webhook URL is not set");
      return;
    }

    // These setters must run before the template is formatted below, because format reads these
    // properties; in any other order the card would carry the previous alarm's values.
    setLastAlarmTime(alarmRecord.getTimestamp());
    // Only the first ord in the record's source list is used, both here and for alarmOrd.
    setAlarmSource(simplifySource(alarmRecord.getSource().get(0)));
    setAlarmOrd(alarmRecord.getSource().get(0));
    setAlarmState(alarmRecord.getSourceState());
    setAlarmAckState(alarmRecord.getAckState());
    setAlarmPriority(alarmRecord.getPriority());
    setAlarmClass(alarmRecord.getAlarmClass());
    setAlarmTimestamp(alarmRecord.getTimestamp());
    // Reads and writes the property, so each accepted alarm raises the count by one, for example
    // from 4 to 5.
    setAlarmRecordCount(getAlarmRecordCount() + 1);

    // Facets are looked up by the names sourceName and msgText; either lookup may return null.
    BObject sourceName = alarmRecord.getAlarmFacet("sourceName");
    BObject messageText = alarmRecord.getAlarmFacet("msgText");
    // When the alarm has no sourceName facet, the card shows "unknown" rather than an empty value.
    // Both texts are kept JSON-escaped, as the cards take them into JSON strings.
    if (sourceName != null) {
      // The facet's toString text is escaped, so a name such as AHU "1" is stored as AHU \"1\" and
      // the surrounding JSON string stays well formed.
      setAlarmSourceName(jsonEscape(sourceName.toString()));
    }
    else {
      setAlarmSourceName("unknown");
    }

    if (messageText != null) {
      setAlarmMessageText(jsonEscape(messageText.toString()));
    }
    else {
      // A missing message facet leaves an empty Message Text fact on the card.
      setAlarmMessageText("");
    }

    // Logged only when debugEnabled is true. It shows the shortened source path and the new state.
    debugMsg("Alarm: " + getAlarmSource() + " = " + getAlarmState());

    // Holds the rendered card. The branch below always assigns it before it is scheduled.
    BString requestBody = null;

    // ordinal 0 is the normal source state
    if (alarmRecord.getSourceState().getOrdinal() == 0) {
      // format(this) swaps each %name% in the template for the matching property value of this
      // component and returns the complete JSON text, which is wrapped as a BString for the action
      // argument.
      requestBody = BString.make(
          getNormalCardFormat().format(this));
    }
    else {
      // Every other ordinal takes the alarm template, whose header shows the stored state.
      requestBody = BString
          .make(
              getAlarmCardFormat().format(this));
    }

    // send asynchronously through the hidden sendRequest action
    Clock.schedule(this,
        BRelTime.make(1L),
        sendRequest,
        requestBody);

  }

  // Runs as the hidden sendRequest action, normally one millisecond after handleAlarm schedules
  // it. It posts the given JSON to the webhook and records the outcome on the component.
  public void doSendRequest(BString requestBody) {
    // Checked again because the license state can change between scheduling and running, and
    // because the action can be invoked directly.
    if (checkLicense(true)) {
      return;
    }

    // Rechecked for the same reason, since the URL can be cleared after the card was rendered.
    if (getTeamsWebhookUrl().trim().isEmpty()) {
      setFault("Teams Webhook URL is not set");
      return;
    }

    // A null or blank body is only logged as an error; status and faultCause are left unchanged.
    if (requestBody == null || requestBody.getString().trim().isEmpty()) {
      OssModuleLog.error(getLogPrefix() + "Invalid request body");
      return;
    }

    // The trimmed text is both the length reported in the debug message and the exact body that is
    // posted.
    String bodyText = requestBody.getString().trim();

    debugMsg("Teams Card Message Size = " + bodyText.length());

    // A single header marks the body as JSON for the webhook endpoint.
    HashMap<String, String> headerFields = new HashMap<String, String>();
    headerFields.put("Content-Type",
        "application/json");

    // Arguments in order are the trimmed URL, the POST method, the headers, the body, the two
    // timeouts in milliseconds and MAX_RESPONSE_SIZE.
    HttpRequest request = new HttpRequest(getTeamsWebhookUrl().trim(),
        "POST",
        headerFields,
        bodyText,
        getConnectTimeout(),
        getReadTimeout(),
        MAX_RESPONSE_SIZE);
    // Debug output from the request is switched with this component's own flag and tagged with its
    // name, so log lines from several recipients can be told apart.
    request.setDebugEnabled(getDebugEnabled());
    request.setDebugIdent(getName());

    debugMsg("Teams Webhook Request");
    // After this call returns, the outcome is read back through the request's getters.
    request.sendRequest();

    // The response code and time are written before the outcome branch, so they update even when
    // the send fails.
    setTeamsWebhookResponse(request.getResponseCode());
    setLastTeamsWebhookTime(BAbsTime.now());

    // On success, status is replaced with plain ok, which removes a fault left by an earlier
    // failure, and the fault cause is cleared.
    if (request.getRequestSuccess()) {
      setStatus(BStatus.ok);
      setFaultCause("");
      debugMsg("Teams Webhook Success");
    }
    else {
      // On failure, the response error text is kept for display, and the fault cause uses
      // HttpRequest's fault message, which setFault also logs.
      setTeamsWebhookError(request.getResponseError());
      setFault(request.getFaultMessage());
    }
  }

  // Shortens an ord for display by dropping everything up to and including the first "slot:/". For
  // example, station:|slot:/Drivers/AHU1 has the marker at index 9, so the result starts at index
  // 15, which gives Drivers/AHU1.
  public String simplifySource(BOrd sourceOrd) {
    String sourcePath = sourceOrd.encodeToString();
    int slotStrIndex = sourcePath.indexOf("slot:/");

    if (slotStrIndex >= 0) {
      // Adding 6, the length of "slot:/", skips the marker itself.
      sourcePath = sourcePath.substring(slotStrIndex + 6); // end of slot:/
    }
    // Without the marker, the full encoded ord is returned unchanged.
    return (sourcePath);
  }

  // Escapes quotes, backslashes and control characters for a JSON string.
  private static String jsonEscape(String text) {
    // Builds the escaped copy one char at a time. An empty input gives an empty result.
    StringBuilder escaped = new StringBuilder();
    for (char c : text.toCharArray()) {
      if (c == '"' || c == '\\') {
        escaped.append('\\').append(c);
      }
      else if (c < 0x20) {
        escaped.append(String.format("\\u%04x", (int) c));
      }
      else {
        escaped.append(c);
      }
    }
    return escaped.toString();
  }

  // Returns true when the component must not act, either because there is no license or because
  // this instance holds no seat. alwaysReport is true from handleAlarm and doSendRequest, so each
  // blocked call faults and logs; changed passes false, so it faults only when status is still ok.
  private boolean checkLicense(boolean alwaysReport) {
    // The license itself is checked before the seat. An unlicensed station therefore reports the
    // license message even when no seat is held.
    if (!OssTeamsToolsLicense.isLicensed()) {
      if (getStatus()
          .isOk() || alwaysReport) {
        setFault("ossTeamsTools is not licensed");
      }
      return true;
    }

    // Only started sets the flag true. A station whose allocation failed at start stays blocked
    // here until the component is started again.
    if (!licenseAllocationValid) {
      if (getStatus()
          .isOk() || alwaysReport) {
        setFault("ossTeamsTools licence limit exceeded");
      }
      return true;
    }
    return false;
  }

  // Marks the component faulted, stores the message as faultCause, and logs it with the
  // component-name prefix on every call.
  private void setFault(String faultMessage) {
    // makeFault adds the fault bit and keeps the others, so a disabled recipient that faults shows
    // both disabled and fault.
    setStatus(BStatus.makeFault(getStatus(),
        true));
    setFaultCause(faultMessage);
    // Logged every time this is called. Callers such as checkLicense decide whether a repeated
    // fault reaches this point.
    OssModuleLog.error(getLogPrefix() + faultMessage);
  }

  // Logs through the module logger only when debugEnabled is true, so nothing is logged by
  // default.
  private void debugMsg(String debugMessage) {
    if (getDebugEnabled()) {
      OssModuleLog.debug(getLogPrefix() + debugMessage);
    }
  }

  // Prefixes log lines with the component name in brackets, for example "[TeamsAlarm] Disabled".
  private String getLogPrefix() {
    return "[" + getName() + "] ";
  }

  // Gives the component its icon from the module's own icon path.
  @Override
  public BIcon getIcon() {
    return BIcon.make("module://ossTeamsTools/icons/oss-icon.png");
  }

  // Shared by started, stopped and checkLicense: true only after started has taken a seat in the
  // current run.
  private boolean licenseAllocationValid = false;
  // Passed as the last HttpRequest constructor argument on every send; how it limits the response
  // is decided inside HttpRequest.
  private static final int MAX_RESPONSE_SIZE = 100;
}
