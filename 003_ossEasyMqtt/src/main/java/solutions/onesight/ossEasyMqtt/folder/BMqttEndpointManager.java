/*
 * Provides a Workbench folder manager view for OssMqttFolder nodes. It lists subscriber, publisher
 * and nested folder children in a table and offers commands to add them. The Model fixes which
 * child types and columns appear, and the Controller keeps only the New Folder, New Subscriber,
 * New Publisher and Edit commands. Each new-item command opens its dialog, checks the entered name
 * and topic, and adds a configured node to the folder the view currently shows, which it finds
 * through getFolderNode. CustomColumn formats cells by row type, so one column set built from
 * subscriber properties also serves publisher rows.
 */
package solutions.onesight.ossEasyMqtt.folder;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderController;
import javax.baja.workbench.mgr.folder.FolderModel;

import solutions.onesight.ossEasyMqtt.mqtt.BOssMqttFolder;
import solutions.onesight.ossEasyMqtt.mqtt.BOssMqttPublisher;
import solutions.onesight.ossEasyMqtt.mqtt.BOssMqttSubscriber;

/**
 * Registered as an agent on ossEasyMqtt:OssMqttFolder, so this manager is offered as a view of
 * that folder type.
 */
@NiagaraType(agent = @AgentOn(types = { "ossEasyMqtt:OssMqttFolder" }))
public class BMqttEndpointManager extends BFolderManager {

    @Override
    public Type getType() {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BMqttEndpointManager.class);

    // Returns the value the view is loaded with, or null when that value is not a BOssMqttFolder;
    // both new-item commands look it up again through this method each time they check or add a
    // name.
    public BOssMqttFolder getFolderNode() {
        BObject owner = getCurrentValue();
        if (owner instanceof BOssMqttFolder)
            return (BOssMqttFolder) owner;
        else
            return null;
    }

    @Override
    public void doLoadValue(BObject obj, Context cxt) {
         super.doLoadValue(obj, cxt);
    }

    // Supplies the Model below, which fixes the listed child types and the column set.
    protected MgrModel makeModel() {
        return new Model(this);
    }

    protected MgrController makeController() { return new Controller(this); }

    class Model extends FolderModel {
        Model(BFolderManager manager) {
            super(manager);
        }

        @Override
        protected MgrColumn[] makeColumns() {
            return cols;
        }

        /**
         * Only children of these three types are listed; folder rows get empty cells in every
         * CustomColumn, as toDisplayString shows.
         */
        public Type[] getIncludeTypes() {
            return new Type[] { BOssMqttSubscriber.TYPE, BOssMqttPublisher.TYPE, BOssMqttFolder.TYPE };
        }
        /**
         * Type the inherited New Folder command creates, so nested folders are OssMqttFolder nodes
         * that this manager is also registered on.
         */
        public Type getFolderType() { return BOssMqttFolder.TYPE; }
    }

    class Controller extends FolderController {

        private final MgrCommand newSubscriber;
        private final MgrCommand newPublisher;
        private final BMqttEndpointManager manager;

        Controller(BFolderManager localManager) {
            super(localManager);
            this.manager = (BMqttEndpointManager) localManager;

            // Flags 7 with enabled true go to each of the four commands that makeCommands returns;
            // the three inherited commands left out get flags 0 and are disabled.
            newFolder.setFlags(7);
            newFolder.setEnabled(true);

            newSubscriber = new NewSubscriberCommand(manager);
            newSubscriber.setFlags(7);
            newSubscriber.setEnabled(true);
            newPublisher = new NewPublisherCommand(manager);
            newPublisher.setFlags(7);
            newPublisher.setEnabled(true);
            edit.setFlags(7);
            edit.setEnabled(true);
            newCommand.setFlags(0);
            newCommand.setEnabled(false);
            match.setFlags(0);
            match.setEnabled(false);
            tagIt.setFlags(0);
            tagIt.setEnabled(false);
        }

