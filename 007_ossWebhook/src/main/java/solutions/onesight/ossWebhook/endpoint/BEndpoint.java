package solutions.onesight.ossWebhook.endpoint;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;

import solutions.onesight.ossWebhook.log.OssModuleLog;

/*
  Receives HTTP requests at configured path
  HTTP response matches request based on configured value(s)
 */
@NiagaraType
@NiagaraProperties(
  {
    // started() changes the flags of enabled and authSelection at runtime. Both are declared with
    // flags 0, which the re-enable branch restores. maxPostSize is in bytes; 100000 is about 97.7
    // KiB.
    @NiagaraProperty( name = "enabled", type = "boolean", defaultValue = "true" ),
    @NiagaraProperty(
      name = "authSelection",
      type = "String",
      defaultValue = "No Auth",
      facets = @Facet( name = "BFacets.FIELD_EDITOR", value = "BString.make( \"ossWebhook:AuthSelectionFE\" )" )
    ),
    @NiagaraProperty( name = "getEnabled", type = "boolean", defaultValue = "false", flags = 4 ),
    @NiagaraProperty( name = "postEnabled", type = "boolean", defaultValue = "true", flags = 4 ),
    @NiagaraProperty(
      name = "postData", type = "String", defaultValue = "", flags = 73,
      facets = {
        @Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)" ),
        @Facet( name = "BFacets.MULTI_LINE", value = "BBoolean.make( true )" )
      }
    ),
    @NiagaraProperty( name = "postContentType", type = "String", defaultValue = "", flags = 65, facets = @Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make(40)" ) ),
    @NiagaraProperty( name = "responseData", type = "String", defaultValue = "{\"success\":true}", flags = 68, facets = {@Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make(70)" ), @Facet( name = "BFacets.MULTI_LINE", value = "BBoolean.make( true )" )}),
    @NiagaraProperty( name = "responseContentType", type = "String", defaultValue = "\"application/json\"", flags = 68, facets = @Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make( 40)" ) ),
    @NiagaraProperty( name = "lastRequestTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL", flags = 73, facets = @Facet( name = "BFacets.SHOW_SECONDS", value = "BBoolean.make( true )" ) ),
    @NiagaraProperty( name = "maxPostSize", type = "int", defaultValue = "100000", flags = 68, facets = @Facet( name = "BFacets.UNITS", value = "BUnit.make( \"bytes\", \"bytes\", BDimension.NULL )" ) ),
    @NiagaraProperty( name = "debugEnabled", type = "boolean", defaultValue = "false", flags = 65604 )
   }
)
@NiagaraAction( name = "clearPostData" )
@NiagaraTopic( name = "requestReceived", eventType = "BBoolean" )
public final class BEndpoint
  extends BComponent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $solutions.onesight.ossWebhook.endpoint.BEndpoint(319482475)1.0$ @*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getEnabled
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#setEnabled
   */
  public static final Property enabled = newProperty( 0, true, null );

  /**
   * Get the {@code enabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#enabled
   */
  public boolean getEnabled() { return getBoolean( enabled ); }

  /**
   * Set the {@code enabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#enabled
   */
  public void setEnabled( boolean v ) { setBoolean( enabled, v, null ); }

  //endregion Property "enabled"

  //region Property "authSelection"

  /**
   * Slot for the {@code authSelection} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getAuthSelection
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#setAuthSelection
   */
  public static final Property authSelection = newProperty( 0, "No Auth", BFacets.make( "fieldEditor", BString.make( "ossWebhook:AuthSelectionFE" ) ) );

  /**
   * Get the {@code authSelection} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#authSelection
   */
  public String getAuthSelection() { return getString( authSelection ); }

  /**
   * Set the {@code authSelection} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#authSelection
   */
  public void setAuthSelection( String v ) { setString( authSelection, v, null ); }

  //endregion Property "authSelection"

  //region Property "getEnabled"

  /**
   * Slot for the {@code getEnabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getGetEnabled
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#setGetEnabled
   */
  public static final Property getEnabled = newProperty( 4, false, null );

  /**
   * Get the {@code getEnabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getEnabled
   */
  public boolean getGetEnabled() { return getBoolean( getEnabled ); }

  /**
   * Set the {@code getEnabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getEnabled
   */
  public void setGetEnabled( boolean v ) { setBoolean( getEnabled, v, null ); }

  //endregion Property "getEnabled"

  //region Property "postEnabled"

  /**
   * Slot for the {@code postEnabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getPostEnabled
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#setPostEnabled
   */
  public static final Property postEnabled = newProperty( 4, true, null );

  /**
   * Get the {@code postEnabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#postEnabled
   */
  public boolean getPostEnabled() { return getBoolean( postEnabled ); }

  /**
   * Set the {@code postEnabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#postEnabled
   */
  public void setPostEnabled( boolean v ) { setBoolean( postEnabled, v, null ); }

  //endregion Property "postEnabled"

  //region Property "postData"

  /**
   * Slot for the {@code postData} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getPostData
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#setPostData
   */
  public static final Property postData = newProperty( 73, "", BFacets.make( BFacets.make( "fieldWidth", BInteger.make(70) ), BFacets.make( "multiLine", BBoolean.make( true ) ) ) );

  /**
   * Get the {@code postData} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#postData
   */
  public String getPostData() { return getString( postData ); }

  /**
   * Set the {@code postData} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#postData
   */
  public void setPostData( String v ) { setString( postData, v, null ); }

  //endregion Property "postData"

  //region Property "postContentType"

  /**
   * Slot for the {@code postContentType} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getPostContentType
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#setPostContentType
   */
  public static final Property postContentType = newProperty( 65, "", BFacets.make( "fieldWidth", BInteger.make(40) ) );

  /**
   * Get the {@code postContentType} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#postContentType
   */
  public String getPostContentType() { return getString( postContentType ); }

  /**
   * Set the {@code postContentType} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#postContentType
   */
  public void setPostContentType( String v ) { setString( postContentType, v, null ); }

  //endregion Property "postContentType"

  //region Property "responseData"

  /**
   * Slot for the {@code responseData} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getResponseData
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#setResponseData
   */
  public static final Property responseData = newProperty( 68, "{\"success\":true}", BFacets.make( BFacets.make( "fieldWidth", BInteger.make(70) ), BFacets.make( "multiLine", BBoolean.make( true ) ) ) );

  /**
   * Get the {@code responseData} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#responseData
   */
  public String getResponseData() { return getString( responseData ); }

  /**
   * Set the {@code responseData} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#responseData
   */
  public void setResponseData( String v ) { setString( responseData, v, null ); }

  //endregion Property "responseData"

  //region Property "responseContentType"

  /**
   * Slot for the {@code responseContentType} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getResponseContentType
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#setResponseContentType
   */
  public static final Property responseContentType = newProperty( 68, "application/json", BFacets.make( "fieldWidth", BInteger.make( 40) ) );

  /**
   * Get the {@code responseContentType} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#responseContentType
   */
  public String getResponseContentType() { return getString( responseContentType ); }

  /**
   * Set the {@code responseContentType} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#responseContentType
   */
  public void setResponseContentType( String v ) { setString( responseContentType, v, null ); }

  //endregion Property "responseContentType"

  //region Property "lastRequestTime"

  /**
   * Slot for the {@code lastRequestTime} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getLastRequestTime
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#setLastRequestTime
   */
  public static final Property lastRequestTime = newProperty( 73, BAbsTime.NULL, BFacets.make( "showSeconds", BBoolean.make( true ) ) );

  /**
   * Get the {@code lastRequestTime} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#lastRequestTime
   */
  public BAbsTime getLastRequestTime() { return (BAbsTime)get( lastRequestTime ); }

  /**
   * Set the {@code lastRequestTime} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#lastRequestTime
   */
  public void setLastRequestTime( BAbsTime v ) { set( lastRequestTime, v, null ); }

  //endregion Property "lastRequestTime"

  //region Property "maxPostSize"

  /**
   * Slot for the {@code maxPostSize} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getMaxPostSize
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#setMaxPostSize
   */
  public static final Property maxPostSize = newProperty( 68, 100000, BFacets.make( "units", BUnit.make( "bytes", "bytes", BDimension.NULL ) ) );

  /**
   * Get the {@code maxPostSize} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#maxPostSize
   */
  public int getMaxPostSize() { return getInt( maxPostSize ); }

  /**
   * Set the {@code maxPostSize} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#maxPostSize
   */
  public void setMaxPostSize( int v ) { setInt( maxPostSize, v, null ); }

  //endregion Property "maxPostSize"

  //region Property "debugEnabled"

  /**
   * Slot for the {@code debugEnabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#getDebugEnabled
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#setDebugEnabled
   */
  public static final Property debugEnabled = newProperty( 65604, false, null );

  /**
   * Get the {@code debugEnabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#debugEnabled
   */
  public boolean getDebugEnabled() { return getBoolean( debugEnabled ); }

  /**
   * Set the {@code debugEnabled} property.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#debugEnabled
   */
  public void setDebugEnabled( boolean v ) { setBoolean( debugEnabled, v, null ); }

  //endregion Property "debugEnabled"

  //region Action "clearPostData"

  /**
   * Slot for the {@code clearPostData} action.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#clearPostData()
   */
  public static final Action clearPostData = newAction( 0, null );

  /**
   * Invoke the {@code clearPostData} action.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#clearPostData
   */
  public void clearPostData() { invoke( clearPostData, null, null ); }

  //endregion Action "clearPostData"

  //region Topic "requestReceived"

  /**
   * Slot for the {@code requestReceived} topic.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#fireRequestReceived
   */
  public static final Topic requestReceived = newTopic( 0, null );

  /**
   * Fire an event for the {@code requestReceived} topic.
   * @see solutions.onesight.ossWebhook.endpoint.BEndpoint#requestReceived
   */
  public void fireRequestReceived( BBoolean event ) { fire( requestReceived, event, null ); }

  //endregion Topic "requestReceived"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BEndpoint.class );

  //endregion Type


  @Override
  public void started()
  {
    // Only the direct parent counts. An endpoint inside a nested BEndpointFolder passes; one
    // placed anywhere else is disabled and fails to start.
    if( !( getParent() instanceof BEndpointFolder ) ) // can't add to other nodes
    {
      // Validate parent is allowed
      setFlags( enabled, Flags.READONLY );
      // The READONLY flag on enabled doubles as the marker the else branch tests. authSelection
      // gets the same flag so both are changed and restored together.
      setFlags( authSelection, Flags.READONLY );

      // Disable component
      setEnabled( false );
      // The placeholder text shows why the endpoint stopped, and the re-enable branch clears it.
      // Content type and last request time are reset so no earlier request looks current.
      setPostData( "Invalid parent" );
      setPostContentType( "" );
      setLastRequestTime( BAbsTime.NULL );

      // The state changes above run first, so they remain after the throw aborts start.
      OssModuleLog.error( "Endpoint parent must be service endpoints folder: " + getSlotPath() );
      throw new BajaRuntimeException( "ossWebhook Endpoint parent must be service endpoints folder" );
    }

    else if( ( getFlags( enabled ) & Flags.READONLY ) != 0 )
    {
      // Re-enable component after it was flagged by an invalid parent
      setFlags( enabled, 0 );
      // setFlags replaces all flags, so 0 restores the declared flags of both slots. enabled
      // becomes true whatever it was before, and postData loses the placeholder. postContentType
      // and lastRequestTime were already reset when the endpoint was disabled.
      setFlags( authSelection, 0 );
      setEnabled( true );
      setPostData( "" );
    }

  }


  // Clears the stored body and its content type. lastRequestTime is kept, so the time of the last
  // request stays visible.
  public void doClearPostData()
  {
    setPostData( "" );
    setPostContentType( "" );
  }


  //region Icon

  @Override
  public BIcon getIcon()
  {
    return BIcon.make( "module://ossWebhook/icons/cloud-icon.png" );
  }

  //endregion Icon

}
