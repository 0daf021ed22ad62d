/*
 * Builds a form for a new subscriber's name, enabled state, description, topic and QoS, and
 * exposes getters that turn the widgets' current state into plain values. The manager's New
 * Subscriber command keeps one instance across reopens and reads the getters only after OK, so
 * they return whatever the user last left in the fields.
 */
package solutions.onesight.ossEasyMqtt.folder;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;

import solutions.onesight.ossEasyMqtt.mqtt.BMqttQos;

@NiagaraType

/**
 * Dialog to create a new subscriber in the endpoint folder
 */
public final class BNewSubscriberDialog extends BDialog {

    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BNewSubscriberDialog.class);

    public BNewSubscriberDialog() {
        // Two columns, with each label added right before its widget so that every pair shares one
        // row; the add order decides the layout.
        BGridPane containerPane = new BGridPane(2);

        // Subscriber name
        BLabel subscriberNameLabel = new BLabel("Name: ");
        subscriberNameValue = new BTextField("", TEXT_FIELD_SIZE, true);
        containerPane.add(null, subscriberNameLabel);
        containerPane.add(null, subscriberNameValue);

        // Subscriber enabled (drop down list with enabled and disabled)
        BLabel subscriberEnabledLabel = new BLabel("Enabled: ");
        subscriberEnabledValue = new BListDropDown();
        BList dropDownList = subscriberEnabledValue.getList();
        dropDownList.removeAllItems();
        // Position matters: false must stay at index 0 and true at index 1, because
        // getSubscriberEnabled tests for index 1.
        dropDownList.addItem(falseIcon, "false");
        dropDownList.addItem(trueIcon, "true");
        subscriberEnabledValue.setSelectedIndex(1);  // true
        containerPane.add(null, subscriberEnabledLabel);
        containerPane.add(null, subscriberEnabledValue);

        // Subscriber description
        BLabel subscriberDescriptionLabel = new BLabel("Description: ");
        subscriberDescriptionValue = new BTextField("", TEXT_FIELD_SIZE, true);
        containerPane.add(null, subscriberDescriptionLabel);
        containerPane.add(null, subscriberDescriptionValue);

        // Subscriber topic
        BLabel subscriberTopicLabel = new BLabel("Topic: ");
        subscriberTopicValue = new BTextField("", TEXT_FIELD_SIZE, true);
        containerPane.add(null, subscriberTopicLabel);
        containerPane.add(null, subscriberTopicValue);

        // Subscriber QOS
        BLabel subscriberQosLabel = new BLabel("QOS: ");
        subscriberQosValue = new BListDropDown();
        dropDownList = subscriberQosValue.getList();
        dropDownList.removeAllItems();
        // getSubscriberQos maps these three indexes to QoS values, so any change to the items here
        // must be matched in its switch.
        dropDownList.addItem("At Most Once [0]");
        dropDownList.addItem("At Least Once [1]");
        dropDownList.addItem("Exactly Once [2]");
        // Preselects At Most Once, the first item.
        subscriberQosValue.setSelectedIndex(0);
        containerPane.add(null, subscriberQosLabel);
        containerPane.add(null, subscriberQosValue);

        // Set the layout of our components
        containerPane.setValign(BValign.center);
        containerPane.setHalign(BHalign.center);

        setContent(containerPane);
    }

    // Public accessors
    public String getSubscriberName() {
        // Gives back the text as typed; the command trims it and rejects blanks.
        return subscriberNameValue.getText();
    }
    /**
     * Only index 1, the "true" item, counts as enabled; every other index returns false.
     */
    public boolean getSubscriberEnabled() { return subscriberEnabledValue.getSelectedIndex() == 1; }
    public String getSubscriberDescription() { return subscriberDescriptionValue.getText(); }
    public String getSubscriberTopic() { return subscriberTopicValue.getText(); }
    /**
     * Turns the selected index into a QoS value, so index 1 yields AtLeastOnce; an index outside 0
     * to 2 returns BMqttQos.DEFAULT.
     */
    public BMqttQos getSubscriberQos() {
        BMqttQos selectedQos = BMqttQos.DEFAULT;
        switch (subscriberQosValue.getSelectedIndex()) {
            case 0:
                selectedQos = BMqttQos.AtMostOnce;
                break;
            case 1:
                selectedQos = BMqttQos.AtLeastOnce;
                break;
            case 2:
                selectedQos = BMqttQos.ExactlyOnce;
                break;
            default:
                break;
        }
        return selectedQos;
    }

    // Create/store GUI controller nodes
    private final BTextField subscriberNameValue;
    private final BListDropDown subscriberEnabledValue;
    private final BTextField subscriberDescriptionValue;
    private final BTextField subscriberTopicValue;
    private final BListDropDown subscriberQosValue;

    // GUI things
    final static BImage trueIcon = BImage.make("module://icons/x16/shapes/circleGreen.png");
    final static BImage falseIcon = BImage.make("module://icons/x16/shapes/circleRed.png");

    // CONSTANTS
    private static final int TEXT_FIELD_SIZE = 100;
}