        @Override
        protected IMgrCommand[] makeCommands() {
            // Only these four commands are returned; newCommand, match and tagIt are left out,
            // matching their disabled state set in the constructor.
            return new IMgrCommand[] { newFolder, newSubscriber, newPublisher, edit };
        }

        /**
         * Returns null without creating anything, so the generic new action adds no nodes.
         */
        public CommandArtifact doNew(Context cxt) {
            return null;
        }

        class NewSubscriberCommand extends MgrCommand {
            public NewSubscriberCommand(BWidget mgr) {
                super(mgr, "New Subscriber");
            }

            /**
             * The same dialog is reopened after each validation error, so the values already
             * entered are kept. Only OK with a non-blank, unused name and a non-blank topic adds a
             * node. Any other dialog result ends the loop without a change.
             */
            public CommandArtifact doInvoke() {
                BNewSubscriberDialog subscriberDialog = new BNewSubscriberDialog();
                boolean dialogComplete = false;
                while (!dialogComplete) {
                    int dialogResult = BDialog.open(manager, "New Subscriber", subscriberDialog,
                        BDialog.OK | BDialog.CANCEL);
                    if (dialogResult == BDialog.OK) {
                        // Both values are trimmed before any check, so a name typed as "  temp  "
                        // is stored as "temp" and a topic of only spaces counts as blank.
                        String subscriberName = subscriberDialog.getSubscriberName().trim();
                        String subscriberTopic = subscriberDialog.getSubscriberTopic().trim();

                        // Checks run in this order and stop at the first failure, which shows an
                        // error and reopens the dialog; the duplicate test escapes the name with
                        // SlotPath.escape exactly as the add below does, so it looks up the same
                        // slot name that would be created.
                        if (subscriberName.isEmpty())
                            BDialog.error(manager, "Subscriber name is blank");
                        else if (subscriberTopic.isEmpty())
                            BDialog.error(manager, "Topic is blank");
                        else if (getFolderNode().get(SlotPath.escape(subscriberName)) != null)
                            BDialog.error(manager, "Subscriber name already exists");
                        else {
                            BOssMqttSubscriber newSubscriberNode = new BOssMqttSubscriber();
                            // The other dialog values are copied as given; unlike the name and
                            // topic, the description is not trimmed.
                            newSubscriberNode.setEnabled(subscriberDialog.getSubscriberEnabled());
                            newSubscriberNode.setDescription(subscriberDialog.getSubscriberDescription());
                            newSubscriberNode.setTopic(subscriberTopic);
                            newSubscriberNode.setSubscriptionQos(subscriberDialog.getSubscriberQos());
                            getFolderNode().add(SlotPath.escape(subscriberName), newSubscriberNode);
                            dialogComplete = true;
                        }
                    }
                    else
                        dialogComplete = true;
                }
                return null;
            }

            @Override
            public BImage getIcon() {
                // Builds a new image from the module's icons folder on every call.
                return BImage.make(BIcon.make(BOrd.make("module://ossEasyMqtt/icons/subscriber.png")));
            }
        }

        class NewPublisherCommand extends MgrCommand {
            public NewPublisherCommand(BWidget mgr) {
                super(mgr, "New Publisher");
            }

            /**
             * Works like the subscriber command: one dialog instance is reopened after each error
             * with its entries kept, only OK with a non-blank, unused name and a non-blank topic
             * adds a node, and any other result ends the loop with no change.
             */
            public CommandArtifact doInvoke() {
                BNewPublisherDialog publisherDialog = new BNewPublisherDialog();
                boolean dialogComplete = false;
                while (!dialogComplete) {
                    int dialogResult = BDialog.open(manager, "New Publisher", publisherDialog,
                        BDialog.OK | BDialog.CANCEL);
                    if (dialogResult == BDialog.OK) {
                        String publisherName = publisherDialog.getPublisherName().trim();
                        String publisherTopic = publisherDialog.getPublisherTopic().trim();

                        if (publisherName.isEmpty())
                            BDialog.error(manager, "Publisher name is blank");
                        else if (publisherTopic.isEmpty())
                            BDialog.error(manager, "Topic is blank");
                        else if (getFolderNode().get(SlotPath.escape(publisherName)) != null)
                            BDialog.error(manager, "Publisher name already exists");
                        else {
                            BOssMqttPublisher newPublisherNode = new BOssMqttPublisher();
                            newPublisherNode.setEnabled(publisherDialog.getPublisherEnabled());
                            newPublisherNode.setDescription(publisherDialog.getPublisherDescription());
                            newPublisherNode.setTopic(publisherTopic);
                            // Publishers take the chosen QoS through setQos, whereas subscribers
                            // use setSubscriptionQos.
                            newPublisherNode.setQos(publisherDialog.getPublisherQos());
                            getFolderNode().add(SlotPath.escape(publisherName), newPublisherNode);
                            dialogComplete = true;
                        }
                    }
                    else
                        dialogComplete = true;
                }
                return null;
            }

