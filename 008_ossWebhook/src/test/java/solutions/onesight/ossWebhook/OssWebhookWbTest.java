/*
 * Drives the workbench managers and the auth selection field editor inside a BWbShell. The station
 * behind them has two credentials, one endpoint and one subfolder. load renders a manager's model
 * as rows of display strings with the header row first, so each view can be compared as nested
 * lists. Dialogs are answered by a stub placed on BDialog.person, and teardown clears it so it
 * cannot leak into later tests. Slot names are stored escaped, such as "Basic$20One", while the
 * views show the readable form.
 */
package solutions.onesight.ossWebhook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.Command;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.util.BServiceContainer;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController.IMgrCommand;
import javax.baja.workbench.mgr.MgrController.MgrCommand;
import javax.baja.workbench.mgr.folder.BFolderManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import solutions.onesight.ossWebhook.auth.BAuthBearerToken;
import solutions.onesight.ossWebhook.auth.BAuthCredsFolder;
import solutions.onesight.ossWebhook.auth.BAuthGroup;
import solutions.onesight.ossWebhook.auth.BAuthHmac;
import solutions.onesight.ossWebhook.auth.BAuthManager;
import solutions.onesight.ossWebhook.auth.BAuthSelectionFE;
import solutions.onesight.ossWebhook.endpoint.BEndpoint;
import solutions.onesight.ossWebhook.endpoint.BEndpointFolder;
import solutions.onesight.ossWebhook.endpoint.BEndpointManager;
import solutions.onesight.ossWebhook.service.BOssWebhookService;

class OssWebhookWbTest
{
  private BStation station;
  private BOssWebhookService service;
  private BEndpoint endpoint;
  /**
   * The managers and editor are placed in this shell, so double-clicks and hyperlinks change its
   * active ord.
   */
  private final BWbShell shell = new BWbShell();

  @BeforeEach
  void startStation()
  {
    station = new BStation("webhook");
    BServiceContainer services = new BServiceContainer();
    station.add("Services", services);
    service = new BOssWebhookService();
    services.add("OssWebhookService", service);
    station.start();
    service.getAuthentication().addBasicAuth(BString.make("Basic$20One"));
    service.getAuthentication().addHmacAuth(BString.make("HmacAuth"));
    service.getEndpoints().addEndpoint(BString.make("hook"));
    service.getEndpoints().addFolder(BString.make("sub"));
    endpoint = (BEndpoint)service.getEndpoints().get("hook");
    // The selection stores the escaped slot name.
    endpoint.setAuthSelection("Basic$20One");
  }

  @AfterEach
  void stopStation()
  {
    BDialog.person = null;
    station.stop();
  }

  private List<List<String>> load(BFolderManager manager, BComponent folder)
  {
    // The manager becomes the shell's content before it loads.
    shell.setContent(manager);
    manager.loadValue(folder, null);
    List<List<String>> table = new ArrayList<>();
    List<String> header = new ArrayList<>();
    for (MgrColumn c : manager.getModel().getColumns()) header.add(c.getDisplayName());
    table.add(header);
    for (BComponent row : manager.getModel().getRows())
    {
      List<String> cells = new ArrayList<>();
      for (MgrColumn c : manager.getModel().getColumns()) cells.add(c.toDisplayString(row, c.get(row), null));
      table.add(cells);
    }
    return table;
  }

  @Test
  void authManagerListsCredentialsAndOpensOne()
  {
    BAuthHmac hmac = (BAuthHmac)service.getAuthentication().get("HmacAuth");
    BAuthManager manager = new BAuthManager();
    // "Basic$20One" is listed as "Basic One", the type without its module prefix, and expiry as
    // "Never" while expiry is off.
    assertEquals(List.of(List.of("Name", "Type", "Expiry"), List.of("Basic One", "AuthBasic", "Never"),
      List.of("HmacAuth", "AuthHmac", "Never")), load(manager, service.getAuthentication()));

    hmac.setExpiry(BAbsTime.make(2030, BMonth.june, 1, 12, 0));
    hmac.setEnableExpiry(true);
    // With expiry enabled, the column shows the formatted expiry time.
    assertEquals(List.of("HmacAuth", "AuthHmac", hmac.getExpiry().toString(null)), load(manager, service.getAuthentication()).get(2));

    List<String> commands = new ArrayList<>();
    for (IMgrCommand c : manager.getController().getCommands())
      commands.add(((Command)c).getLabel() + " " + ((MgrCommand)c).getFlags() + " " + ((Command)c).isEnabled());
    // Each entry is label, flags and enabled state; only New and Edit are enabled.
    assertEquals(List.of("New Folder 0 false", "New 7 true", "Edit 7 true", "Match 0 false", "Tag It 0 false"), commands);

    // Row index 1 is the second credential, HmacAuth, so its view opens.
    manager.getController().cellDoubleClicked(manager.getTable(), new BMouseEvent(), 1, 0);
    assertEquals(hmac.getNavOrd(), shell.getActiveOrd());

    // New offers the concrete credential types and adds the one picked
    List<String> offered = pickNew(manager, "ossWebhook:AuthBearerToken");
    assertEquals(List.of("ossWebhook:AuthApiKey", "ossWebhook:AuthBasic", "ossWebhook:AuthBearerToken",
      "ossWebhook:AuthGroup", "ossWebhook:AuthHmac"), offered);
    // The picked type is added under a default name built from its type name.
    assertTrue(service.getAuthentication().get("authBearerToken") instanceof BAuthBearerToken);

    // a group just added (here to a service not started yet) takes its own add actions; the manager lists its credentials
    BAuthCredsFolder folder = new BOssWebhookService().getAuthentication();
    folder.addAuthGroup(BString.make("group"));
    BAuthGroup group = (BAuthGroup)folder.get("group");
    group.invoke(BAuthGroup.addApiKeyAuth, null, null);
    assertEquals(List.of("ApiKeyAuth", "AuthApiKey", "Never"), load(manager, group).get(1));
  }

