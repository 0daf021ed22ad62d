package solutions.onesight.ossEasyMqtt.mqtt;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Folder of MQTT subscribers, publishers and nested folders; BMqttEndpointManager is its view.
 */
@NiagaraType
public class BOssMqttFolder extends BFolder {
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BOssMqttFolder.class);
}
