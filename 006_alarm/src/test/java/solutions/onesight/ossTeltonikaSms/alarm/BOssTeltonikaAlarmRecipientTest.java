/*
 * Tests the Teltonika SMS alarm recipient and its body-less request against a local server that
 * stands in for the router. Before each test, a fresh server records each request as "method uri
 * [body]" and always answers 400 with "Invalid number". A fresh station is also started, with the
 * recipient pointed at that server. Because the station starts during setup, the license check has
 * already run when each test begins. Each test also sees only its own requests.
 */
package solutions.onesight.ossTeltonikaSms.alarm;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMonth;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import solutions.onesight.ossTeltonikaSms.request.HttpRequest;

class BOssTeltonikaAlarmRecipientTest {
  HttpServer router;
  /**
   * Written on the server's thread and read by the test, hence a copy-on-write list.
   */
  final List<String> received = new CopyOnWriteArrayList<>();
  final BStation station = new BStation("alarms");
  final BOssTeltonikaAlarmRecipient recipient = new BOssTeltonikaAlarmRecipient();
  static final BAbsTime TIME = BAbsTime.make(2024, BMonth.march, 5, 10, 30, 15);

  @BeforeEach
  void start() throws Exception {
    router = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    router.createContext("/", ex -> {
      received.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " ["
          + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "]");
      byte[] out = "Invalid number".getBytes(StandardCharsets.UTF_8);
      // A fixed 400 makes every request that reaches the router a failure.
      ex.sendResponseHeaders(400, out.length);
      ex.getResponseBody().write(out);
      ex.close();
    });
    router.start();
    station.add("SmsAlarm", recipient);
    recipient.setTeltonikaSmsUrl(routerUrl());
    recipient.setTeltonikaUser("admin");
    recipient.setTeltonikaPassword("secret");
    recipient.setTelephoneNumber("+447700900123");
    // Started after the slots are set, so the recipient starts with its URL and credentials in
    // place.
    station.start();
  }

  @AfterEach
  void stop() {
    // The station stops before the router, while the router can still answer.
    station.stop();
    router.stop(0);
  }

  String routerUrl() {
    return "http://localhost:" + router.getAddress().getPort();
  }

  @Test
  void unlicensedRecipientFaultsAndSendsNothing() throws Exception {
    assertEquals("ossTeltonikaSms is not licensed", recipient.getFaultCause());
    recipient.setFaultCause("");
    recipient.handleAlarm(new BAlarmRecord(TIME, List.of(BOrd.make("station:|slot:/AHU1")),
        BSourceState.offnormal, BAckState.unacked, 10, "Critical", BFacets.NULL));
    assertTrue(recipient.getStatus().isFault());
    assertEquals("ossTeltonikaSms is not licensed", recipient.getFaultCause());
    assertEquals(0, recipient.getAlarmRecordCount());

    recipient.setFaultCause("");
    recipient.sendRequest(BString.make("Alarm"));
    assertEquals("ossTeltonikaSms is not licensed", recipient.getFaultCause());
    // No output is built when the license is missing.
    assertEquals("", recipient.getOutput());
    Thread.sleep(100);
    assertTrue(received.isEmpty());
  }

  @Test
  void textFormatsCarryTheAlarmSlots() {
    recipient.setAlarmSourceName("AHU1");
    recipient.setAlarmMessageText("High temperature");
    recipient.setAlarmClass("Critical");
    recipient.setAlarmTimestamp(TIME);
    String fields = "\nSource: AHU1\nMessage Text: High temperature\nAlarm Class: Critical\nTimestamp: " + TIME;
    assertEquals("Alarm: Normal" + fields, recipient.getNormalTextFormat().format(recipient));
    // Unlike the Teams card, this text shows the state capitalised as "Offnormal".
    assertEquals("Alarm: Offnormal" + fields, recipient.getAlarmTextFormat().format(recipient));
  }

  @Test
  void httpRequestGetsWithoutBodyAndCountsA4xxAsFailure() {
    // The limit of 7 keeps "Invalid" from the 14-character answer "Invalid number".
    HttpRequest request = new HttpRequest(routerUrl() + "/cgi-bin/sms_send?number=1&text=Alarm%3A+Normal",
        "GET", new HashMap<>(), 5000, 5000, 7);
    request.sendRequest();
    // The empty brackets show that no body was sent, and the single entry shows that exactly one
    // request went out.
    assertEquals(List.of("GET /cgi-bin/sms_send?number=1&text=Alarm%3A+Normal []"), received);
    assertEquals(400, request.getResponseCode());
    assertFalse(request.getRequestSuccess());
    assertEquals("Invalid", request.getResponseError());
    assertTrue(request.getFaultMessage().contains("400"));
  }

  @Test
  void resetClearsAlarmFieldsAndCounters() {
    recipient.setAlarmSource("AHU1");
    recipient.setAlarmSourceName("AHU1");
    recipient.setAlarmMessageText("High temperature");
    recipient.setAlarmClass("Critical");
    recipient.setLastAlarmTime(TIME);
    recipient.setAlarmRecordCount(3);
    recipient.setTeltonikaApiResponse(400);
    recipient.setTeltonikaApiError("Invalid");
    recipient.setLastTeltonikaApiTime(TIME);
    recipient.reset();
    // Joining the five strings gives "" only if every one of them is empty.
    assertEquals("", recipient.getAlarmSource() + recipient.getAlarmSourceName()
        + recipient.getAlarmMessageText() + recipient.getAlarmClass() + recipient.getTeltonikaApiError());
    assertEquals(BAbsTime.NULL, recipient.getLastAlarmTime());
    assertEquals(0, recipient.getAlarmRecordCount());
    assertEquals(0, recipient.getTeltonikaApiResponse());
    assertEquals(BAbsTime.NULL, recipient.getLastTeltonikaApiTime());
  }
}
