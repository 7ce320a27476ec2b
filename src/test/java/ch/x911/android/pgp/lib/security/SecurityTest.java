/*
 * Tests an AES round trip and the trust store read by SSLCert. The TLS test starts a local HTTPS
 * server with a key pair from a test resource. It then connects using a socket factory built from
 * the app's DER trust store, and a 200 answer shows the handshake accepted the server's
 * certificate. Bytes that are not a keystore must throw IOException instead of yielding a factory.
 */
package ch.x911.android.pgp.lib.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;

public class SecurityTest {

    @Test
    public void aesTextGoesThereAndBack() {
        AES aes = new AES();
        // Sixteen ASCII characters give 16 key bytes, a length AES takes.
        String key = "0123456789abcdef";
        String crypt = aes.encrypt("Grüezi 123", key);
        assertNotEquals("Grüezi 123", crypt);
        assertEquals("Grüezi 123", aes.decrypt(crypt, key));
        // A different key of valid length gives null on decryption, not an exception.
        assertNull(aes.decrypt(crypt, "fedcba9876543210"));
        try {
            // The nine-byte key is not a length AES accepts, and the exception reaches the caller.
            aes.encrypt("Grüezi 123", "short key");
            throw new AssertionError("a key AES cannot take gave a text");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void theTrustStoreTrustsTheLocalServer() throws Exception {
        // PGP puts its provider first for the whole JVM; the JDK's TLS server here wants its own.
        Security.removeProvider("SC");
        KeyStore serverKeys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/localhost.p12")) {
            serverKeys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(serverKeys, "secret".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        // Null trust managers and null random source make the server use the JDK defaults for
        // both.
        serverContext.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        server.createContext("/", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try (InputStream store = new FileInputStream("src/main/res/raw/thcert.der")) {
            HttpsURLConnection con = (HttpsURLConnection) new URL(
                    "https://localhost:" + server.getAddress().getPort() + "/").openConnection();
            con.setSSLSocketFactory(new SSLCert().loadSSLcert(store));
            assertEquals(200, con.getResponseCode());
        } finally {
            server.stop(0);
        }
        try {
            new SSLCert().loadSSLcert(new ByteArrayInputStream("no keystore".getBytes()));
            throw new AssertionError("a damaged keystore gave a socket factory");
        } catch (IOException expected) {
        }
    }
}
