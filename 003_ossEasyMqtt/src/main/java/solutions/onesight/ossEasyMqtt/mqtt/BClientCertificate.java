/*
 * Holds three PEM texts (CA certificate, client certificate and client private key) in
 * password-typed properties. Each store has a boolean recording whether its last import was valid.
 * The class also offers two static parsers that turn PEM text into Java security objects. Both
 * parsers read every PEM object in order, stop at the first one that fits, and return null when
 * none fits or anything throws. Nothing here links a valid flag to its store; callers set both.
 * Both parsers use one shared Bouncy Castle provider instance.
 */
package solutions.onesight.ossEasyMqtt.mqtt;

import java.io.StringReader;
import java.security.KeyPair;
import java.security.cert.Certificate;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;

/**
 * Stores the PEM text of the CA certificate, the client certificate and the client private key,
 * each with a flag telling whether its last import was valid. BCertificateImportView is its view.
 */
@NiagaraType
@NiagaraProperty(name = "CACertificateStore", type = "BPassword", defaultValue = "BPassword.DEFAULT")
@NiagaraProperty(name = "CACertificateValid", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "clientCertificateStore", type = "BPassword", defaultValue = "BPassword.DEFAULT")
@NiagaraProperty(name = "clientCertificateValid", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "clientPrivateKeyStore", type = "BPassword", defaultValue = "BPassword.DEFAULT")
@NiagaraProperty(name = "clientPrivateKeyValid", type = "boolean", defaultValue = "false")
public class BClientCertificate extends BComponent {
    /**
     * The PEM text is held as a BPassword value. CACertificateValid is a separate property and
     * must be updated alongside it.
     */
    public static final Property CACertificateStore = newProperty(0, BPassword.DEFAULT, null);
    public BPassword getCACertificateStore() { return (BPassword)get(CACertificateStore); }
    public void setCACertificateStore(BPassword v) { set(CACertificateStore, v, null); }

    public static final Property CACertificateValid = newProperty(0, false, null);
    public boolean getCACertificateValid() { return getBoolean(CACertificateValid); }
    public void setCACertificateValid(boolean v) { setBoolean(CACertificateValid, v, null); }

    public static final Property clientCertificateStore = newProperty(0, BPassword.DEFAULT, null);
    public BPassword getClientCertificateStore() { return (BPassword)get(clientCertificateStore); }
    public void setClientCertificateStore(BPassword v) { set(clientCertificateStore, v, null); }

    public static final Property clientCertificateValid = newProperty(0, false, null);
    public boolean getClientCertificateValid() { return getBoolean(clientCertificateValid); }
    public void setClientCertificateValid(boolean v) { setBoolean(clientCertificateValid, v, null); }

    /**
     * The key PEM may be encrypted. No property here holds the password that opens it; extractKey
     * takes it as an argument.
     */
    public static final Property clientPrivateKeyStore = newProperty(0, BPassword.DEFAULT, null);
    public BPassword getClientPrivateKeyStore() { return (BPassword)get(clientPrivateKeyStore); }
    public void setClientPrivateKeyStore(BPassword v) { set(clientPrivateKeyStore, v, null); }

    public static final Property clientPrivateKeyValid = newProperty(0, false, null);
    public boolean getClientPrivateKeyValid() { return getBoolean(clientPrivateKeyValid); }
    public void setClientPrivateKeyValid(boolean v) { setBoolean(clientPrivateKeyValid, v, null); }

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BClientCertificate.class);

    /**
     * Returns the first X.509 certificate in the PEM text, or null when it holds none.
     */
    public static Certificate extractCertificate(String pem) {
        // try-with-resources closes the parser. Parse and conversion errors both reach the catch
        // and give null.
        try (PEMParser parser = new PEMParser(new StringReader(pem))) {
            // readObject returns null at the end of the text, which ends the loop. Other objects,
            // such as keys, are skipped, so a certificate after a key is still found.
            for (Object o = parser.readObject(); o != null; o = parser.readObject()) {
                if (o instanceof X509CertificateHolder)
                    return new JcaX509CertificateConverter().setProvider(PROVIDER).getCertificate((X509CertificateHolder)o);
            }
        }
        catch (Exception e) {
            // not a certificate
        }
        // Reached for text with no certificate, including empty text.
        return null;
    }

    /**
     * Returns the first private key in the PEM text (PKCS#1, PKCS#8 or EC, encrypted ones opened
     * with the password), or null when it holds none or cannot be opened. A PKCS#8 key carries no
     * public key, so its pair has a null public key.
     */
    public static KeyPair extractKey(String pem, String password) {
        // One converter serves every object in the text.
        JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider(PROVIDER);
        try (PEMParser parser = new PEMParser(new StringReader(pem))) {
            for (Object o = parser.readObject(); o != null; o = parser.readObject()) {
                // Encrypted objects are decrypted first and then pass through the same checks as
                // plain ones. A wrong password throws and yields null. A null password throws a
                // NullPointerException inside toCharArray, which is also caught, but only once an
                // encrypted object is met.
                if (o instanceof PEMEncryptedKeyPair)
                    o = ((PEMEncryptedKeyPair)o).decryptKeyPair(
                        new JcePEMDecryptorProviderBuilder().setProvider(PROVIDER).build(password.toCharArray()));
                else if (o instanceof PKCS8EncryptedPrivateKeyInfo)
                    o = ((PKCS8EncryptedPrivateKeyInfo)o).decryptPrivateKeyInfo(
                        new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(PROVIDER).build(password.toCharArray()));

                // A key pair that carries public key info converts to a full KeyPair.
                if (o instanceof PEMKeyPair && ((PEMKeyPair)o).getPublicKeyInfo() != null)
                    return converter.getKeyPair((PEMKeyPair)o);
                // A key pair without public info is reduced to its private part, which the next
                // check converts.
                if (o instanceof PEMKeyPair)
                    o = ((PEMKeyPair)o).getPrivateKeyInfo();
                // PKCS#8 data, plain or just decrypted, yields a KeyPair whose public key is null,
                // so callers cannot rely on getPublic().
                if (o instanceof PrivateKeyInfo)
                    return new KeyPair(null, converter.getPrivateKey((PrivateKeyInfo)o));
            }
        }
        catch (Exception e) {
            // not a key, or the password does not open it
        }
        // Also the result when the text holds only certificates.
        return null;
    }

    /**
     * Created once for the class and passed as an instance to every converter and builder.
     */
    private static final BouncyCastleProvider PROVIDER = new BouncyCastleProvider();
}