            @Override
            public BImage getIcon() {
                return BImage.make(BIcon.make(BOrd.make("module://ossEasyMqtt/icons/publisher.png")));
            }
        }
    }


    // Property column whose cells depend on the row type: subscriber rows show their own values,
    // publisher rows map "Last Update" to getLastPublished and blank out "Subscribed", and rows of
    // any other type, such as folders, stay empty.
    static class CustomColumn extends MgrColumn.Prop {
        CustomColumn(Property prop) {
            super(prop,0);
        }

        CustomColumn(Property prop, int flags) {
            super(prop,flags);
        }

        @Override
        public String toDisplayString(Object row, Object value, Context cxt) {
            String cellContents = "";

            if (row instanceof BOssMqttSubscriber) {
                // Special cases are picked by comparing the column's display name with fixed
                // English text, so a different display name for the property turns them off and
                // the inherited formatting is used instead.
                if (getDisplayName().equals("Last Update")) {
                    BAbsTime updateTime = ((BOssMqttSubscriber)row).getLastUpdate();
                    // A missing or null-valued time shows "never"; otherwise the time is formatted
                    // with the showSeconds facet so seconds are included.
                    if (updateTime == null || updateTime.isNull())
                        cellContents = "never";
                    else
                        cellContents = updateTime.toString(BFacets.make("showSeconds", BBoolean.make(true)));
                }
                else
                    cellContents = super.toDisplayString(row, value, cxt);
            }
            else if (row instanceof BOssMqttPublisher) {
                if (getDisplayName().equals("Last Update")) {
                    // For publisher rows this column reads getLastPublished rather than the
                    // subscriber property the column was built from.
                    BAbsTime updateTime = ((BOssMqttPublisher)row).getLastPublished();
                    if (updateTime == null || updateTime.isNull())
                        cellContents = "never";
                    else
                        cellContents = updateTime.toString(BFacets.make("showSeconds", BBoolean.make(true)));
                }
                else if (getDisplayName().equals("Subscribed")) {
                    cellContents = "";
                }
                else
                    cellContents = super.toDisplayString(row, value, cxt);
            }

            // Still the initial empty string when the row is neither a subscriber nor a publisher.
            return cellContents;
        }
    }

    // These are the property columns that appear in the manager.
    MgrColumn colName = new MgrColumn.Name();
    // Every custom column is built from a BOssMqttSubscriber property and reused for publisher
    // rows through CustomColumn; flags 3 and 1 are passed unchanged to MgrColumn.Prop, and the
    // others get 0.
    MgrColumn colStatus = new CustomColumn(BOssMqttSubscriber.status);
    MgrColumn colEnabled = new CustomColumn(BOssMqttSubscriber.enabled, 3);
    MgrColumn colSubscribed = new CustomColumn(BOssMqttSubscriber.subscribed);
    MgrColumn colTopic = new CustomColumn(BOssMqttSubscriber.topic, 1);
    MgrColumn colTime = new CustomColumn(BOssMqttSubscriber.lastUpdate);
    // Array order is the column order that makeColumns hands to the table.
    MgrColumn[] cols = {colName, colStatus, colEnabled, colSubscribed, colTopic, colTime};
}
