/*
 * Tests the webhook service's servlet helpers, credential checks and folder actions without a web
 * server. Each test starts a fresh station with the service under a service container and an
 * endpoint named hook. Requests and responses are Mockito mocks: only the stubbed query string and
 * headers return values, and anything else returns null. Credentials are made through the
 * authentication folder's add actions and then given known values. EndpointAuth then checks a
 * request against whichever credential the endpoint's auth selection names.
 */
package solutions.onesight.ossWebhook;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Base64;
import java.util.HexFormat;

import javax.baja.license.LicenseException;
import javax.baja.naming.SlotPath;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BMonth;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.util.BFolder;
import javax.baja.util.BServiceContainer;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solutions.onesight.ossWebhook.auth.BAuthApiKey;
import solutions.onesight.ossWebhook.auth.BAuthBasic;
import solutions.onesight.ossWebhook.auth.BAuthBearerToken;
import solutions.onesight.ossWebhook.auth.BAuthCreds;
import solutions.onesight.ossWebhook.auth.BAuthCredsFolder;
import solutions.onesight.ossWebhook.auth.BAuthGroup;
import solutions.onesight.ossWebhook.auth.BAuthHmac;
import solutions.onesight.ossWebhook.endpoint.BEndpoint;
import solutions.onesight.ossWebhook.endpoint.BEndpointFolder;
import solutions.onesight.ossWebhook.service.BOssWebhookService;
import solutions.onesight.ossWebhook.servlet.EndpointAuth;
import solutions.onesight.ossWebhook.servlet.ServletRequest;
import solutions.onesight.ossWebhook.servlet.ServletUtils;
import solutions.onesight.ossWebhook.servlet.WebhookServlet;

class OssWebhookTest
{
  /**
   * Every HMAC signature here is computed over this body, and the same text is passed to the auth
   * checks as the request body.
   */
  private static final String BODY = "{\"temp\":21.5}";

  private BStation station;
  private BOssWebhookService service;
  private BAuthCredsFolder auth;
  private BEndpoint endpoint;

  @BeforeEach
  void startStation()
  {
    station = new BStation("webhook");
    BServiceContainer services = new BServiceContainer();
    station.add("Services", services);
    service = new BOssWebhookService();
    services.add("OssWebhookService", service);
    // The station starts before the folders are read, so the service has already gone through its
    // start and failed its license check.
    station.start();
    auth = service.getAuthentication();
    service.getEndpoints().addEndpoint(BString.make("hook"));
    endpoint = (BEndpoint)service.getEndpoints().get("hook");
  }

  @AfterEach
  void stopStation()
  {
    station.stop();
  }

  /** A request with the given query string and header name/value pairs. */
  private static HttpServletRequest request(String query, String... headers)
  {
    HttpServletRequest request = mock(HttpServletRequest.class);
    when(request.getQueryString()).thenReturn(query);
    // Headers come as name, value pairs, so the array length must be even; any header not listed
    // returns null.
    for (int i = 0; i < headers.length; i += 2)
      when(request.getHeader(headers[i])).thenReturn(headers[i + 1]);
    return request;
  }

  private static String basic(String creds)
  {
    // Basic credentials are "name:password" encoded as UTF-8 and then Base64.
    return "Basic " + Base64.getEncoder().encodeToString(creds.getBytes(UTF_8));
  }

  private static String sign(String algorithm, String key) throws Exception
  {
    Mac mac = Mac.getInstance(algorithm);
    mac.init(new SecretKeySpec(key.getBytes(UTF_8), algorithm));
    // The signature is the lowercase hex of the MAC of BODY, keyed with the UTF-8 bytes of the
    // key.
    return HexFormat.of().formatHex(mac.doFinal(BODY.getBytes(UTF_8)));
  }

  private boolean endpointAuth(String selection, HttpServletRequest request, HttpServletResponse response)
  {
    // The selection is a credential slot name, or "No Auth".
    endpoint.setAuthSelection(selection);
    return EndpointAuth.checkAuth(service, request, response, endpoint, BODY);
  }

  // One credential of each kind, added through the authentication folder's actions.
  private BAuthBasic basicAuth;
  private BAuthApiKey apiKey;
  private BAuthBearerToken bearer;
  private BAuthHmac hmac;

