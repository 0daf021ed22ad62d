/*
 * Property holder for one MQTT publication: user-set enabled, description, topic and QoS, plus a
 * status and a last-published time. It holds no logic of its own. The last two slots are READONLY,
 * which blocks edits from users but not from code, so they change through their setters.
 */
package solutions.onesight.ossEasyMqtt.mqtt;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Publishes to an MQTT topic, listed and created by BMqttEndpointManager.
 */
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "description", type = "String", defaultValue = "")
@NiagaraProperty(name = "topic", type = "String", defaultValue = "")
@NiagaraProperty(name = "qos", type = "BMqttQos", defaultValue = "BMqttQos.DEFAULT")
@NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = Flags.READONLY)
@NiagaraProperty(name = "lastPublished", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = Flags.READONLY)
public class BOssMqttPublisher extends BComponent {
    /**
     * Defaults to true, so a newly added publisher starts enabled.
     */
    public static final Property enabled = newProperty(0, true, null);
    public boolean getEnabled() { return getBoolean(enabled); }
    public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

    public static final Property description = newProperty(0, "", null);
    public String getDescription() { return getString(description); }
    public void setDescription(String v) { setString(description, v, null); }

    /**
     * Empty by default; nothing in this class checks or trims it.
     */
    public static final Property topic = newProperty(0, "", null);
    public String getTopic() { return getString(topic); }
    public void setTopic(String v) { setString(topic, v, null); }

    /**
     * Defaults to AtMostOnce, QoS 0.
     */
    public static final Property qos = newProperty(0, BMqttQos.DEFAULT, null);
    public BMqttQos getQos() { return (BMqttQos)get(qos); }
    public void setQos(BMqttQos v) { set(qos, v, null); }

    /**
     * Read only for users and ok by default; code changes it with setStatus.
     */
    public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);
    public BStatus getStatus() { return (BStatus)get(status); }
    public void setStatus(BStatus v) { set(status, v, null); }

    /**
     * Stays BAbsTime.NULL until a setLastPublished call stores a time.
     */
    public static final Property lastPublished = newProperty(Flags.READONLY, BAbsTime.NULL, null);
    public BAbsTime getLastPublished() { return (BAbsTime)get(lastPublished); }
    public void setLastPublished(BAbsTime v) { set(lastPublished, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOssMqttPublisher.class);
}
