/*
 * Workbench manager view for endpoint folders that lists endpoints and nested endpoint folders in
 * a table. The model includes both types, creates new rows as endpoints and uses the
 * endpoint-folder type for new folders. The controller enables new-folder, edit and new, hides
 * match and tag, and on double-click navigates to the endpoint or folder that was clicked. One
 * column shows the endpoint's stored auth selection with slot-path escapes removed, beside the
 * name, the last request time and the post data.
 */
package solutions.onesight.ossWebhook.endpoint;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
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
 * Manager view for Endpoint folders.
 */
@NiagaraType(agent = @AgentOn(types = "ossWebhook:EndpointFolder"))
public class BEndpointManager extends BFolderManager {
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEndpointManager.class);

  @Override protected MgrModel makeModel() { return new Model(this); }
  @Override protected MgrController makeController() { return new Controller(this); }
  
  class Model extends FolderModel {
    Model(BFolderManager manager) { super(manager); }
    protected MgrColumn[] makeColumns() { return cols; }
    /**
     * Both endpoints and subfolders are listed, so endpoints can be grouped; new rows are always
     * endpoints.
     */
    @Override public Type[] getIncludeTypes() { return new Type[] {BEndpoint.TYPE, BEndpointFolder.TYPE}; }
    @Override public Type getFolderType() { return BEndpointFolder.TYPE; }
    @Override public MgrTypeInfo[] getNewTypes() { return MgrTypeInfo.makeArray(BEndpoint.TYPE); }
  }

  static class Controller extends FolderController {
    Controller(BFolderManager manager) {
      super(manager);
      this.manager = (BEndpointManager) manager;
      // Unlike the auth manager, folder creation is enabled here, so the new-folder command gets
      // the same flags as edit and new.
      this.newFolder.setFlags(7);
      this.newFolder.setEnabled(true);
      this.edit.setFlags(7);
      this.edit.setEnabled(true);
      this.newCommand.setFlags(7);
      this.newCommand.setEnabled(true);
      this.match.setFlags(0);
      this.match.setEnabled(false);
      this.tagIt.setFlags(0);
      this.tagIt.setEnabled(false);
    }

    @Override public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col) {
      BComponent comp = table.getComponentAt(row);
      // Double-clicking a folder row opens that folder, so the view can step down through nested
      // folders.
      if (comp instanceof BEndpoint || comp instanceof BEndpointFolder) {
        manager.getWbShell().hyperlink(new HyperlinkInfo(comp.getNavOrd(), event));
      }
    }
    
    private final BEndpointManager manager;
  }
  
  /**
   * String property values are shown with slot-path escapes removed; for example, a stored
   * authSelection of my$20creds displays as my creds. Other values use the normal property
   * display.
   */
  static class CustomUnescapedColumn extends MgrColumn.Prop {
    /**
     * With no flags argument, the column is built with flags 0.
     */
    CustomUnescapedColumn(Property p) { super(p, 0); }
    CustomUnescapedColumn(Property p, int flags) { super(p, flags); }
    
    @Override
    public String toDisplayString(Object row, Object cellValue, Context cx) {
      String s;
      if (cellValue instanceof BString) {
        BString bs = (BString)cellValue;
        s = SlotPath.unescape(bs.getString());
      } else {
        s = super.toDisplayString(row, cellValue, cx);
      }
      return s;
    }
  }
  
  /**
   * Only the auth selection column uses the unescaped display; last request time and post data
   * show their property values as they are.
   */
  private final MgrColumn[] cols = {
    new MgrColumn.Name(1),
    new CustomUnescapedColumn(BEndpoint.authSelection, 1),
    new MgrColumn.Prop(BEndpoint.lastRequestTime, 4),
    new MgrColumn.Prop(BEndpoint.postData, 6)
  };
}
