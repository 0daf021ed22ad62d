/*
 * Tests the Chirpstack device by feeding JSON text straight into the decode task on the test
 * thread. It then reads the device's identity fields, its status, and the value slots created
 * under its points folder. slots() renders those slots as name=Type value/flags, so one string
 * comparison checks names, types, values, order and flags together. Only setJsonIn goes through
 * the device's licence check; the other tests run the task directly and bypass it.
 */
package solutions.onesight.ossChirpManager.device;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.util.BFolder;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solutions.onesight.ossChirpManager.decode.ChirpstackDecodeTask;

class BOssChirpstackDeviceTest
{
  /**
   * JUnit creates a new instance for each test, so each test starts with an empty device in a new
   * station.
   */
  private final BStation station = new BStation("chirp");
  private final BOssChirpstackDevice device = new BOssChirpstackDevice();

  @BeforeEach
  void start()
  {
    station.add("device", device);
    station.start();
  }

  @AfterEach
  void stop() { station.stop(); }

  /** Runs the decode the device starts once licensed, on this thread, with the device as master. */
  private void decode(String json) { new ChirpstackDecodeTask(device, json).run(); }

  /** name=Type value/flags of each dynamic value slot (components left out), in slot order. */
  private static String slots(BComponent c)
  {
    // Component children such as folders are skipped, so added folders never show. The flags value
    // is the slot's raw flag number.
    StringBuilder sb = new StringBuilder();
    for (Property p : c.getDynamicPropertiesArray())
    {
      BValue v = c.get(p);
      if (v instanceof BComponent) continue;
      sb.append(sb.length() > 0 ? " " : "").append(p.getName()).append('=').append(v.getType().getTypeName())
        .append(' ').append(v).append('/').append(c.getFlags(p));
    }
    return sb.toString();
  }

  @Test
  void jsonInWithoutLicenceFaults()
  {
    // Without a licence, the setter faults the device and no slots are created.
    device.setJsonIn("{\"devEui\":\"a1\",\"object\":{\"temp\":1}}");
    assertTrue(device.getStatus().isFault());
    assertEquals("ossChirpManager is not licensed", device.getFaultCause());
    assertEquals("", slots(device.getPoints()));
  }

  @Test
  void decodeObjectPayload()
  {
    // Collects each deviceUpdated firing; one good decode should fire it once.
    List<BValue> events = new ArrayList<>();
    device.subscribe(BOssChirpstackDevice.deviceUpdated, events::add);
    // A fault set beforehand shows that a good decode clears it back to ok with an empty cause.
    device.setFault("earlier");
    // The payload mixes numbers, a boolean, strings, a nested object, a null, and a gas_ppm list
    // whose inner entries are arrays.
    decode("{\"devEui\":\"A1B2\",\"deviceName\":\"Sensor\",\"object\":{\"temp\":21.5,\"on\":true,\"mode\":\"eco\","
        + "\"bytes\":\"AAE=\",\"payload\":1,\"gas_ppm\":[[0,\"Carbon Monoxide\",12],[0,\"x\"],5],"
        + "\"limits\":{\"min\":1,\"max\":2,\"deep\":{}},\"none\":null}}");
    // Expected result: numbers become Double and slots are sorted by name. The well-formed gas_ppm
    // entry becomes carbon_monoxide_ppm 12.0, and nested keys join with an underscore
    // (limits_min). bytes, payload, none and the empty deep object produce no slot. Pinned slots
    // carry flags 9.
    assertEquals("carbon_monoxide_ppm=Double 12.0/9 limits_max=Double 2.0/9 limits_min=Double 1.0/9 "
        + "mode=String eco/9 on=Boolean true/9 temp=Double 21.5/9", slots(device.getPoints()));
    // devEui is stored in lower case: A1B2 becomes a1b2.
    assertEquals("a1b2", device.getDevEUI());
    assertEquals("Sensor", device.getDeviceName());
    assertFalse(device.getLastUpdate().isNull());
    assertEquals(1, events.size());
    assertTrue(device.getStatus().isOk());
    assertEquals("", device.getFaultCause());

    // Unpinned slots are added read only; a matching device updates, a changed type is refused
    device.getDeviceConfig().setPinDecodeSlots(false);
    // The ignore list "mode, on" leaves those slots at eco and true. temp arriving as a string
    // keeps Double 21.5, because a type change is refused. New key hum is appended after the
    // existing slots with flags 1, since pinning is now off.
    device.getDeviceConfig().setKeyIgnoreList("mode, on");
    decode("{\"devEui\":\"a1b2\",\"object\":{\"temp\":\"hot\",\"hum\":40,\"mode\":\"off\",\"on\":false}}");
    assertEquals("carbon_monoxide_ppm=Double 12.0/9 limits_max=Double 2.0/9 limits_min=Double 1.0/9 "
        + "mode=String eco/9 on=Boolean true/9 temp=Double 21.5/9 hum=Double 40.0/1", slots(device.getPoints()));
    // A payload without deviceName leaves the stored name unchanged.
    assertEquals("Sensor", device.getDeviceName());
  }

