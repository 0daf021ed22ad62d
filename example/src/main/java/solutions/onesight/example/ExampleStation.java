/*
 * Builds the whole component tree first and only then calls station.start(), so every component is
 * in place when the station starts. The status report comes after start, and Jetty comes last. The
 * webhook service gets one endpoint and one API-key authenticator, and the MQTT folder gets one
 * client certificate, so those child types also appear in the report.
 */
package solutions.onesight.example;

import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;
import javax.baja.util.BServiceContainer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

import solutions.onesight.ossBatchFacets.batch.BOssBatchFacetEditor;
import solutions.onesight.ossChirpManager.device.BOssChirpstackDevice;
import solutions.onesight.ossEasyMqtt.mqtt.BClientCertificate;
import solutions.onesight.ossEasyMqtt.mqtt.BOssMqttFolder;
import solutions.onesight.ossStationBackup.backup.BOssStationBackup;
import solutions.onesight.ossTeamsTools.alarm.BOssTeamsAlarmRecipient;
import solutions.onesight.ossTeltonikaSms.alarm.BOssTeltonikaAlarmRecipient;
import solutions.onesight.ossWebhook.auth.BAuthApiKey;
import solutions.onesight.ossWebhook.endpoint.BEndpoint;
import solutions.onesight.ossWebhook.service.BOssWebhookService;
import solutions.onesight.ossWebhook.servlet.WebhookServlet;

/**
 * Plays the station's part: builds a station holding one of each module's components on the host
 * stand-in, starts it, prints each component's status and serves WebhookServlet under /ossWebhook/
 * on 127.0.0.1 until stopped. Settings: the port (system property "port" or the first argument,
 * default 8080) and the station home (system property "station.home", default ./station).
 */
public class ExampleStation
{
  public static void main(String[] args) throws Exception
  {
    // An argument takes precedence over the system property; a value that is not a number throws
    // NumberFormatException before any component is built.
    int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));

    BStation station = new BStation("example");
    BServiceContainer services = new BServiceContainer();
    station.add("Services", services);
    BOssWebhookService webhook = new BOssWebhookService();
    services.add("OssWebhookService", webhook);
    webhook.getEndpoints().add("demo", new BEndpoint());
    webhook.getAuthentication().add("apiKey", new BAuthApiKey());

    BFolder apps = new BFolder();
    station.add("Apps", apps);
    apps.add("chirpstackDevice", new BOssChirpstackDevice());
    apps.add("stationBackup", new BOssStationBackup());
    apps.add("teamsRecipient", new BOssTeamsAlarmRecipient());
    apps.add("teltonikaRecipient", new BOssTeltonikaAlarmRecipient());
    apps.add("batchFacetEditor", new BOssBatchFacetEditor());
    BOssMqttFolder mqtt = new BOssMqttFolder();
    apps.add("mqtt", mqtt);
    mqtt.add("clientCertificate", new BClientCertificate());

    // The prints below follow start, so each status is read after the station has started.
    station.start();

    print(webhook);
    print(webhook.getEndpoints().get("demo"));
    print(webhook.getAuthentication().get("apiKey"));
    // This covers the direct component children of Apps, including mqtt; the certificate nested
    // inside mqtt is printed separately below.
    for (BComponent c : apps.getChildren(BComponent.class))
      print(c);
    print(mqtt.get("clientCertificate"));

    // Binding to the loopback address limits the servlet to clients on this machine.
    Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", port));
    ServletContextHandler context = new ServletContextHandler();
    // The servlet is registered by class, so Jetty creates the instance; the path spec routes
    // every request below /ossWebhook/ to it.
    context.addServlet(WebhookServlet.class, "/ossWebhook/*");
    server.setHandler(context);
    server.start();
    System.out.println("Serving http://127.0.0.1:" + port + "/ossWebhook/ (Ctrl+C stops)");
    // Blocks main until the server stops, which keeps the process running.
    server.join();
  }

  /**
   * The value is cast to BComponent, so anything else throws ClassCastException; a null status
   * prints "-", and faultCause is appended only when it is non-null and non-empty, giving for
   * example "<slot path>  status=ok".
   */
  private static void print(Object value)
  {
    BComponent c = (BComponent)value;
    Object status = c.get("status");
    Object faultCause = c.get("faultCause");
    System.out.println(c.getSlotPath() + "  status=" + (status == null ? "-" : status)
      + (faultCause == null || faultCause.toString().isEmpty() ? "" : "  faultCause=" + faultCause));
  }
}
