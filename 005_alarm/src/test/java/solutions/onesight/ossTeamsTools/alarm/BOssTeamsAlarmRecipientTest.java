/*
 * Tests the Teams alarm recipient and the shared HttpRequest class against an in-process HTTP
 * server on a free loopback port. The server records each request as one "method uri content-type
 * body" string and replies with whatever status and body the static fields hold at that moment, so
 * a test sets them before sending. The server, the list and the fields are static and shared by
 * all tests. Assertions therefore compare against the list size taken earlier or against its last
 * entry, never against the whole list.
 */
package solutions.onesight.ossTeamsTools.alarm;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import solutions.onesight.ossTeamsTools.license.OssTeamsToolsLicense;
import solutions.onesight.ossTeamsTools.request.HttpRequest;

class BOssTeamsAlarmRecipientTest {
  static HttpServer server;
  /**
   * The handler runs on the server's thread while the tests read the list, so a copy-on-write list
   * lets both sides use it without locking.
   */
  static final List<String> received = new CopyOnWriteArrayList<>();
  /**
   * Volatile because the test thread writes these values and the server thread reads them when it
   * answers.
   */
  static volatile int answerCode = 200;
  static volatile String answer = "";

  @BeforeAll
  static void serve() throws Exception {
    // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", ex -> {
      received.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " "
          + ex.getRequestHeaders().getFirst("Content-Type") + " "
          + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      byte[] out = answer.getBytes(StandardCharsets.UTF_8);
      // For this server a length of -1 means no body, while 0 would mean chunked encoding, so an
      // empty answer must use -1.
      ex.sendResponseHeaders(answerCode, out.length == 0 ? -1 : out.length);
      ex.getResponseBody().write(out);
      ex.close();
    });
    server.start();
  }

  @AfterAll
  static void stop() {
    server.stop(0);
  }

  static String url() {
    // The handler is registered on "/", so it also catches this path.
    return "http://localhost:" + server.getAddress().getPort() + "/webhook";
  }

  /**
   * A fixed time lets the card text be compared with TIME's own string form.
   */
  static final BAbsTime TIME = BAbsTime.make(2024, BMonth.march, 5, 10, 30, 15);

  @Test
  void unlicensedRecipientFaultsAndSendsNothing() throws Exception {
    BStation station = new BStation("alarms");
    BOssTeamsAlarmRecipient recipient = new BOssTeamsAlarmRecipient();
    station.add("TeamsAlarm", recipient);
    recipient.setTeamsWebhookUrl(url());
    // Taken before the station starts, so any request the recipient made from here on would raise
    // the count.
    int before = received.size();
    station.start();
    // Starting the station runs the recipient's license check, which fails because no license is
    // present.
    assertEquals("ossTeamsTools is not licensed", recipient.getFaultCause());
    assertFalse(OssTeamsToolsLicense.allocateAlertLicense());

    // Clearing the cause first proves that handleAlarm sets it again on its own.
    recipient.setFaultCause("");
    recipient.handleAlarm(new BAlarmRecord(TIME, List.of(BOrd.make("station:|slot:/AHU1")),
        BSourceState.offnormal, BAckState.unacked, 10, "Critical", BFacets.NULL));
    assertTrue(recipient.getStatus().isFault());
    assertEquals("ossTeamsTools is not licensed", recipient.getFaultCause());
    // The alarm is refused before it is counted.
    assertEquals(0, recipient.getAlarmRecordCount());

    recipient.setFaultCause("");
    recipient.sendRequest(BString.make("{}"));
    assertEquals("ossTeamsTools is not licensed", recipient.getFaultCause());
    // The pause lets a request sent on another thread reach the server before the count is
    // compared.
    Thread.sleep(100);
    assertEquals(before, received.size());
    station.stop();
  }

  @Test
  void cardsCarryTheAlarmSlots() {
    BOssTeamsAlarmRecipient recipient = new BOssTeamsAlarmRecipient();
    recipient.setAlarmSourceName("AHU1");
    recipient.setAlarmMessageText("High temperature");
    recipient.setAlarmClass("Critical");
    recipient.setAlarmTimestamp(TIME);
    recipient.setAlarmState(BSourceState.offnormal);
    // Each format replaces its %alarm placeholders with the recipient's slot values, and the
    // assertion at 104 checks that none are left unresolved.
    String normal = recipient.getNormalCardFormat().format(recipient);
    String alarm = recipient.getAlarmCardFormat().format(recipient);
    for (String card : new String[] { normal, alarm }) {
      assertTrue(card.startsWith("{\"type\":\"message\""));
      assertTrue(card.contains("{\"title\":\"Source\",\"value\":\"AHU1\"},"
          + "{\"title\":\"Message Text\",\"value\":\"High temperature\"},"
          + "{\"title\":\"Alarm Class\",\"value\":\"Critical\"},"
          + "{\"title\":\"Timestamp\",\"value\":\"" + TIME + "\"}"));
      assertFalse(card.contains("%alarm"));
    }
    // The normal card has fixed text, while the alarm card shows the state in its lowercase form,
    // "offnormal".
    assertTrue(normal.contains("\"text\":\"Alarm: Normal\""));
    assertTrue(alarm.contains("\"text\":\"Alarm: offnormal\""));
  }

  @Test
  void httpRequestPostsAndKeepsTheAnswer() {
    // The arguments are URL, method, headers, body, connect and read timeouts in milliseconds, and
    // the largest response size kept, here 20.
    HttpRequest request = new HttpRequest(url(), "POST", Map.of("Content-Type", "application/json"),
        "{\"a\":1}", 5000, 5000, 20);
    answerCode = 200;
    answer = "1";
    request.sendRequest();
    assertEquals("POST /webhook application/json {\"a\":1}", received.get(received.size() - 1));
    assertEquals(200, request.getResponseCode());
    assertTrue(request.getRequestSuccess());
    // On success the error stays empty, even though the server answered "1".
    assertEquals("", request.getResponseError());

    answerCode = 500;
    answer = "Webhook message delivery failed with error: too large";
    request.sendRequest();
    assertEquals(500, request.getResponseCode());
    assertFalse(request.getRequestSuccess());
    // A failed answer is kept only up to the size limit: 20 characters of the longer message.
    assertEquals(answer.substring(0, 20), request.getResponseError());
    assertTrue(request.getFaultMessage().contains("500"));
  }

  @Test
  void unreachableUrlGivesAFaultMessage() throws Exception {
    int port;
    // Binding and then closing a socket yields a port with nothing listening, so the connection is
    // refused and no status code is set.
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      port = socket.getLocalPort();
    }
    HttpRequest request = new HttpRequest("http://localhost:" + port + "/", "POST", Map.of(), "{}",
        2000, 2000, 100);
    request.sendRequest();
    assertEquals(0, request.getResponseCode());
    assertFalse(request.getRequestSuccess());
    assertTrue(request.getFaultMessage().contains("ConnectException"), request.getFaultMessage());
  }

  @Test
  void simplifySourceStripsUpToSlot() {
    BOssTeamsAlarmRecipient recipient = new BOssTeamsAlarmRecipient();
    // Everything up to and including "slot:/" is cut away, and an ord without a slot part is
    // returned whole.
    assertEquals("Drivers/AHU1", recipient.simplifySource(BOrd.make("local:|station:|slot:/Drivers/AHU1")));
    assertEquals("station:|h:12", recipient.simplifySource(BOrd.make("station:|h:12")));
  }

  @Test
  void resetClearsAlarmFieldsAndCounters() {
    BStation station = new BStation("alarms");
    BOssTeamsAlarmRecipient recipient = new BOssTeamsAlarmRecipient();
    station.add("TeamsAlarm", recipient);
    station.start();
    recipient.setAlarmSource("AHU1");
    recipient.setAlarmOrd(BOrd.make("station:|slot:/AHU1"));
    recipient.setAlarmState(BSourceState.offnormal);
    recipient.setAlarmAckState(BAckState.unacked);
    recipient.setAlarmPriority(10);
    recipient.setAlarmTimestamp(TIME);
    recipient.setAlarmRecordCount(3);
    recipient.setTeamsWebhookResponse(500);
    recipient.setTeamsWebhookError("failed");
    recipient.setLastTeamsWebhookTime(TIME);
    // After reset every alarm field returns to its default and every counter returns to zero.
    recipient.reset();
    assertEquals("", recipient.getAlarmSource());
    assertTrue(recipient.getAlarmOrd().isNull());
    assertEquals(BSourceState.normal, recipient.getAlarmState());
    assertEquals(BAckState.DEFAULT, recipient.getAlarmAckState());
    assertEquals(0, recipient.getAlarmPriority());
    assertEquals(BAbsTime.NULL, recipient.getAlarmTimestamp());
    assertEquals(0, recipient.getAlarmRecordCount());
    assertEquals(0, recipient.getTeamsWebhookResponse());
    assertEquals("", recipient.getTeamsWebhookError());
    assertEquals(BAbsTime.NULL, recipient.getLastTeamsWebhookTime());
    station.stop();
  }
}
