/*
 * Frozen enum of the three MQTT quality-of-service levels, defaulting to AtMostOnce.
 */
package solutions.onesight.ossEasyMqtt.mqtt;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * MQTT quality of service level of a subscription or a publication.
 */
@NiagaraType
@NiagaraEnum(
    range = {@Range(ordinal = 0, value = "AtMostOnce"),
             @Range(ordinal = 1, value = "AtLeastOnce"),
             @Range(ordinal = 2, value = "ExactlyOnce")},
    defaultValue = "AtMostOnce")
public final class BMqttQos extends BFrozenEnum {
    // Ordinals 0, 1 and 2 equal the MQTT QoS numbers of the same levels.
    public static final BMqttQos AtMostOnce = new BMqttQos(0);
    public static final BMqttQos AtLeastOnce = new BMqttQos(1);
    public static final BMqttQos ExactlyOnce = new BMqttQos(2);

    // The constructor is private, so these three constants are the only instances.
    private BMqttQos(int ordinal) { super(ordinal); }

    // Publishers and subscribers start at this value.
    public static final BMqttQos DEFAULT = AtMostOnce;

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BMqttQos.class);
}
