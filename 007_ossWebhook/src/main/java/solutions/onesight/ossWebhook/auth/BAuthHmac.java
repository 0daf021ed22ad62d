package solutions.onesight.ossWebhook.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BMonth;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import solutions.onesight.ossWebhook.log.OssModuleLog;

/**
 * Checks a lowercase hex HMAC of the request body against one header. It accepts only while
 * enabled, with a nonblank header name, a nonempty secret key and, when enableExpiry is on, an
 * expiry still in the future.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty( name = "enabled", type = "boolean", defaultValue = "true" ),
  @NiagaraProperty(
    name = "headerName",
    type = "String",
    defaultValue = "new String( \"X-Signature\" )",
    facets = @Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make(80)" )
  ),
  @NiagaraProperty(
    name = "hashAlgorithm",
    type = "BEnum",
    defaultValue = "BDynamicEnum.make( 0, BEnumRange.make( new int[]{ 0, 1, 2, 3, 4 }, new String[]{ \"HmacSHA256\", \"HmacSHA512\", \"HmacSHA384\", \"HmacSHA1\", \"HmacMD5\" } ) )"
  ),
  @NiagaraProperty(
    name = "secretKey",
    type = "String",
    defaultValue = "",
    facets = @Facet( name = "BFacets.FIELD_WIDTH", value = "BInteger.make(80)" )
  ),
  @NiagaraProperty( name = "enableExpiry", type = "boolean", defaultValue = "false" ),
  @NiagaraProperty(
    name = "expiry",
    type = "BAbsTime",
    defaultValue = "BAbsTime.make( 2050, BMonth.january, 1 )"
  )
})
/*
 allows use of HMAC signature for request body
 */
