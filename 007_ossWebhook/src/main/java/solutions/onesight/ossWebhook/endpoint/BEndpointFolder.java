package solutions.onesight.ossWebhook.endpoint;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Holds endpoints and nested folders. An endpoint starts only when its direct parent is one of
 * these, so endpoints inside subfolders made by addFolder are accepted too.
 */
@NiagaraType
@NiagaraActions( {
  @NiagaraAction( name = "addEndpoint", parameterType = "BString", defaultValue = "BString.make( \"endpoint\" )" ),
  @NiagaraAction( name = "addFolder", parameterType = "BString", defaultValue = "BString.make( \"folder\" )" )
} )
public final class BEndpointFolder
  extends BFolder
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $solutions.onesight.ossWebhook.endpoint.BEndpointFolder(1111752568)1.0$ @*/

  //region Action "addEndpoint"

  /**
   * Slot for the {@code addEndpoint} action.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpointFolder#addEndpoint(BString parameter)
   */
  public static final Action addEndpoint = newAction( 0, BString.make( "endpoint" ), null );

  /**
   * Invoke the {@code addEndpoint} action.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpointFolder#addEndpoint
   */
  public void addEndpoint( BString parameter ) { invoke( addEndpoint, parameter, null ); }

  //endregion Action "addEndpoint"

  //region Action "addFolder"

  /**
   * Slot for the {@code addFolder} action.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpointFolder#addFolder(BString parameter)
   */
  public static final Action addFolder = newAction( 0, BString.make( "folder" ), null );

  /**
   * Invoke the {@code addFolder} action.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpointFolder#addFolder
   */
  public void addFolder( BString parameter ) { invoke( addFolder, parameter, null ); }

  //endregion Action "addFolder"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BEndpointFolder.class );

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public void doAddEndpoint( BString newEndpointName )
  {
    // The trailing "?" makes add() pick a unique slot name when the given one already exists.
    // Repeated adds with the default "endpoint" or "folder" therefore don't collide.
    add( newEndpointName + "?", new BEndpoint() );
  }

  public void doAddFolder( BString newFolderName )
  {
    add( newFolderName + "?", new BEndpointFolder() );
  }


  //region Icon

  @Override
  public BIcon getIcon()
  {
    return BIcon.std( "views/directoryList.png" );
  }

  //endregion Icon

}
