/*
 * Tests the certificate import view and the client-certificate store it edits, plus
 * FileUtils.getFile and the store's static key and certificate parsers. Before each test, a
 * station holding the store is started with its home set to a temporary folder, and the view is
 * loaded on the store. The view's widgets are then collected in tree order into panes, files and
 * buttons, whose index meanings the field comments give. An EC key pair, an RSA key pair and a
 * self-signed certificate are made once for the whole class and supply the PEM inputs. The dialog
 * hook cancels any dialog it opens, records each error title, and answers every file chooser with
 * the same ord.
 */
package solutions.onesight.ossEasyMqtt.mqtt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.gx.BColor;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BTextEditorPane;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.io.pem.PemObjectGenerator;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import solutions.onesight.ossEasyMqtt.file.FileUtils;

class BCertificateImportViewTest {
    /**
     * The provider is an instance passed explicitly to key generation and to the encryptor
     * builders, rather than being looked up by name.
     */
    static final BouncyCastleProvider BC = new BouncyCastleProvider();
    static KeyPair ec, rsa;
    static String certPem, ecKeyPem;

    @TempDir
    Path home;
    BStation station;
    BClientCertificate store;
    BCertificateImportView view;
    List<BTextEditorPane> panes;  // CA, client, key, text status, file status
    List<BTextField> files;       // CA, client, key
    List<BButton> buttons;        // text import, three Select File, file import
    final List<String> errors = new ArrayList<>();

    /**
     * Writes one object as PEM. PKCS#8 generators go through the PemObjectGenerator overload;
     * certificates and key pairs go through the Object overload. Closing the writer in the try
     * block flushes it before the text is read.
     */
    static String pem(Object o) throws Exception {
        StringWriter w = new StringWriter();
        try (JcaPEMWriter pw = new JcaPEMWriter(w)) {
            if (o instanceof PemObjectGenerator)
                pw.writeObject((PemObjectGenerator) o);
            else
                pw.writeObject(o);
        }
        return w.toString();
    }

    /**
     * Returns the private scalar so that an extracted key can be compared with the original: the
     * private exponent for RSA, and S for EC. Any other key type fails the cast.
     */
    static BigInteger secret(KeyPair pair) {
        PrivateKey k = pair.getPrivate();
        return k instanceof RSAPrivateKey ? ((RSAPrivateKey) k).getPrivateExponent() : ((ECPrivateKey) k).getS();
    }