  private void addCredentials()
  {
    auth.addBasicAuth(BString.make("basic"));
    basicAuth = (BAuthBasic)auth.get("basic");
    basicAuth.setUsername("user");
    basicAuth.setPassword(BPassword.make("pw"));
    auth.addApiKeyAuth(BString.make("key"));
    apiKey = (BAuthApiKey)auth.get("key");
    apiKey.setKeyValue("k-123");
    auth.addBearerTokenAuth(BString.make("bearer"));
    bearer = (BAuthBearerToken)auth.get("bearer");
    bearer.setTokenValue("t0ken");
    auth.addHmacAuth(BString.make("hmac"));
    hmac = (BAuthHmac)auth.get("hmac");
    hmac.setSecretKey("s3cret");
  }

  @Test
  void serviceStartRefusedWithoutLicence() throws Exception
  {
    assertTrue(service.getStatus().isFault());
    assertEquals("ossWebhook is not licensed", service.getFaultCause());
    // Calling started directly rethrows the license failure.
    assertThrows(LicenseException.class, service::started);

    HttpServletRequest request = request(null);
    when(request.getMethod()).thenReturn("GET");
    when(request.getRequestURI()).thenReturn("/ossWebhook/hook");
    HttpServletResponse response = mock(HttpServletResponse.class);
    StringWriter out = new StringWriter();
    when(response.getWriter()).thenReturn(new PrintWriter(out));
    // Even a GET for an existing endpoint gets status 400, with the license error in the JSON
    // body.
    new WebhookServlet().service(request, response);
    verify(response).setStatus(400);
    assertTrue(out.toString().contains("\"error\":\"ossWebhook is not licensed\""), out.toString());
  }

  @Test
  void endpointLookupAndRequestBody() throws Exception
  {
    BEndpointFolder endpoints = service.getEndpoints();
    // Escaping turns the space into $20, which is why the folder is fetched as "pumps$20A".
    endpoints.addFolder(BString.make(SlotPath.escape("pumps A")));
    BEndpointFolder pumps = (BEndpointFolder)endpoints.get("pumps$20A");
    pumps.addEndpoint(BString.make("p1"));

    HttpServletRequest request = request(null);
    when(request.getRequestURI()).thenReturn("/ossWebhook//pumps%20A/p1/");
    // The "/ossWebhook" prefix, empty segments and the trailing slash are dropped, but the %20
    // stays encoded.
    assertEquals("pumps%20A/p1", ServletUtils.getEndpointPath(request));
    // The lookup decodes %20 to match the escaped slot name, skips the empty segment and returns
    // the same instance.
    assertSame(pumps.get("p1"), ServletRequest.retrieveEndpoint(service, "pumps%20A//p1"));
    assertNull(ServletRequest.retrieveEndpoint(service, "pumps%20A/p2"));
    service.setEnabled(false);
    // A disabled service finds no endpoint, even one that exists.
    assertNull(ServletRequest.retrieveEndpoint(service, "pumps%20A/p1"));

    when(request.getReader()).thenReturn(new BufferedReader(new StringReader("abcdefgh")));
    // The size limit counts characters, so 4 keeps "abcd".
    assertEquals("abcd", ServletUtils.getRequestBody(request, 4));
    when(request.getReader()).thenReturn(new BufferedReader(new StringReader("Grüße 5 €")));
    // The body is read as characters from the reader, so non-ASCII text comes back unchanged.
    assertEquals("Grüße 5 €", ServletUtils.getRequestBody(request, 100));
  }

