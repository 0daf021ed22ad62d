/*
 * Workbench field editor that stores an authentication choice as the slot name (ident) of a
 * credential under the webhook service, while showing credential display names in an editable
 * drop-down. On load it walks up from the shell's active ord to find the service, lists its
 * credentials after a fixed No Auth entry, and caches them in selectionList. On save it maps the
 * shown display name back to an ident through that cache, so saveIdent depends on a prior
 * loadIdent. If the service is not found, or listing fails, the editor offers No Auth only and
 * saves whatever text is shown.
 */
package solutions.onesight.ossWebhook.auth;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import solutions.onesight.ossWebhook.service.BOssWebhookService;

/**
 * Field editor for authentication selection fields.
 */
@NiagaraType
public final class BAuthSelectionFE extends BWbFieldEditor {
  public Type getType() { return TYPE; }
  
  public BAuthSelectionFE() {
    setContent(selectionDropDown);
    // Edits in the drop-down mark the editor as modified, and the drop-down's action event is
    // passed on as the editor's actionPerformed.
    linkTo("linkModified", selectionDropDown, BTextDropDown.valueModified, setModified);
    linkTo("linkAction", selectionDropDown, BTextDropDown.actionPerformed, actionPerformed);
  }

  @Override protected void doLoadValue(BObject value, Context cx) {
    // The stored value is read through toString, so a BString value gives the saved ident
    // directly.
    loadIdent(value.toString());
  }
  
  public void loadIdent(String ident) {
    // An empty ident means no credential and is shown as No Auth.
    if (ident.isEmpty()) { ident = "No Auth"; }
    
    selectionDropDown.setText(ident);
    // The item list is rebuilt on every load, starting with the No Auth entry, and the cache is
    // cleared so that saveIdent cannot map against a list from an earlier load.
    selectionDropDown.getList().removeAllItems();
    selectionDropDown.getList().addItem(NO_AUTH_ICON, "No Auth");
    
    selectionList = null;

    // Add authentication credentials if found.
    try {
      BAuthCreds[] authList = getAuthCredsList();
      // Without a service there is nothing to list, so selectionList stays null and only No Auth
      // is offered.
      if (authList == null) { return; }

      // Add all options to the drop-down list
      selectionList = new AuthSelection[authList.length];
      AuthSelection foundInstance = null;
      for (int i = 0; i < selectionList.length; i++) {
        final AuthSelection sel = new AuthSelection(authList[i]);
        selectionList[i] = sel;
        // Matching is on the slot name, not the display name; when nothing matches, the raw ident
        // stays as the shown text.
        if (sel.ident.equals(ident)) { foundInstance = sel; }
        selectionDropDown.getList().addItem(sel.icon, sel);
      }
      
      // Set selected text
      if (foundInstance != null) {
        // For example, ident creds1 with display name Creds 1 shows Creds 1 here, and saveIdent
        // later maps Creds 1 back to creds1.
        selectionDropDown.setText(foundInstance.displayName);
      }
    } catch (Exception e) { }  // Allow No Auth only.
  }
  
  @Override protected BObject doSaveValue(BObject value, Context cx) { return BString.make(saveIdent()); }
  
  public String saveIdent() {
    // Map the displayed name back to the credential ident; other text is saved as typed.
    String ident = selectionDropDown.getText();

    // Choosing No Auth saves the literal text No Auth, because that entry is not in selectionList.
    if (selectionList != null) {
      for (int i = 0; i < selectionList.length; i++) {
        if (selectionList[i].displayName.equals(ident)) {
          ident = selectionList[i].ident;
          break;
        }
      }
    }
    
    return ident;
  }
  
  public BAuthCreds[] getAuthCredsList() {
    BAuthCreds[] list = null;

    BOssWebhookService service = findService();
    if (service != null) {
        // The service is leased to a depth of 2 so that its authentication folder and the
        // credentials in it are loaded before getChildren reads them.
        service.lease(2);
    	list = service.getAuthentication().getChildren(BAuthCreds.class);
    }
    
    return list;
  }
  
  // Walk up from the active ord to find the webhook service.
  public BOssWebhookService findService() {
    BOssWebhookService result = null;
    try {
      BOrd ord = getWbShell().getActiveOrd();
      BObject resolved = ord.get();
      if (resolved instanceof BComponent) {
        BComponent comp = (BComponent)resolved;

        // Checks the active component and at most four of its ancestors; for example, a service
        // two levels above is found at i = 2. Any failure while resolving or walking up leaves the
        // result null.
        for (int i = 0; i < SERVICE_SEARCH_DEPTH; i++) {
          if (comp instanceof BOssWebhookService) {
            result = (BOssWebhookService)comp;
            break;
          } else {
            comp = (BComponent)comp.getParent();
          }
        }
      }
    } catch (Exception e) { }
    return result;
  }

  /**
   * Holds one credential as listed: ident is the value that gets saved, displayName is what the
   * drop-down shows through toString, and icon is the credential's own icon.
   */
  static class AuthSelection {
    public AuthSelection(BAuthCreds authCredsInstance) {
      this.ident = authCredsInstance.getName();
      this.displayName = authCredsInstance.getDisplayName(null);
      this.icon = BImage.make(authCredsInstance.getIcon());
    }
    
    @Override
    public String toString() {
      return displayName;
    }

    private final String ident;
    private final String displayName;
    private final BImage icon;
  }
  
  public static final BImage NO_AUTH_ICON = BImage.make(BIcon.std("securityLow.png"));
  
  private final BTextDropDown selectionDropDown = new BTextDropDown("", 20, true);
  private AuthSelection[] selectionList;

  public static final Type TYPE = Sys.loadType(BAuthSelectionFE.class);
  
  public static final int SERVICE_SEARCH_DEPTH = 5;
}
