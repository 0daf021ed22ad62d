/*
 * Tests the endpoint manager shown on an MQTT folder. Before each test, a station is built holding
 * a folder with a subscriber, a publisher and a nested folder, and is started; the manager is then
 * loaded on that folder. Dialogs are answered through the static BDialog.person hook, which each
 * test replaces with scripted answers and tearDown clears. Table cells are read back as display
 * strings through the model's columns, and commands are found by their label and invoked directly.
 */
package solutions.onesight.ossEasyMqtt.folder;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMonth;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrController.IMgrCommand;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solutions.onesight.ossEasyMqtt.mqtt.BMqttQos;
import solutions.onesight.ossEasyMqtt.mqtt.BOssMqttFolder;
import solutions.onesight.ossEasyMqtt.mqtt.BOssMqttPublisher;
import solutions.onesight.ossEasyMqtt.mqtt.BOssMqttSubscriber;

class BMqttEndpointManagerTest {
    private BStation station;
    private BOssMqttFolder folder;
    private BMqttEndpointManager manager;
    /**
     * Collects the content of every error dialog raised through the scripted person, so a test can
     * assert which validation messages appeared and in what order.
     */
    private final List<String> errors = new ArrayList<>();

    @BeforeEach
    void setUp() {
        station = new BStation("mqtt");
        folder = new BOssMqttFolder();
        station.add("MqttFolder", folder);
        BOssMqttSubscriber sub = new BOssMqttSubscriber();
        sub.setTopic("plant/temp");
        folder.add("sub1", sub);
        folder.add("pub1", new BOssMqttPublisher());
        // The slot name is stored escaped; rowsColumnsAndCommands asserts that the manager's Name
        // column shows it as "area 2".
        folder.add("area$202", new BOssMqttFolder());
        station.start();
        manager = new BMqttEndpointManager();
        // loadValue is given a null context and builds one row per child of the folder, in
        // insertion order.
        manager.loadValue(folder, null);
    }

    @AfterEach
    void tearDown() {
        // Clearing the static hook stops a person set by one test from answering the dialogs of
        // the next test.
        BDialog.person = null;
        station.stop();
    }

    /**
     * Renders each column's value for one row the way the table shows it, so the result follows
     * column order: Name, Status, Enabled, Subscribed, Topic, Last Update.
     */
    private String[] row(BComponent row) {
        MgrColumn[] cols = manager.getModel().getColumns();
        String[] cells = new String[cols.length];
        for (int i = 0; i < cols.length; i++)
            cells[i] = cols[i].toDisplayString(row, cols[i].get(row), null);
        return cells;
    }

    /**
     * Linear search over the controller's commands; a missing label throws an AssertionError
     * carrying that label, so the test fails with the command's name.
     */
    private Command command(String label) {
        for (IMgrCommand c : manager.getController().getCommands())
            if (((Command) c).getLabel().equals(label))
                return (Command) c;
        throw new AssertionError(label);
    }

    /** Answers each dialog in turn: fills its fields (name, description, topic; enabled, QoS) and presses the button. */
    private void person(Object[]... answers) {
        // The counter is held in a one-element array so that the anonymous class can advance it;
        // each open call takes the next answer, and an extra dialog beyond the answers throws
        // ArrayIndexOutOfBoundsException.
        int[] turn = {0};
        BDialog.person = new BDialog.Person() {
            public int open(BWidget owner, String title, Object content, int buttons) {
                // Answer layout: index 0 is the button to return, indexes 1 to 3 are the texts for
                // the first three text fields in grid order, and indexes 4 and 5 are the
                // selections for the two drop-downs.
                Object[] a = answers[turn[0]++];
                BWidget grid = ((BWidget) content).getContent();
                BTextField[] fields = grid.getChildren(BTextField.class);
                for (int i = 0; i < 3; i++)
                    fields[i].setText((String) a[i + 1]);
                BListDropDown[] drops = grid.getChildren(BListDropDown.class);
                // Per the tests, selection 0 here leaves the new endpoint disabled and selection 1
                // enables it.
                drops[0].setSelectedIndex((Integer) a[4]);
                // Per the tests, QoS selection 1 gives AtLeastOnce and selection 2 gives
                // ExactlyOnce.
                drops[1].setSelectedIndex((Integer) a[5]);
                return (Integer) a[0];
            }

            // Error dialogs do not return a button; only their content is recorded.
            public void error(BWidget owner, String title, Object content) { errors.add(String.valueOf(content)); }
        };
    }