    @BeforeAll
    static void makeCertificate() throws Exception {
        // The EC pair uses a 256-bit key through the BC provider; the RSA pair uses a 2048-bit key
        // from the default provider.
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
        g.initialize(256);
        ec = g.generateKeyPair();
        g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        rsa = g.generateKeyPair();
        X500Name name = new X500Name("CN=test");
        // The certificate is self-signed: the same name serves as issuer and subject, the serial
        // is 1, and it is valid from now for 86400000 ms (one day). It carries the EC public key
        // and is signed with the EC private key.
        X509Certificate cert = new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(
            new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L),
                name, ec.getPublic()).build(new JcaContentSignerBuilder("SHA256withECDSA").build(ec.getPrivate())));
        certPem = pem(cert);
        // The whole key pair is written, so this PEM holds the EC private key.
        ecKeyPem = pem(ec);
    }

    /**
     * Depth-first and pre-order: each match is added before its children are searched, so every
     * list follows the view's child order, which the index comments rely on.
     */
    static <T> void find(BComponent c, Class<T> cls, List<T> found) {
        for (BComponent child : c.getChildren(BComponent.class)) {
            if (cls.isInstance(child))
                found.add(cls.cast(child));
            find(child, cls, found);
        }
    }

    @BeforeEach
    void setUp() {
        // Setting station.home to the temporary folder makes "file:^" ords resolve under it, as
        // the FileUtils test asserts.
        System.setProperty("station.home", home.toString());
        station = new BStation("certs");
        store = new BClientCertificate();
        station.add("ClientCertificate", store);
        station.start();
        view = new BCertificateImportView();
        view.loadValue(store, null);
        find(view, BTextEditorPane.class, panes = new ArrayList<>());
        find(view, BTextField.class, files = new ArrayList<>());
        find(view, BButton.class, buttons = new ArrayList<>());
        BDialog.person = new BDialog.Person() {
            public int open(BWidget owner, String title, Object content, int b) { return BDialog.CANCEL; }
            public void error(BWidget owner, String title, Object content) { errors.add(title); }
            // Every file chooser gets the same ord, whatever folder or filter it was opened with.
            public BOrd choose(BFileChooser chooser) { return BOrd.make("file:^certs/ca.pem"); }
        };
    }

    @AfterEach
    void tearDown() {
        BDialog.person = null;
        station.stop();
    }

    @Test
    void textImportStoresValidAndReportsInvalid() {
        panes.get(0).setText(certPem);
        panes.get(1).setText(certPem);
        panes.get(2).setText(ecKeyPem);
        // Button 0 is the text import.
        buttons.get(0).getCommand().invoke();
        // Status pane 3 gets one line per part in CA, client, key order, and turns green only when
        // all three parts are OK.
        assertEquals("CA certificate OK\nClient certificate OK\nClient private key OK\n", panes.get(3).getText());
        assertEquals(BColor.green, panes.get(3).getViewportBackground().getColor());
        assertEquals(certPem, store.getCACertificateStore().getValue());
        assertEquals(ecKeyPem, store.getClientPrivateKeyStore().getValue());
        assertTrue(store.getCACertificateValid() && store.getClientCertificateValid() && store.getClientPrivateKeyValid());
        assertTrue(errors.isEmpty());

        // The second run covers invalid text, a blank field, and the wrong kind of PEM: a
        // certificate placed in the key pane.
        panes.get(0).setText("not a certificate");
        panes.get(1).setText("");
        panes.get(2).setText(certPem);
        buttons.get(0).getCommand().invoke();
        assertEquals("CA certificate data is invalid\nClient certificate is blank\nClient private key data is invalid\n",
            panes.get(3).getText());
        assertEquals(BColor.red, panes.get(3).getViewportBackground().getColor());
        assertFalse(store.getCACertificateValid());
        // As asserted, the blank client certificate leaves its earlier valid flag set, and the
        // invalid CA text clears the flag but keeps the stored text from the first run.
        assertTrue(store.getClientCertificateValid());
        assertFalse(store.getClientPrivateKeyValid());
        assertEquals(certPem, store.getCACertificateStore().getValue());
        // A failing import raises one error dialog for the whole run, not one per part.
        assertEquals(List.of("Import Text Fault"), errors);
    }

    @Test
    void fileImportReadsFilesAndReportsBadOnes() throws Exception {
        File certs = new File(home.toFile(), "certs");
        certs.mkdirs();
        // The file is written with CRLF line endings; the stored value asserted below has the
        // carriage returns removed.
        Files.writeString(new File(certs, "ca.pem").toPath(), certPem.replace("\n", "\r\n"));
        // The key file has no final newline; the store adds exactly one, per the assertion below.
        Files.writeString(new File(certs, "key.pem").toPath(), ecKeyPem.trim());
        // Three path forms are used: a home-relative file ord, a plain filesystem path, and
        // "file:" followed by an absolute path.
        files.get(0).setText("file:^certs/ca.pem");
        files.get(1).setText(new File(certs, "ca.pem").getPath());
        files.get(2).setText("file:" + new File(certs, "key.pem").getPath());
        // Button 4 is the file import, and its status goes to pane 4.
        buttons.get(4).getCommand().invoke();
        assertEquals("CA certificate OK\nClient certificate OK\nClient private key OK\n", panes.get(4).getText());
        assertEquals(certPem.replace("\r", ""), store.getCACertificateStore().getValue());
        assertEquals(ecKeyPem.trim() + "\n", store.getClientPrivateKeyStore().getValue());
        assertTrue(errors.isEmpty());

        Files.writeString(new File(certs, "empty.pem").toPath(), "");
        files.get(0).setText("file:^certs/missing.pem");
        files.get(1).setText("file:^certs");
        files.get(2).setText("file:^certs/empty.pem");
        buttons.get(4).getCommand().invoke();
        assertEquals("CA certificate file is invalid: file does not exist\n"
            + "Client certificate file is invalid: directory specified instead of file\n"
            + "Client private key file is invalid: Failed to import file: file:^certs/empty.pem\n\n", panes.get(4).getText());
        assertFalse(store.getCACertificateValid() || store.getClientCertificateValid() || store.getClientPrivateKeyValid());
        assertEquals(List.of("Import File Fault"), errors);

        files.get(0).setText("station:|slot:/ClientCertificate");
        buttons.get(4).getCommand().invoke();
        // An ord that names no file is reported as an invalid file name.
        assertTrue(panes.get(4).getText().startsWith("CA certificate file is invalid: invalid file name\n"));
    }

    @Test
    void selectFilePutsChosenOrdInItsField() {
        // Button 2 is the second Select File button, so the chosen ord fills the client field at
        // index 1 and the CA field stays empty.
        buttons.get(2).getCommand().invoke();
        assertEquals("", files.get(0).getText());
        assertEquals("file:^certs/ca.pem", files.get(1).getText());
        // With the hook cleared, selecting again leaves the field unchanged.
        BDialog.person = null;
        buttons.get(2).getCommand().invoke();
        assertEquals("file:^certs/ca.pem", files.get(1).getText());
    }

    @Test
    void fileUtilsNamesFilesOfTypedPathsAndFileOrds() {
        // "file:^" and "local:|file:^" resolve under the station home; "file:" with an absolute
        // path and a bare relative path become plain files; a slot ord and an http URL give null.
        assertEquals(new File(home.toFile(), "certs/ca.pem"), FileUtils.getFile("file:^certs/ca.pem"));
        assertEquals(new File(home.toFile(), "ca.pem"), FileUtils.getFile("local:|file:^ca.pem"));
        assertEquals(new File("/tmp/ca.pem"), FileUtils.getFile("file:/tmp/ca.pem"));
        assertEquals(new File("certs/ca.pem"), FileUtils.getFile("certs/ca.pem"));
        assertNull(FileUtils.getFile("station:|slot:/a"));
        assertNull(FileUtils.getFile("http://host/ca.pem"));
    }

    @Test
    void extractKeyOpensEachKeyFormat() throws Exception {
        // The formats covered are traditional EC, traditional RSA, unencrypted PKCS#8, encrypted
        // PKCS#8, and legacy encrypted PEM. A wrong or empty password returns null instead of
        // throwing.
        assertEquals(secret(ec), secret(BClientCertificate.extractKey(ecKeyPem, "")));
        assertEquals(secret(rsa), secret(BClientCertificate.extractKey(pem(rsa), "")));
        assertEquals(secret(rsa), secret(BClientCertificate.extractKey(pem(new JcaPKCS8Generator(rsa.getPrivate(), null)), "")));
        String pkcs8 = pem(new JcaPKCS8Generator(ec.getPrivate(),
            new JceOpenSSLPKCS8EncryptorBuilder(JcaPKCS8Generator.AES_256_CBC).setProvider(BC).setPassword("pw".toCharArray()).build()));
        assertEquals(secret(ec), secret(BClientCertificate.extractKey(pkcs8, "pw")));
        assertNull(BClientCertificate.extractKey(pkcs8, "wrong"));
        StringWriter w = new StringWriter();
        try (JcaPEMWriter pw = new JcaPEMWriter(w)) {
            pw.writeObject(rsa, new JcePEMEncryptorBuilder("AES-128-CBC").setProvider(BC).build("pw".toCharArray()));
        }
        assertEquals(secret(rsa), secret(BClientCertificate.extractKey(w.toString(), "pw")));
        assertNull(BClientCertificate.extractKey(w.toString(), ""));
        // A certificate passed as a key, a key passed as a certificate, and a certificate block
        // with an unparsable body all give null.
        assertNull(BClientCertificate.extractKey(certPem, ""));
        assertNull(BClientCertificate.extractCertificate(ecKeyPem));
        assertNull(BClientCertificate.extractCertificate("-----BEGIN CERTIFICATE-----\nAAAA\n-----END CERTIFICATE-----\n"));
    }
}