  @Test
  void otherDeviceAndOldSlots()
  {
    // The key spelled devEUI also binds the device to a1.
    decode("{\"devEUI\":\"a1\",\"object\":{\"temp\":1,\"hum\":2}}");
    BFolder sub = new BFolder();
    device.getPoints().add("sub", sub);
    // A payload for device ff is ignored: temp stays 1, no co2 slot appears, and the name stays
    // empty.
    decode("{\"devEui\":\"ff\",\"deviceName\":\"Other\",\"object\":{\"temp\":9,\"co2\":400}}");
    assertEquals("hum=Double 2.0/9 temp=Double 1.0/9", slots(device.getPoints()));
    assertEquals("", device.getDeviceName());

    // With old-slot removal on, hum, which is absent from this payload, is deleted, while the sub
    // folder is kept. A1 still matches the stored a1.
    device.getDeviceConfig().setRemoveOldSlots(true);
    decode("{\"devEui\":\"A1\",\"object\":{\"temp\":3}}");
    assertEquals("temp=Double 3.0/9", slots(device.getPoints()));
    assertSame(sub, device.getPoints().get("sub"));
  }

  @Test
  void objectJsonAndDeviceInfoPayloads()
  {
    // The devEUI in this form is expected as the hex text 0102030405060708. objectJSON carries the
    // data object as an escaped JSON string.
    decode("{\"devEUI\":\"AQIDBAUGBwg=\",\"deviceName\":\"Web\",\"objectJSON\":\"{\\\"temp\\\":4}\"}");
    assertEquals("0102030405060708", device.getDevEUI());
    assertEquals("Web", device.getDeviceName());
    assertEquals("temp=Double 4.0/9", slots(device.getPoints()));

    // Clearing devEUI lets the next payload bind a device again, this time reading identity from
    // the nested deviceInfo object.
    device.setDevEUI("");
    decode("{\"deviceInfo\":{\"devEui\":\"c3\",\"deviceName\":\"Info\"},\"object\":{}}");
    assertEquals("c3", device.getDevEUI());
    assertEquals("Info", device.getDeviceName());
  }

  @Test
  void badPayloadsFault()
  {
    // Each bad payload replaces the fault cause. Text that is not JSON gives the prefix "Invalid
    // JSON: ", a top-level array names its kind, and an objectJSON that is not an object reports a
    // decode failure.
    decode("{bad");
    assertTrue(device.getStatus().isFault());
    assertTrue(device.getFaultCause().startsWith("Invalid JSON: "), device.getFaultCause());
    decode("[1,2]");
    assertEquals("Chirpstack JSON data invalid (array)", device.getFaultCause());
    decode("{\"devEui\":\"a1\",\"objectJSON\":\"[1]\"}");
    assertEquals("Invalid Chirpstack JSON data: Decode failure", device.getFaultCause());

    // No devEUI and a data value that is not an object are reported without a decode
    decode("{\"object\":{\"temp\":1}}");
    decode("{\"devEui\":\"a1\",\"object\":5}");
    assertEquals("", device.getDevEUI());
    assertEquals("", slots(device.getPoints()));
  }

  @Test
  void disabledDeviceDecodesNothing()
  {
    // A disabled device ignores the payload entirely, so devEUI stays unset.
    device.setEnabled(false);
    decode("{\"devEui\":\"a1\",\"object\":{\"temp\":1}}");
    assertEquals("", device.getDevEUI());
    assertEquals("", slots(device.getPoints()));
  }

  @Test
  void deleteDecodeSlotsKeepsOtherChildren()
  {
    decode("{\"devEui\":\"a1\",\"object\":{\"temp\":1,\"on\":true,\"mode\":\"eco\"}}");
    BFolder sub = new BFolder();
    device.getPoints().add("sub", sub);
    // Only decoded value slots are removed; the sub folder is the same instance afterwards.
    device.getPoints().deleteDecodeSlots();
    assertEquals("", slots(device.getPoints()));
    assertSame(sub, device.getPoints().get("sub"));
  }

  @Test
  void changeDevEuiTrims()
  {
    // Surrounding spaces are stripped before storing.
    device.changeDevEui(BString.make("  abc1 "));
    assertEquals("abc1", device.getDevEUI());
  }

  @Test
  void enabledSetsDisabledBitAndKeepsFault()
  {
    // Disabled and fault are separate status bits. Toggling enabled changes only the disabled bit
    // and leaves the fault in place.
    device.setFault("broken");
    device.setEnabled(false);
    assertTrue(device.getStatus().isDisabled());
    assertTrue(device.getStatus().isFault());
    device.setEnabled(true);
    assertFalse(device.getStatus().isDisabled());
    assertTrue(device.getStatus().isFault());
  }
}