public final class BAuthHmac
  extends BAuthCreds
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $solutions.onesight.ossWebhook.auth.BAuthHmac(4028685987)1.0$ @*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#getEnabled
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#setEnabled
   */
  public static final Property enabled = newProperty( 0, true, null );

  /**
   * Get the {@code enabled} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#enabled
   */
  public boolean getEnabled() { return getBoolean( enabled ); }

  /**
   * Set the {@code enabled} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#enabled
   */
  public void setEnabled( boolean v ) { setBoolean( enabled, v, null ); }

  //endregion Property "enabled"

  //region Property "headerName"

  /**
   * Slot for the {@code headerName} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#getHeaderName
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#setHeaderName
   */
  public static final Property headerName = newProperty( 0, new String( "X-Signature" ), BFacets.make( "fieldWidth", BInteger.make(80) ) );

  /**
   * Get the {@code headerName} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#headerName
   */
  public String getHeaderName() { return getString( headerName ); }

  /**
   * Set the {@code headerName} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#headerName
   */
  public void setHeaderName( String v ) { setString( headerName, v, null ); }

  //endregion Property "headerName"

  //region Property "hashAlgorithm"

  /**
   * Slot for the {@code hashAlgorithm} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#getHashAlgorithm
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#setHashAlgorithm
   */
  public static final Property hashAlgorithm = newProperty( 0, BDynamicEnum.make( 0, BEnumRange.make( new int[]{ 0, 1, 2, 3, 4 }, new String[]{ "HmacSHA256", "HmacSHA512", "HmacSHA384", "HmacSHA1", "HmacMD5" } ) ), null );

  /**
   * Get the {@code hashAlgorithm} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#hashAlgorithm
   */
  public BEnum getHashAlgorithm() { return (BEnum)get( hashAlgorithm ); }

  /**
   * Set the {@code hashAlgorithm} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#hashAlgorithm
   */
  public void setHashAlgorithm( BEnum v ) { set( hashAlgorithm, v, null ); }

  //endregion Property "hashAlgorithm"

  //region Property "secretKey"

  /**
   * Slot for the {@code secretKey} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#getSecretKey
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#setSecretKey
   */
  public static final Property secretKey = newProperty( 0, "", BFacets.make( "fieldWidth", BInteger.make(80) ) );

  /**
   * Get the {@code secretKey} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#secretKey
   */
  public String getSecretKey() { return getString( secretKey ); }

  /**
   * Set the {@code secretKey} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#secretKey
   */
  public void setSecretKey( String v ) { setString( secretKey, v, null ); }

  //endregion Property "secretKey"

  //region Property "enableExpiry"

  /**
   * Slot for the {@code enableExpiry} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#getEnableExpiry
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#setEnableExpiry
   */
  public static final Property enableExpiry = newProperty( 0, false, null );

  /**
   * Get the {@code enableExpiry} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#enableExpiry
   */
  public boolean getEnableExpiry() { return getBoolean( enableExpiry ); }

  /**
   * Set the {@code enableExpiry} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#enableExpiry
   */
  public void setEnableExpiry( boolean v ) { setBoolean( enableExpiry, v, null ); }

  //endregion Property "enableExpiry"

  //region Property "expiry"

  /**
   * Slot for the {@code expiry} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#getExpiry
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#setExpiry
   */
  public static final Property expiry = newProperty( 0, BAbsTime.make( 2050, BMonth.january, 1 ), null );

  /**
   * Get the {@code expiry} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#expiry
   */
  public BAbsTime getExpiry() { return (BAbsTime)get( expiry ); }

  /**
   * Set the {@code expiry} property.
   * @see solutions.onesight.ossWebhook.auth.BAuthHmac#expiry
   */
  public void setExpiry( BAbsTime v ) { set( expiry, v, null ); }

  //endregion Property "expiry"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BAuthHmac.class );

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void started()
  {
    // Accepted parents are the service authentication folder or a group. Anywhere else the
    // credential is left disabled and start fails. The READONLY flag set on enabled is also the
    // marker that the else branch tests to detect this path.
    if( !( ( getParent() instanceof BAuthCredsFolder ) ||
           ( getParent() instanceof BAuthGroup ) ) ) // can't add to other nodes
    {
      // Validate parent is allowed
      setFlags( enabled, Flags.READONLY );
      setFlags( headerName, Flags.READONLY );
      setFlags( hashAlgorithm, Flags.READONLY );
      setFlags( secretKey, Flags.READONLY );
      setFlags( enableExpiry, Flags.READONLY );

      // Disable component
      setEnabled( false );

      // The flag and enabled changes above run before the throw, so the disabled state stays in
      // place even though start fails.
      OssModuleLog.error( "AuthHmac parent must be service authentication folder: " + getSlotPath() );
      throw new BajaRuntimeException( "ossWebhook AuthHmac parent must be service authentication folder" );
    }
    else if( ( getFlags( enabled ) & Flags.READONLY ) != 0 )
    {
      // Re-enable component after it was flagged by an invalid parent
      setFlags( enabled, 0 );
      // setFlags replaces the whole flag set, so 0 clears every flag on these slots, matching
      // their declared flags of 0. enabled is forced to true whatever it held before the invalid
      // placement.
      setFlags( headerName, 0 );
      setFlags( hashAlgorithm, 0 );
      setFlags( secretKey, 0 );
      setFlags( enableExpiry, 0 );
      setEnabled( true );
    }
  }

  @Override
  public boolean checkAuth( HttpServletRequest request, HttpServletResponse resp, String body )
  {
    boolean validAuth = false;

    if( getEnabled() )
    {
      try
      {
        // Surrounding whitespace in the configured name is ignored, so a name of only spaces
        // counts as empty.
        String httpHeaderName = getHeaderName().trim();

        boolean validCheck = true;

        // The checks run in this order and only the first failing one is logged.
        if( httpHeaderName.isEmpty() )
        {
          OssModuleLog.error( "Auth [" + getName() + "] empty header name" );
          validCheck = false;
        }

        else if( getSecretKey().isEmpty() )
        {
          OssModuleLog.error( "Auth [" + getName() + "] empty secret key" );
          validCheck = false;
        }

        else if( getEnableExpiry() && !getExpiry().isAfter( BAbsTime.now() ) )
        {
          // An expiry equal to the current time already counts as expired. This is logged at
          // debug, unlike the configuration errors above.
          OssModuleLog.debug( "Auth [" + getName() + "] expired" );
          validCheck = false;
        }

        if( validCheck )
        {

          // The ordinal indexes HASH_ALGORITHM_LIST, so that list must keep the enum range's
          // order: 0 HmacSHA256, 1 HmacSHA512, 2 HmacSHA384, 3 HmacSHA1, 4 HmacMD5. A dynamic enum
          // can carry an ordinal outside 0..4, and that is refused here rather than throwing.
          int algoOrdinal = getHashAlgorithm().getOrdinal();

          if( ( algoOrdinal < 0 ) || ( algoOrdinal >= HASH_ALGORITHM_LIST.length ) )
          {
            OssModuleLog.error( "Auth [" + getName() + "] invalid hash algorithm" );
            validCheck = false;
          }

          if( validCheck )
          {
            String authHeader = request.getHeader( httpHeaderName ); // this will auto-magically do case insensitive
            // A missing header refuses the request without computing an HMAC.
            if( authHeader != null )
            {
              // The signature is computed over the body string exactly as the caller passed it.
              String expectedValue = calculateHmac(
                body,
                getSecretKey(),
                HASH_ALGORITHM_LIST[ algoOrdinal ] );

              if( expectedValue != null )
              {
                // The whole header must equal the hex digest, so no prefix or padding is accepted.
                // HmacSHA256 gives 32 bytes, which is 64 hex characters; HmacSHA512 gives 128,
                // HmacSHA384 96, HmacSHA1 40 and HmacMD5 32. Uppercase hex still matches because
                // the header is lowercased first.
                if( MessageDigest.isEqual(
                      authHeader.toLowerCase().getBytes( StandardCharsets.UTF_8 ), // hashes lower case, so need this
                      expectedValue.getBytes( StandardCharsets.UTF_8 ) ) )
                {
                  validAuth = true;
                }
              }
            }

          }
        }
      }
      catch( Exception e )
      {
        // Any exception here means the request is refused, and it is logged at debug only.
        OssModuleLog.debug( "AuthHmac exception: " + e );
      }

    }

    return validAuth;
  }

  /*
   * Returns the lower-case hex HMAC of data using key and algorithm, or null if it can't be calculated.
   */
  public static String calculateHmac( String data, String key, String algorithm )
  {
    String result = null;

    try
    {
      // Create a new SecretKeySpec object with the secret key and the algorithm
      SecretKeySpec secretKeySpec = new SecretKeySpec( key.getBytes( StandardCharsets.UTF_8 ), algorithm );

      // Get an instance of a specific HMAC algorithm
      Mac mac = Mac.getInstance( algorithm );

      // Initialize the Mac object with the secret key
      mac.init( secretKeySpec );

      // Calculate the HMAC value for the given data
      byte[] rawHmac = mac.doFinal( data.getBytes( StandardCharsets.UTF_8 ) );

      // Convert the raw HMAC bytes to a hexadecimal string
      result = bytesToHex( rawHmac );
    }
    catch( Exception e )
    {
      // Every exception lands here, including one from a null argument, and the method then
      // returns null.
      OssModuleLog.error( "HMAC auth failed: Algorithm " + algorithm + " not supported" );
    }

    return result;
  }

  // Lowercase digits only; checkAuth lowercases the incoming header to match them.
  private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

  // Two characters per byte, high nibble first. For example, {0x0A, 0xFF} gives "0aff", and n
  // bytes give 2n characters.
  public static String bytesToHex( byte[] bytes )
  {
    char[] hexChars = new char[ bytes.length * 2 ];
    for( int j = 0; j < bytes.length; j++ )
    {
      // Masking stops sign extension: byte -1 becomes 255 rather than -1, keeping both indexes in
      // 0..15.
      int v = bytes[ j ] & 0xFF;
      hexChars[ j * 2 ] = HEX_ARRAY[ v >>> 4 ];
      hexChars[ j * 2 + 1 ] = HEX_ARRAY[ v & 0x0F ];
    }
    return new String( hexChars );
  }

  @Override
  public String expirySummary()
  {
    // Shows "Never" whenever enableExpiry is off, whatever date expiry holds.
    if( getEnableExpiry() )
    {
      return getExpiry().toString( null );
    }
    return "Never";
  }

  //region Icon
  @Override
  public BIcon getIcon()
  {
    return BIcon.std( "securityHigh.png" );
  }

  //endregion


  private static final String[] HASH_ALGORITHM_LIST =
    {
      "HmacSHA256",
      "HmacSHA512",
      "HmacSHA384",
      "HmacSHA1",
      "HmacMD5"
    };

}
