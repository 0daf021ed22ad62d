/*
 * Builds a form for a new publisher's name, enabled state, description, topic and QoS, and exposes
 * getters that turn the widgets' current state into plain values. The manager's New Publisher
 * command opens one instance, possibly several times after errors, and reads the getters only
 * after OK, so they reflect whatever the user last left in the fields.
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
 * Dialog to create a new publisher in the endpoint folder
 */
public final class BNewPublisherDialog extends BDialog {

    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BNewPublisherDialog.class);

    public BNewPublisherDialog() {
        // The grid has two columns and each label is added directly before its widget, so every
        // pair fills one row; changing the add order would misalign labels and fields.
        BGridPane containerPane = new BGridPane(2);

        // Publisher name
        BLabel publisherNameLabel = new BLabel("Name: ");
        publisherNameValue = new BTextField("", TEXT_FIELD_SIZE, true);
        containerPane.add(null, publisherNameLabel);
        containerPane.add(null, publisherNameValue);

        // Publisher enabled (drop down list with enabled and disabled)
        BLabel publisherEnabledLabel = new BLabel("Enabled: ");
        publisherEnabledValue = new BListDropDown();
        BList dropDownList = publisherEnabledValue.getList();
        dropDownList.removeAllItems();
        // Item positions carry meaning: index 0 is false and index 1 is true, which
        // getPublisherEnabled relies on, so the items must stay in this order.
        dropDownList.addItem(falseIcon, "false");
        dropDownList.addItem(trueIcon, "true");
        publisherEnabledValue.setSelectedIndex(1);  // true
        containerPane.add(null, publisherEnabledLabel);
        containerPane.add(null, publisherEnabledValue);

        // Publisher description
        BLabel publisherDescriptionLabel = new BLabel("Description: ");
        publisherDescriptionValue = new BTextField("", TEXT_FIELD_SIZE, true);
        containerPane.add(null, publisherDescriptionLabel);
        containerPane.add(null, publisherDescriptionValue);

        // Publisher topic
        BLabel publisherTopicLabel = new BLabel("Topic: ");
        publisherTopicValue = new BTextField("", TEXT_FIELD_SIZE, true);
        containerPane.add(null, publisherTopicLabel);
        containerPane.add(null, publisherTopicValue);

        // Publisher QOS
        BLabel publisherQosLabel = new BLabel("QOS: ");
        publisherQosValue = new BListDropDown();
        dropDownList = publisherQosValue.getList();
        dropDownList.removeAllItems();
        // Indexes 0, 1 and 2 are mapped to QoS values in getPublisherQos, so adding or reordering
        // items here needs the switch changed as well.
        dropDownList.addItem("At Most Once [0]");
        dropDownList.addItem("At Least Once [1]");
        dropDownList.addItem("Exactly Once [2]");
        // The first item, At Most Once, is preselected.
        publisherQosValue.setSelectedIndex(0);
        containerPane.add(null, publisherQosLabel);
        containerPane.add(null, publisherQosValue);

        // Set the layout of our components
        containerPane.setValign(BValign.center);
        containerPane.setHalign(BHalign.center);

        setContent(containerPane);
    }

    // Public accessors
    public String getPublisherName() {
        // Returns the raw text; trimming and the blank check happen in the calling command.
        return publisherNameValue.getText();
    }
    /**
     * True only when the second item is selected; any other index reads as disabled.
     */
    public boolean getPublisherEnabled() { return publisherEnabledValue.getSelectedIndex() == 1; }
    public String getPublisherDescription() { return publisherDescriptionValue.getText(); }
    public String getPublisherTopic() { return publisherTopicValue.getText(); }
    /**
     * Maps the selected index to a QoS value, for example index 2 gives ExactlyOnce; an index
     * outside 0 to 2 falls through to BMqttQos.DEFAULT.
     */
    public BMqttQos getPublisherQos() {
        BMqttQos selectedQos = BMqttQos.DEFAULT;
        switch (publisherQosValue.getSelectedIndex()) {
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
    private final BTextField publisherNameValue;
    private final BListDropDown publisherEnabledValue;
    private final BTextField publisherDescriptionValue;
    private final BTextField publisherTopicValue;
    private final BListDropDown publisherQosValue;

    // GUI things
    final static BImage trueIcon = BImage.make("module://icons/x16/shapes/circleGreen.png");
    final static BImage falseIcon = BImage.make("module://icons/x16/shapes/circleRed.png");

    // CONSTANTS
    private static final int TEXT_FIELD_SIZE = 100;
}
