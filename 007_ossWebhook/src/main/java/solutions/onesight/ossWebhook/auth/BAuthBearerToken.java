/*
 * Authenticates an incoming webhook HTTP request by matching the token in an "Authorization:
 * Bearer" header against a stored token value. started enforces that the component sits inside a
 * BAuthCredsFolder or BAuthGroup, disabling and locking it otherwise. checkAuth applies the
 * enabled and expiry gates and parses the header. It keeps an error description that grows more
 * specific as parsing goes further, and writes that description into a WWW-Authenticate challenge
 * whenever authentication fails.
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
 * Bearer token authentication implementation.
 */

@NiagaraType
@NiagaraProperties( {
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),  
  @NiagaraProperty(
    name = "tokenValue",
    type = "String",
    defaultValue = "",
    facets = { @Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make(80)" ) }
  ),
  @NiagaraProperty(
    name = "realm",
    type = "String",
    defaultValue = "ossWebhook",
    flags = 4,
    facets = { @Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make(20)" ) }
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
public final class BAuthBearerToken
  extends BAuthCreds
{
  public boolean getEnabled() { return getBoolean( enabled ); }
  public void setEnabled( boolean v ) { setBoolean( enabled, v, null ); }
  public static final Property enabled = newProperty( 0, true, null );

  public String getTokenValue() { return getString( tokenValue ); }
  public void setTokenValue( String v ) { setString( tokenValue, v, null ); }
  // Left empty, the token never authenticates, because tokenMatches rejects an empty expected
  // value.
  public static final Property tokenValue = newProperty( 0, "", BFacets.make( "fieldWidth", BInteger.make( 80 ) ) );
  
  public String getRealm() { return getString( realm ); }
  public void setRealm( String v ) { setString( realm, v, null ); }
  public static final Property realm = newProperty( 4, "ossWebhook", BFacets.make( "fieldWidth", BInteger.make( 20 ) ) );
  
  public boolean getEnableExpiry() { return getBoolean( enableExpiry ); }
  public void setEnableExpiry( boolean v ) { setBoolean( enableExpiry, v, null ); }
  public static final Property enableExpiry = newProperty( 0, false, null );

  public BAbsTime getExpiry() { return( ( BAbsTime )get( expiry ) ); }
  public void setExpiry( BAbsTime v ) { set( expiry, v, null ); }
  public static final Property expiry = newProperty( 0, BAbsTime.make( 2050, BMonth.january, 1 ), null );
      
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BAuthBearerToken.class );
  
  @Override
  public void started()
  {
    // Credentials outside a BAuthCredsFolder or BAuthGroup are disabled and locked read-only (flag
    // READONLY), then start fails by throwing.
    if( !( getParent() instanceof BAuthCredsFolder ) && !( getParent() instanceof BAuthGroup ) )
    {
      // lock the settings when not placed in an authentication folder or group
      setFlags( enabled, Flags.READONLY );
      setFlags( tokenValue, Flags.READONLY );
      setFlags( realm, getFlags( realm ) | Flags.READONLY );
      setFlags( enableExpiry, Flags.READONLY );
      setEnabled( false );
      OssModuleLog.error( "AuthBearerToken parent must be service authentication folder: " + getSlotPath() );
      throw new BajaRuntimeException( "ossWebhook AuthBearerToken parent must be service authentication folder" );
    }
    if( ( getFlags( enabled ) & Flags.READONLY ) != 0 ) // check for this setting read-only, assume all are read-only
    {
      setFlags( enabled, 0 );
      setFlags( tokenValue, 0 );
      setFlags( realm, getFlags( realm ) & ~Flags.READONLY );
      setFlags( enableExpiry, 0 );
      setEnabled( true );
    }

  }
  
  @Override
  public boolean checkAuth( HttpServletRequest request, HttpServletResponse response, String postData )
  {
    boolean validAuth = false;
    // Starts empty, so a missing header, a disabled component or an expired token yields a
    // challenge that carries only the realm.
    String errorDetails = new String( "" );
    
    if( getEnabled() )
    {
      try
      {
        if( !getEnableExpiry() || getExpiry().isAfter( BAbsTime.now() ) )
        {
          String authHeader = request.getHeader( "Authorization" );

          if( authHeader != null )
          {
            // Set before the length and prefix checks, so a short header, a header in another
            // scheme, or an exception after this point reports the token as malformed.
            errorDetails = ", error=\"invalid_token\", error_description=\"Token malformed\"";
            
            // A length above 8 needs at least two characters after "Bearer ": "Bearer x" is
            // treated as malformed.
            if( authHeader.length() > 8 ) // minimum length
            {
              String prefix = authHeader.substring( 0, 7 ).toLowerCase();

              if( prefix.contentEquals( "bearer " ) )
              {
                // substring(6) keeps the space after "Bearer", and trim then removes it along with
                // any other surrounding whitespace: "Bearer abc " yields "abc". The stored token
                // is compared without trimming.
                validAuth = tokenMatches( authHeader.substring( 6 ).trim(), getTokenValue() );
                
                if( !validAuth )
                {
                  errorDetails = ", error=\"invalid_token\", error_description=\"Token not valid\"";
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
      catch( Exception authException )
      {
        OssModuleLog.debug( "AuthBearerToken exception: " + authException );
      }
    }
    
    if( !validAuth )
    {
      // For a wrong token with the default realm, this sends Bearer realm="ossWebhook",
      // error="invalid_token", error_description="Token not valid".
      response.setHeader( "WWW-Authenticate", "Bearer realm=\"" + getRealm() + "\"" + errorDetails );
    }
    
    return( validAuth );
  }
  
  // Compares the UTF-8 bytes with MessageDigest.isEqual, whose running time does not depend on
  // where the bytes differ; an empty expected token always returns false.
  private static boolean tokenMatches( String supplied, String expected )
  {
    return( !expected.isEmpty()
      && MessageDigest.isEqual( supplied.getBytes( StandardCharsets.UTF_8 ), expected.getBytes( StandardCharsets.UTF_8 ) ) );
  }
  
  @Override
  public String expirySummary() { return( getEnableExpiry() ? getExpiry().toString( null ) : "Never" ); }
  
  @Override
  public BIcon getIcon() { return BIcon.std( "securityHigh.png" ); }
  
}
