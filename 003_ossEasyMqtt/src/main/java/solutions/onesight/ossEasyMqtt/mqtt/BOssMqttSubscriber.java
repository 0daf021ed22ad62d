/*
 * Property holder for one MQTT subscription: user-set enabled, description, topic and requested
 * QoS. It also has three READONLY slots (status, a subscribed flag and a last-update time), which
 * users cannot edit but code sets through the setters. The class itself holds no subscribe logic,
 * so the subscribed flag changes only when some caller sets it.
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
 * A subscription to an MQTT topic, listed and created by BMqttEndpointManager.
 */
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "description", type = "String", defaultValue = "")
@NiagaraProperty(name = "topic", type = "String", defaultValue = "")
@NiagaraProperty(name = "subscriptionQos", type = "BMqttQos", defaultValue = "BMqttQos.DEFAULT")
@NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = Flags.READONLY)
@NiagaraProperty(name = "subscribed", type = "boolean", defaultValue = "false", flags = Flags.READONLY)
@NiagaraProperty(name = "lastUpdate", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = Flags.READONLY)
public class BOssMqttSubscriber extends BComponent {
    /**
     * Defaults to true, so a newly added subscriber starts enabled.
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
     * The QoS asked for when subscribing; defaults to AtMostOnce, QoS 0.
     */
    public static final Property subscriptionQos = newProperty(0, BMqttQos.DEFAULT, null);
    public BMqttQos getSubscriptionQos() { return (BMqttQos)get(subscriptionQos); }
    public void setSubscriptionQos(BMqttQos v) { set(subscriptionQos, v, null); }

    /**
     * Read only for users and ok by default; code changes it with setStatus.
     */
    public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);
    public BStatus getStatus() { return (BStatus)get(status); }
    public void setStatus(BStatus v) { set(status, v, null); }

    /**
     * False until code sets it; it is not derived from any other property here.
     */
    public static final Property subscribed = newProperty(Flags.READONLY, false, null);
    public boolean getSubscribed() { return getBoolean(subscribed); }
    public void setSubscribed(boolean v) { setBoolean(subscribed, v, null); }

    /**
     * Stays BAbsTime.NULL until a setLastUpdate call stores a time.
     */
    public static final Property lastUpdate = newProperty(Flags.READONLY, BAbsTime.NULL, null);
    public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }
    public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOssMqttSubscriber.class);
}
