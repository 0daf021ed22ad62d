/*
 * Workbench manager view that lists authentication credentials in a table, attached as an agent on
 * credential folders and auth groups. The model limits rows to credential components, creates new
 * rows as credentials and uses the credentials-folder type as its folder type. The controller
 * hides folder creation, matching and tagging, keeps edit and new, and on double-click opens the
 * view of the credential that was clicked. Each column other than the name gets its cell text from
 * one shared base class that turns a row into text.
 */
package solutions.onesight.ossWebhook.auth;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderController;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * Manager view for authentication credentials.
 */
@NiagaraType(agent = @AgentOn(types = {"ossWebhook:AuthCredsFolder", "ossWebhook:AuthGroup"}))

public class BAuthManager extends BFolderManager {
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuthManager.class);

  protected MgrModel makeModel() { return new Model(this); }
  protected MgrController makeController() { return new Controller(this); }

  class Model extends FolderModel {
    Model(BFolderManager manager) { super(manager); }
    /**
     * Model is an inner, non-static class so that makeColumns can return this manager instance's
     * cols array.
     */
    protected MgrColumn[] makeColumns() { return cols; }
    /**
     * Only BAuthCreds rows are listed; unlike the endpoint manager, folder components are not in
     * the include list.
     */
    public Type[] getIncludeTypes() { return new Type[] {BAuthCreds.TYPE}; }
    public Type getFolderType() { return BAuthCredsFolder.TYPE; }
    public MgrTypeInfo[] getNewTypes() { return MgrTypeInfo.makeArray(BAuthCreds.TYPE); }
  }

  // The class is static, so it keeps its own typed reference to the manager for shell navigation
  // in cellDoubleClicked.
  static class Controller extends FolderController {
    Controller(BFolderManager manager) {
      super(manager);
      this.manager = (BAuthManager) manager;
      // Credentials are not grouped into subfolders here: the new-folder, match and tag commands
      // get flags 0 and are disabled, while edit and new stay enabled.
      this.newFolder.setFlags(0);
      this.newFolder.setEnabled(false);
      this.edit.setFlags(7);
      this.edit.setEnabled(true);
      this.newCommand.setFlags(7);
      this.newCommand.setEnabled(true);
      this.match.setFlags(0);
      this.match.setEnabled(false);
      this.tagIt.setFlags(0);
      this.tagIt.setEnabled(false);
    }

    /**
     * Double-clicking any cell of a credential row hyperlinks the shell to that component's nav
     * ord; other rows are ignored.
     */
    @Override public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col) {
      BComponent comp = table.getComponentAt(row);
      if (comp instanceof BAuthCreds) {
        manager.getWbShell().hyperlink(new HyperlinkInfo(comp.getNavOrd(), event));
      }
    }
    
    private final BAuthManager manager;
  }

  private abstract static class AuthColumn extends MgrColumn {
    AuthColumn(String name) { super(name, 4); }
  
    public Object get(Object row) { return getCellContents(row); }
  
    public String toDisplayString(Object row, Object cellValue, Context cx) { return getCellContents(row); }
  
    /**
     * Rows that are not credentials yield an empty string, and credential rows go to the
     * subclass's typed overload, so get and toDisplayString both return the same text.
     */
    public String getCellContents(Object row) {
      String s = "";
      if (row instanceof BAuthCreds) {
        BAuthCreds creds = (BAuthCreds)row;
        s = getCellContents(creds);
      }
      return s;
    }
    
    abstract String getCellContents(BAuthCreds creds);
  }

  private static class CredTypeColumn extends AuthColumn {
    CredTypeColumn() { super("Type"); }
  
    @Override public String getCellContents(BAuthCreds credsInstance) {
      // Shows the credential's simple type name, so rows of different credential subclasses can be
      // told apart.
      return credsInstance.getType().getTypeName();
    }
  }

  private static class ExpiryColumn extends AuthColumn {
    ExpiryColumn() { super("Expiry"); }
  
    @Override public String getCellContents(BAuthCreds credsInstance) {
      return credsInstance.expirySummary();
    }
  }

  // The array order is the table's column order: name, credential type, expiry.
  private final MgrColumn[] cols = {
      new MgrColumn.Name(1),
      new CredTypeColumn(),
      new ExpiryColumn(),
  };
}
