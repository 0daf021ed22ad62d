/*
 * Authenticates an incoming webhook HTTP request by comparing a configured key against a request
 * header or a query-string parameter, both named by keyName. The Niagara properties hold the
 * settings. started checks where the component sits: outside a BAuthCredsFolder or BAuthGroup it
 * locks and disables itself, and once placed correctly it unlocks again. checkAuth is called per
 * request; it is gated by enabled and the optional expiry, tries the header first and then the
 * URL, and leaves the byte comparison to keyMatches.
 */
package solutions.onesight.ossWebhook.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BMonth;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import solutions.onesight.ossWebhook.log.OssModuleLog;

/**
 * API key authentication implementation.
 */

@NiagaraType
@NiagaraProperties( {
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),  
  @NiagaraProperty(
    name = "keyName",
    type = "String",
    defaultValue = "new String( \"X-API-KEY\" )",
    facets = { @Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make(80)" ) }
  ),
  @NiagaraProperty(
    name = "keyValue",
    type = "String",
    defaultValue = "",
    facets = { @Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make(80)" ) }
  ),  
  @NiagaraProperty(
    name = "allowHttpHeader",
    type = "boolean",
    defaultValue = "true"
  ), 
  @NiagaraProperty(
    name = "allowUrlParam",
    type = "boolean",
    defaultValue = "true"
  ), 
  @NiagaraProperty(
    name = "enableExpiry",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "expiry",
    type = "BAbsTime",
    defaultValue = "BAbsTime.make( 2050, BMonth.january, 1 )"
  ),
})
public final class BAuthApiKey
  extends BAuthCreds
{
  public boolean getEnabled() { return getBoolean( enabled ); }
  public void setEnabled( boolean v ) { setBoolean( enabled, v, null ); }
  public static final Property enabled = newProperty( 0, true, null );

  public String getKeyName() { return getString( keyName ); }
  public void setKeyName( String v ) { setString( keyName, v, null ); }
  // keyName serves as both the HTTP header name and the query parameter name, so a request may
  // send "X-API-KEY: value" or "?X-API-KEY=value".
  public static final Property keyName = newProperty( 0, new String( "X-API-KEY" ), BFacets.make( "fieldWidth", BInteger.make( 80 ) ) );
  
  public String getKeyValue() { return getString( keyValue ); }
  public void setKeyValue( String v ) { setString( keyValue, v, null ); }
  // Left empty, keyValue never authenticates, because keyMatches rejects an empty expected value
  // before comparing.
  public static final Property keyValue = newProperty( 0, "", BFacets.make( "fieldWidth", BInteger.make( 80 ) ) );
  
  public boolean getAllowHttpHeader() { return getBoolean( allowHttpHeader ); }
  public void setAllowHttpHeader( boolean v ) { setBoolean( allowHttpHeader, v, null ); }
  public static final Property allowHttpHeader = newProperty( 0, true, null );

  public boolean getAllowUrlParam() { return getBoolean( allowUrlParam ); }
  public void setAllowUrlParam( boolean v ) { setBoolean( allowUrlParam, v, null ); }
  public static final Property allowUrlParam = newProperty( 0, true, null );

  public boolean getEnableExpiry() { return getBoolean( enableExpiry ); }
  public void setEnableExpiry( boolean v ) { setBoolean( enableExpiry, v, null ); }
  public static final Property enableExpiry = newProperty( 0, false, null );

  public BAbsTime getExpiry() { return ( BAbsTime )get( expiry ); }
  public void setExpiry( BAbsTime v ) { set( expiry, v, null ); }
  // expiry is read only when enableExpiry is true; checkAuth uses a strict isAfter test, so a
  // request at exactly this instant is already refused.
  public static final Property expiry = newProperty( 0, BAbsTime.make( 2050, BMonth.january, 1 ), null );
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BAuthApiKey.class );
  
  @Override
  public void started()
  {
    // Credentials outside a BAuthCredsFolder or BAuthGroup are disabled and locked read-only (flag
    // READONLY), then start fails by throwing, so a misplaced key can never authenticate.
    if( !( getParent() instanceof BAuthCredsFolder ) && !( getParent() instanceof BAuthGroup ) )
    {
      // lock the settings when not placed in an authentication folder or group
      setFlags( enabled, Flags.READONLY );
      setFlags( keyValue, Flags.READONLY );
      setFlags( keyName, Flags.READONLY );
      setFlags( allowHttpHeader, Flags.READONLY );
      setFlags( allowUrlParam, Flags.READONLY );
      setFlags( enableExpiry, Flags.READONLY );
      setEnabled( false );
      OssModuleLog.error( "AuthApiKey parent must be service authentication folder: " + getSlotPath() );
      throw new BajaRuntimeException( "ossWebhook AuthApiKey parent must be service authentication folder" );
    }
    // Setting each flag word to 0 clears every flag bit on these slots, not just READONLY, and
    // enabled is switched back on because the misplaced branch forced it off.
    if( ( getFlags( enabled ) & Flags.READONLY ) != 0 ) // check for this setting read-only, assume all are read-only
    {
      setFlags( enabled, 0 );
      setFlags( keyValue, 0 );
      setFlags( allowHttpHeader, 0 );
      setFlags( allowUrlParam, 0 );
      setFlags( keyName, 0 );
      setFlags( enableExpiry, 0 );
      setEnabled( true );
    }

  }
  
  @Override
  public boolean checkAuth( HttpServletRequest request, HttpServletResponse response, String postData )
  {
    // Stays false unless a comparison succeeds, so disabled, expired, blank-name and exception
    // paths all deny.
    boolean validAuth = false;
    
    if( getEnabled() )
    {
      try
      {
        // A blank name after trimming leaves nothing to look up in either the header or the URL,
        // so it is logged as a configuration error.
        String apiKeyName = getKeyName().trim();
        
        if( !apiKeyName.isEmpty() )
        {
          // With expiry disabled the date is never read; otherwise the current time must be before
          // expiry.
          if( !getEnableExpiry() || getExpiry().isAfter( BAbsTime.now() ) )
          {
            if( getAllowHttpHeader() )
            {
              String authHeader = request.getHeader( apiKeyName );

              if( authHeader != null )
              {
                // Both sides are trimmed on the header path, so a header value "  abc " matches a
                // stored "abc".
                validAuth = keyMatches( authHeader.trim(), getKeyValue().trim() );
              }
            }
            
            // The URL is tried only when the header path has not already succeeded, or when
            // headers are not allowed.
            if( !validAuth && getAllowUrlParam() )
            {
              String queryStr = request.getQueryString();
              
              if( ( queryStr != null ) && !queryStr.isEmpty() )
              {
                // The query is split by hand with no URL decoding, so percent-encoded characters
                // are compared literally; the stored key is not trimmed on this path.
                String[] paramList = queryStr.split( "&" );
                String searchStr = apiKeyName + "=";
                
                for( String paramItem : paramList )
                {
                  // The prefix match is case-sensitive. For "a=1&X-API-KEY=secret" the second item
                  // matches "X-API-KEY=" and "secret" is compared. The loop does not stop at a
                  // match, so when the name repeats, the last occurrence decides.
                  if( paramItem.startsWith( searchStr ) )
                  {
                    validAuth = keyMatches( paramItem.substring( searchStr.length() ), getKeyValue() );
                  }
                }
              }
            }
          }
          else
          {
            OssModuleLog.debug( "Auth [" + getName() + "] expired" );
          }
        }
        else
        {
          OssModuleLog.error( "Auth [" + getName() + "] empty key name" );
        }
      }
      catch( Exception authException )
      {
        OssModuleLog.debug( "AuthApiKey exception: " + authException );
      }
    }
    
    return( validAuth );
  }
  
  // Compares the UTF-8 bytes with MessageDigest.isEqual, whose running time does not depend on
  // where the bytes first differ; an empty expected key always returns false, so an unset key
  // cannot match an empty supplied value.
  private static boolean keyMatches( String supplied, String expected )
  {
    return( !expected.isEmpty()
      && MessageDigest.isEqual( supplied.getBytes( StandardCharsets.UTF_8 ), expected.getBytes( StandardCharsets.UTF_8 ) ) );
  }
  
  @Override
  public String expirySummary() { return( getEnableExpiry() ? getExpiry().toString( null ) : "Never" ); }
  
  @Override
  public BIcon getIcon() { return BIcon.std( "securityHigh.png" ); }
  
}