  /** Invokes the manager's New; the person picks the type offered under that name and presses OK. */
  private List<String> pickNew(BFolderManager manager, String type)
  {
    List<String> offered = new ArrayList<>();
    // The stub records the offered types, selects the requested one and answers OK; a type not
    // offered gives index -1.
    BDialog.person = (owner, title, content, buttons) ->
    {
      BList list = ((BListDropDown)content).getList();
      for (int i = 0; i < list.getItemCount(); i++) offered.add(list.getItem(i).toString());
      ((BListDropDown)content).setSelectedIndex(offered.indexOf(type));
      return BDialog.OK;
    };
    ((Command)manager.getController().getCommands()[1]).invoke();
    return offered;
  }

  @Test
  void endpointManagerListsEndpointsAndFolders()
  {
    BEndpointManager manager = new BEndpointManager();
    List<List<String>> table = load(manager, service.getEndpoints());
    assertEquals(List.of("Name", "Auth Selection", "Last Request Time", "Post Data"), table.get(0));
    assertEquals(List.of("hook", "Basic One", BAbsTime.NULL.toString(), ""), table.get(1));
    // A folder row has no auth, time or data, so those cells are empty.
    assertEquals(List.of("sub", "", "", ""), table.get(2));

    // Row index 1 is the sub folder, so double-clicking navigates into it.
    manager.getController().cellDoubleClicked(manager.getTable(), new BMouseEvent(), 1, 0);
    assertEquals(((BEndpointFolder)service.getEndpoints().get("sub")).getNavOrd(), shell.getActiveOrd());

    // The endpoint manager offers only the endpoint type, and the new one takes the default name
    // "endpoint".
    assertEquals(List.of("ossWebhook:Endpoint"), pickNew(manager, "ossWebhook:Endpoint"));
    assertTrue(service.getEndpoints().get("endpoint") instanceof BEndpoint);
  }

  /**
   * Records the text shown first and then every list item, optionally types new text, and returns
   * what the editor saves.
   */
  private BObject edit(BAuthSelectionFE fe, String stored, String typed, List<String> seen)
  {
    fe.loadValue(BString.make(stored), null);
    BTextDropDown dropDown = (BTextDropDown)fe.getContent();
    seen.add(dropDown.getText());
    BList list = dropDown.getList();
    for (int i = 0; i < list.getItemCount(); i++) seen.add(list.getItem(i).toString());
    if (typed != null) dropDown.setText(typed);
    return fe.saveValue(null);
  }

  @Test
  void authSelectionOffersTheServiceCredentials()
  {
    BAuthSelectionFE fe = new BAuthSelectionFE();
    shell.setContent(fe);
    // Pointing the shell at the endpoint lets the editor find the service's credentials.
    shell.hyperlink(new HyperlinkInfo(endpoint.getNavOrd(), null));
    List<String> seen = new ArrayList<>();
    assertEquals(BString.make("Basic$20One"), edit(fe, "Basic$20One", null, seen));
    // The stored slot name is shown by its display name, and the list starts with "No Auth" before
    // each credential's display name.
    assertEquals(List.of("Basic One", "No Auth", "Basic One", "Hmac Auth"), seen);
    // Typing a display name saves the matching slot name.
    assertEquals(BString.make("HmacAuth"), edit(fe, "", "Hmac Auth", seen));
    assertEquals("No Auth", seen.get(4));
    // Text that matches no credential is saved as typed.
    assertEquals(BString.make("typed"), edit(fe, "", "typed", seen));

    // Away from the service, only "No Auth" is offered; the stored name is shown raw and typed
    // text is saved unchanged.
    shell.hyperlink(new HyperlinkInfo(station.getNavOrd(), null));
    seen.clear();
    assertEquals(BString.make("Hmac Auth"), edit(fe, "HmacAuth", "Hmac Auth", seen));
    assertEquals(List.of("HmacAuth", "No Auth"), seen);
  }
}