    @Test
    void rowsColumnsAndCommands() {
        BComponent[] rows = manager.getModel().getRows();
        assertEquals(3, rows.length);
        assertEquals("[Name, Status, Enabled, Subscribed, Topic, Last Update]",
            Arrays.toString(Arrays.stream(manager.getModel().getColumns()).map(MgrColumn::getDisplayName).toArray()));
        String ok = BStatus.ok.toString();
        assertArrayEquals(new String[] {"sub1", ok, "true", "false", "plant/temp", "never"}, row(rows[0]));
        // A publisher leaves the Subscribed and Topic cells blank, even though it has a topic of
        // its own.
        assertArrayEquals(new String[] {"pub1", ok, "true", "", "", "never"}, row(rows[1]));
        // A folder row shows only its unescaped name and leaves every other cell blank.
        assertArrayEquals(new String[] {"area 2", "", "", "", "", ""}, row(rows[2]));

        BAbsTime time = BAbsTime.make(2024, BMonth.march, 5, 10, 20, 30);
        ((BOssMqttSubscriber) rows[0]).setLastUpdate(time);
        ((BOssMqttPublisher) rows[1]).setLastPublished(time);
        // The subscriber's lastUpdate and the publisher's lastPublished both fill the Last Update
        // column, so the same time renders identically in both rows.
        assertTrue(row(rows[0])[5].contains("10:20:30"), row(rows[0])[5]);
        assertEquals(row(rows[0])[5], row(rows[1])[5]);

        List<String> labels = new ArrayList<>();
        for (IMgrCommand c : manager.getController().getCommands())
            labels.add(((Command) c).getLabel());
        assertEquals(List.of("New Folder", "New Subscriber", "New Publisher", "Edit"), labels);
    }

    @Test
    void newSubscriberRefusesBlankNameThenAdds() {
        // The first answer has a blank name of one space and is refused with an error; the dialog
        // then opens again and takes the second answer. In that answer, name "my sub" is stored as
        // slot "my$20sub" and topic " a/b " is trimmed to "a/b".
        person(new Object[] {BDialog.OK, " ", "", "t", 1, 0},
               new Object[] {BDialog.OK, "my sub", "desc", " a/b ", 0, 2});
        command("New Subscriber").invoke();
        assertEquals(List.of("Subscriber name is blank"), errors);
        BOssMqttSubscriber sub = (BOssMqttSubscriber) folder.get("my$20sub");
        assertFalse(sub.getEnabled());
        assertEquals("desc", sub.getDescription());
        assertEquals("a/b", sub.getTopic());
        assertEquals(BMqttQos.ExactlyOnce, sub.getSubscriptionQos());
        // The model is refreshed after the add, so the row count goes from three to four.
        assertEquals(4, manager.getModel().getRows().length);
    }

    @Test
    void newPublisherRefusesBlankTopicThenAdds() {
        // A topic of spaces only counts as blank, the same as an empty one.
        person(new Object[] {BDialog.OK, "p2", "", "  ", 1, 0},
               new Object[] {BDialog.OK, "p2", "", "out", 1, 1});
        command("New Publisher").invoke();
        assertEquals(List.of("Topic is blank"), errors);
        BOssMqttPublisher pub = (BOssMqttPublisher) folder.get("p2");
        assertTrue(pub.getEnabled());
        assertEquals("out", pub.getTopic());
        assertEquals(BMqttQos.AtLeastOnce, pub.getQos());
    }

    @Test
    void editSetsTopicOfSelectedRows() {
        List<String> editable = new ArrayList<>();
        // The Edit command opens a dialog whose content is an EditRows, and this lambda person
        // records which columns can be edited.
        BDialog.person = (owner, title, content, buttons) -> {
            MgrController.EditRows edit = (MgrController.EditRows) content;
            for (MgrColumn c : edit.getColumns())
                editable.add(c.getDisplayName());
            // Index 1 is Topic, given the editable list asserted below.
            edit.set(edit.getColumns()[1], BString.make("site/all"));
            return BDialog.OK;
        };
        // Rows 0 and 1 are the subscriber and the publisher; the single edit is applied to both of
        // them.
        manager.getTable().setSelectedRows(0, 1);
        command("Edit").invoke();
        assertEquals(List.of("Enabled", "Topic"), editable);
        assertEquals("site/all", ((BOssMqttSubscriber) folder.get("sub1")).getTopic());
        assertEquals("site/all", ((BOssMqttPublisher) folder.get("pub1")).getTopic());
    }

    @Test
    void cancelAddsNothing() {
        // Cancel on the subscriber dialog must add nothing, even though the name and topic given
        // are valid.
        person(new Object[] {BDialog.CANCEL, "x", "", "t", 1, 0});
        command("New Subscriber").invoke();
        // The publisher command then runs with the hook cleared; the assertions show that it adds
        // nothing and reports no error either.
        BDialog.person = null;
        command("New Publisher").invoke();
        // The folder still holds only its three original children.
        assertEquals(3, folder.getChildren(BComponent.class).length);
        assertTrue(errors.isEmpty());
    }
}