  @Test
  void endpointAuthOfEachCredential() throws Exception
  {
    addCredentials();
    HttpServletResponse response = mock(HttpServletResponse.class);
    assertTrue(endpointAuth("No Auth", request(null), response));
    // A selection that names no credential is refused.
    assertFalse(endpointAuth("missing", request(null), response));

    assertTrue(endpointAuth("basic", request(null, "Authorization", basic("user:pw")), response));
    assertFalse(endpointAuth("basic", request(null, "Authorization", basic("user:bad")), response));
    // A failed basic check sets a Basic challenge header.
    verify(response).setHeader("WWW-Authenticate", "Basic realm=\"ossWebhook\", charset=\"UTF-8\"");

    assertTrue(endpointAuth("key", request(null, "X-API-KEY", "k-123"), response));
    // The key is also accepted as a query parameter, even when it is not the first one.
    assertTrue(endpointAuth("key", request("a=1&X-API-KEY=k-123"), response));
    assertFalse(endpointAuth("key", request("X-API-KEY=k-999"), response));

    assertTrue(endpointAuth("bearer", request(null, "Authorization", "Bearer t0ken"), response));
    assertFalse(endpointAuth("bearer", request(null, "Authorization", "Bearer wrong"), response));
    // A failed bearer check sets a challenge header marking the token invalid.
    verify(response).setHeader("WWW-Authenticate",
      "Bearer realm=\"ossWebhook\", error=\"invalid_token\", error_description=\"Token not valid\"");

    // This order has to match the ordinals 0 to 4 of the algorithm range, because index i picks
    // both the enum value and the JCA name.
    String[] algorithms = { "HmacSHA256", "HmacSHA512", "HmacSHA384", "HmacSHA1", "HmacMD5" };
    for (int i = 0; i < algorithms.length; i++)
    {
      hmac.setHashAlgorithm(BDynamicEnum.make(i, hmac.getHashAlgorithm().getRange()));
      String signature = sign(algorithms[i], "s3cret");
      // The uppercase signature still passes, so the hex comparison ignores case.
      assertTrue(endpointAuth("hmac", request(null, "X-Signature", signature.toUpperCase()), response), algorithms[i]);
      assertFalse(endpointAuth("hmac", request(null, "X-Signature", sign(algorithms[i], "other")), response));
    }

    // A group accepts a request that matches any one of its own members.
    auth.addAuthGroup(BString.make("group"));
    BAuthGroup group = (BAuthGroup)auth.get("group");
    group.addApiKeyAuth(BString.make("key"));
    group.addBearerTokenAuth(BString.make("bearer"));
    ((BAuthApiKey)group.get("key")).setKeyValue("group-key");
    ((BAuthBearerToken)group.get("bearer")).setTokenValue("group-token");
    assertTrue(endpointAuth("group", request(null, "X-API-KEY", "group-key"), response));
    assertTrue(endpointAuth("group", request(null, "Authorization", "Bearer group-token"), response));
    // The top-level bearer token is not a member of the group, so it is refused.
    assertFalse(endpointAuth("group", request(null, "Authorization", "Bearer t0ken"), response));
  }

  @Test
  void folderActions() throws Exception
  {
    BEndpointFolder endpoints = service.getEndpoints();
    // Each action runs twice; the second copy gets the suffix 1, giving "endpoint1" and "folder1".
    for (int i = 0; i < 2; i++)
    {
      endpoints.invoke(BEndpointFolder.addEndpoint, null, null);
      endpoints.invoke(BEndpointFolder.addFolder, null, null);
    }
    assertTrue(endpoints.get("endpoint") instanceof BEndpoint);
    assertTrue(endpoints.get("endpoint1") instanceof BEndpoint);
    assertTrue(endpoints.get("folder") instanceof BEndpointFolder);
    assertTrue(endpoints.get("folder1") instanceof BEndpointFolder);

    auth.addAuthGroup(BString.make("group"));
    Class<?>[] types = { BAuthBasic.class, BAuthApiKey.class, BAuthBearerToken.class, BAuthHmac.class, BAuthGroup.class };
    String[] names = { "BasicAuth", "ApiKeyAuth", "BearerTokenAuth", "HmacAuth", "AuthGroup" };
    // The top folder and a group offer the same add actions, and each default slot name is the
    // action name without "add", for example addBasicAuth making "BasicAuth".
    for (BComponent folder : new BComponent[] { auth, (BComponent)auth.get("group") })
    {
      for (int i = 0; i < names.length; i++)
      {
        folder.invoke(folder.getAction("add" + names[i]), null, null);
        assertEquals(types[i], folder.get(names[i]).getClass(), names[i]);
      }
    }
    ((BAuthCreds)((BComponent)auth.get("group")).get("AuthGroup")).started();

    endpoint.setPostData(BODY);
    endpoint.setPostContentType("application/json");
    // clearPostData empties both the data and its content type.
    endpoint.clearPostData();
    assertEquals("", endpoint.getPostData());
    assertEquals("", endpoint.getPostContentType());
  }

