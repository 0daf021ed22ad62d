/*
 * Authenticates an incoming webhook HTTP request with HTTP Basic credentials, matching the decoded
 * "username:password" from the Authorization header against the stored username and password.
 * started enforces that the component sits inside a BAuthCredsFolder or BAuthGroup, locking and
 * disabling it otherwise. checkAuth is the per-request entry point: it applies the enabled and
 * expiry gates, strips the scheme prefix and hands the rest to compareCreds. Whenever it fails it
 * writes a WWW-Authenticate challenge naming the realm.
 */
package solutions.onesight.ossWebhook.auth;

import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.PrivilegedAction;
import java.util.Base64;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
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
 * Basic authentication implementation.
 */

@NiagaraType
@NiagaraProperties( {
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),  
  @NiagaraProperty(
    name = "username",
    type = "String",
    defaultValue = "",
    flags = 64,
    facets = { @Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make(20)" ) }
  ),
  @NiagaraProperty(
    name = "password",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT",
    flags = 64,
    facets = { @Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make(20)" ) }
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
public final class BAuthBasic
  extends BAuthCreds
{
  public boolean getEnabled() { return getBoolean( enabled ); }
  public void setEnabled( boolean v ) { setBoolean( enabled, v, null ); }
  public static final Property enabled = newProperty( 0, true, null );

  public String getUsername() { return getString( username ); }
  public void setUsername( String v ) { setString( username, v, null ); }
  public static final Property username = newProperty( 64, "", BFacets.make( "fieldWidth", BInteger.make( 20 ) ) );
  
  public BPassword getPassword() { return( ( BPassword )get( password ) ); }
  public void setPassword( BPassword v ) { set( password, v, null ); }
  public static final Property password = newProperty( 64, BPassword.DEFAULT, BFacets.make( "fieldWidth", BInteger.make( 20 ) ) );
  
  public String getRealm() { return getString( realm ); }
  public void setRealm( String v ) { setString( realm, v, null ); }
  // The realm is used only in the WWW-Authenticate challenge written on failure.
  public static final Property realm = newProperty( 4, "ossWebhook", BFacets.make( "fieldWidth", BInteger.make( 20 ) ) );
  
  public boolean getEnableExpiry() { return getBoolean( enableExpiry ); }
  public void setEnableExpiry( boolean v ) { setBoolean( enableExpiry, v, null ); }
  public static final Property enableExpiry = newProperty( 0, false, null );

  public BAbsTime getExpiry() { return( ( BAbsTime )get( expiry ) ); }
  public void setExpiry( BAbsTime v ) { set( expiry, v, null ); }
  public static final Property expiry = newProperty( 0, BAbsTime.make( 2050, BMonth.january, 1 ), null );
      
  @Override
  public Type getType() { return( TYPE ); }
  public static final Type TYPE = Sys.loadType( BAuthBasic.class );
  
  @Override
  public void started()
  {
    // Credentials outside a BAuthCredsFolder or BAuthGroup are disabled and locked read-only (flag
    // READONLY), then start fails by throwing.
    if( !( getParent() instanceof BAuthCredsFolder ) && !( getParent() instanceof BAuthGroup ) )
    {
      // lock the settings when not placed in an authentication folder or group
      setFlags( enabled, Flags.READONLY );
      setFlags( username, Flags.READONLY );
      setFlags( password, Flags.READONLY );
      // The realm is locked by OR-ing READONLY into its existing bits, so its declared flags
      // survive; the other slots have their flag word overwritten.
      setFlags( realm, getFlags( realm ) | Flags.READONLY );
      setFlags( enableExpiry, Flags.READONLY );
      setEnabled( false );
      OssModuleLog.error( "AuthBasic parent must be service authentication folder: " + getSlotPath() );
      throw new BajaRuntimeException( "ossWebhook AuthBasic parent must be service authentication folder" );
    }
    // Only the flag on enabled is checked, because the misplaced branch always locks every setting
    // together. The reset values match the declared flags (64 for username and password, realm's
    // own bits with READONLY cleared).
    if( ( getFlags( enabled ) & Flags.READONLY ) != 0 ) // check for this setting read-only, assume all are read-only
    {
      setFlags( enabled, 0 );
      setFlags( username, 64 );
      setFlags( password, 64 );
      setFlags( realm, getFlags( realm ) & ~Flags.READONLY );
      setFlags( enableExpiry, 0 );
      setEnabled( true );
    }

  }
  
  @Override
  public boolean checkAuth( HttpServletRequest request, HttpServletResponse response, String postData )
  {
    // Stays false on every path that does not reach a successful compareCreds, so the challenge
    // below is sent.
    boolean validAuth = false;
    
    if( getEnabled() )
    {
      try
      {
        // With expiry disabled the date is never read; otherwise the current time must be strictly
        // before expiry.
        if( !getEnableExpiry() || getExpiry().isAfter( BAbsTime.now() ) )
        {
          String authHeader = request.getHeader( "Authorization" );

          // A length above 7 needs at least two characters after "Basic ": "Basic x" is refused
          // and "Basic xy" is examined. The 6-character prefix is lowercased, so "BASIC " and
          // "basic " both match.
          if( ( authHeader != null ) && ( authHeader.length() > 7 ) )
          {
            String prefix = authHeader.substring( 0, 6 ).toLowerCase();

            if( prefix.contentEquals( "basic " ) )
            {
              // Everything after the scheme and its space is trimmed and passed on as the Base64
              // credential text.
              validAuth = compareCreds( authHeader.substring( 6 ).trim() );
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
        OssModuleLog.debug( "BasicAuth exception: " + authException );
      }
    }

    if( !validAuth )
    {
      // Sent on every failure, including disabled or expired credentials; with the default realm
      // the value is Basic realm="ossWebhook", charset="UTF-8".
      response.setHeader( "WWW-Authenticate", "Basic realm=\"" + getRealm() + "\", charset=\"UTF-8\"" );
    }
    
    return( validAuth );
  }
  
  // Public, so it can be called without the header parsing; it expects only the Base64 part, for
  // example "YWRtaW46cHc=", which decodes to "admin:pw".
  public boolean compareCreds( String encodedCreds )
  {
    boolean credsMatch = false;
    
    try
    {
      // Invalid Base64 makes the decoder throw, which the catch below turns into false. The bytes
      // are turned into text with the platform default charset.
      String decodedCreds = new String( Base64.getDecoder().decode( encodedCreds ) );
      
      // The stored password is read inside doPrivileged so the read runs with this code's own
      // permissions rather than the caller's.
      String passwordValue = AccessController.doPrivileged( new PrivilegedAction<String>() 
      {
        @Override
        public String run() 
        {
          return( getPassword().getValue() );
        }
      });
      
      // Only the username is trimmed, so the password must match exactly, including any
      // surrounding spaces.
      String validCreds = getUsername().trim() + ":" + passwordValue;
      
      // A null or empty stored password refuses every request, even one that sends "username:"
      // with nothing after it. Otherwise the UTF-8 bytes are compared with MessageDigest.isEqual.
      credsMatch = ( passwordValue != null ) && !passwordValue.isEmpty()
        && MessageDigest.isEqual( decodedCreds.getBytes( StandardCharsets.UTF_8 ), validCreds.getBytes( StandardCharsets.UTF_8 ) );
    }
    catch( Exception e ) {}
    
    return( credsMatch );
  }
  
  @Override
  public String expirySummary() { return( getEnableExpiry() ? getExpiry().toString( null ) : "Never" ); }
  
  @Override
  public BIcon getIcon() { return BIcon.std( "securityHigh.png" ); }
  
}