  @Test
  void outsideItsFolderLockedThenRestored()
  {
    // A plain folder is not a place where endpoints or credentials may live.
    BFolder elsewhere = new BFolder();
    BEndpoint moved = new BEndpoint();
    BAuthBasic creds = new BAuthBasic();
    elsewhere.add("moved", moved);
    elsewhere.add("creds", creds);
    assertThrows(BajaRuntimeException.class, moved::started);
    assertThrows(BajaRuntimeException.class, creds::started);
    // Outside its folder, the component is disabled and its key slots get flag value 1.
    assertFalse(moved.getEnabled());
    assertEquals(1, moved.getFlags(BEndpoint.enabled));
    assertEquals(1, moved.getFlags(BEndpoint.authSelection));
    assertEquals("Invalid parent", moved.getPostData());
    assertFalse(creds.getEnabled());
    assertEquals(1, creds.getFlags(BAuthBasic.password));

    // Each component is removed first, because a component can have only one parent.
    elsewhere.remove(moved);
    elsewhere.remove(creds);
    service.getEndpoints().add("moved", moved);
    auth.add("creds", creds);
    assertTrue(moved.getEnabled());
    assertEquals(0, moved.getFlags(BEndpoint.enabled));
    assertEquals("", moved.getPostData());
    assertTrue(creds.getEnabled());
    assertEquals(0, creds.getFlags(BAuthBasic.enabled));
    // The password slot goes back to flag value 64, not 0, so restoring does not simply clear
    // every flag.
    assertEquals(64, creds.getFlags(BAuthBasic.password));
  }

  @Test
  void expiryOnAndPastRefuses() throws Exception
  {
    addCredentials();
    HttpServletResponse response = mock(HttpServletResponse.class);
    BAuthCreds[] creds = { basicAuth, apiKey, bearer, hmac };
    HttpServletRequest[] requests = {
      request(null, "Authorization", basic("user:pw")),
      request(null, "X-API-KEY", "k-123"),
      request(null, "Authorization", "Bearer t0ken"),
      request(null, "X-Signature", sign("HmacSHA256", "s3cret")) };
    for (int i = 0; i < creds.length; i++)
    {
      // An expiry in the past is ignored while expiry checking is off, and the summary then reads
      // "Never".
      creds[i].set("expiry", BAbsTime.make(2000, BMonth.january, 1));
      assertTrue(creds[i].checkAuth(requests[i], response, BODY), creds[i].getName());
      assertEquals("Never", creds[i].expirySummary());
      creds[i].set("enableExpiry", BBoolean.TRUE);
      // Once expiry is enabled, the same request that passed above is refused.
      assertFalse(creds[i].checkAuth(requests[i], response, BODY), creds[i].getName());
    }
  }

  @Test
  void hmacSignsTheUtf8BytesOfBodyAndKey() throws Exception
  {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec("schlüssel".getBytes(UTF_8), "HmacSHA256"));
    String expected = HexFormat.of().formatHex(mac.doFinal("Grüße €".getBytes(UTF_8)));
    // Non-ASCII text in both body and key shows that each is encoded as UTF-8 before signing.
    assertEquals(expected, BAuthHmac.calculateHmac("Grüße €", "schlüssel", "HmacSHA256"));
  }

  @Test
  void emptyKeyOrTokenNeverMatches()
  {
    addCredentials();
    HttpServletResponse response = mock(HttpServletResponse.class);
    apiKey.setKeyValue("");
    // An empty configured key never matches an empty supplied one, whether it comes from the query
    // or a header.
    assertFalse(apiKey.checkAuth(request("X-API-KEY=", "X-API-KEY", ""), response, BODY));
    bearer.setTokenValue("");
    // A token made only of spaces after "Bearer" matches no empty token.
    assertFalse(bearer.checkAuth(request(null, "Authorization", "Bearer    "), response, BODY));
    basicAuth.setPassword(BPassword.DEFAULT);
    assertFalse(basicAuth.checkAuth(request(null, "Authorization", basic("user:")), response, BODY));
  }

  @Test
  void hmacWithOutOfRangeAlgorithmRefuses() throws Exception
  {
    addCredentials();
    // Ordinal 5 lies past the five algorithms, 0 to 4, and the check refuses the request instead
    // of throwing.
    hmac.setHashAlgorithm(BDynamicEnum.make(5, hmac.getHashAlgorithm().getRange()));
    assertFalse(hmac.checkAuth(request(null, "X-Signature", sign("HmacSHA256", "s3cret")), mock(HttpServletResponse.class), BODY));
  }
}
