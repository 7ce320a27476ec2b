/*
 * Exercises the HTTP client methods of IOS against a JDK HttpServer started on the loopback
 * address before each test and stopped after it. /echo wraps a request header and the body in a
 * JSON object, /raw returns the body unchanged, /text returns two fixed lines, and /missing
 * answers 404. The tests compare what IOS returns or writes to disk with these known answers. On a
 * bad status or an unreachable server, IOS reports an empty string or false instead of throwing.
 */
package ch.x911.android.pgp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ch.x911.android.pgp.lib.security.PGP;

/**
 * The HTTP calls against a server on this machine. Each path answers with what it was sent, so
 * the tests see both directions.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    /**
     * Gives each test a fresh directory, deleted afterwards, for the uploaded file, the generated
     * keys and the downloads.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    /**
     * Base address with scheme, host and the port picked at start, but no path; each test appends
     * the context path it needs.
     */
    private String url;
    private final IOS ios = new IOS();

    /**
     * The length sent is the UTF-8 byte count, not the character count, so bodies with non-ASCII
     * text are not cut short; closing the exchange ends the response.
     */
    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so parallel runs do not collide; backlog 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The request body is spliced in raw, so it must itself be JSON; an empty body is
            // replaced by an empty JSON string so the answer stays valid JSON.
            answer(exchange, 200, "{\"token\":\"" + exchange.getRequestHeaders().getFirst("torhamer")
                    + "\",\"sent\":" + (sent.isEmpty() ? "\"\"" : sent) + "}");
        });
        server.createContext("/raw", exchange -> answer(exchange, 200,
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        server.createContext("/text", exchange -> answer(exchange, 200, "line one\nline two\n"));
        server.createContext("/missing", exchange -> answer(exchange, 404, "not here"));
        server.start();
        // The real port is only known after binding, so it is read back from the server here.
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postjsonReturnsTheJsonObjectAnswered() {
        assertEquals("{\"token\":\"tok\",\"sent\":{\"a\":1}}", ios.postjson("tok", url + "/echo", "{\"a\":1}", false));
        // postjson gives "" when the answer is not a JSON object, whether it is plain text with
        // status 200 or a 404.
        assertEquals("", ios.postjson("tok", url + "/text", "{}", false));
        assertEquals("", ios.postjson("tok", url + "/missing", "{}", false));
    }

    @Test
    public void postfileSendsTheFileAndItsFields() throws Exception {
        File file = tmp.newFile("up.bin");
        Files.write(file.toPath(), "FILE CONTENT".getBytes());
        // The third entry has no key. A chat field with value 0 is still expected below although
        // none was given, so postfile adds it itself.
        String body = ios.postfile("tok", url + "/raw",
                "[{\"key\":\"contactid\",\"value\":\"42\"},{\"key\":\"filename\",\"value\":\"up.bin\"},{\"value\":\"x\"}]",
                file.getPath(), false);
        assertTrue(body.contains("FILE CONTENT"));
        // Each part carries the byte length of its value: "42" is 2 and "up.bin" is 6.
        assertTrue(body.contains("name=\"contactid\"\r\nContent-Length: 2\r\n\r\n42"));
        assertTrue(body.contains("name=\"chat\"\r\nContent-Length: 1\r\n\r\n0"));
        assertTrue(body.contains("name=\"filename\"\r\nContent-Length: 6\r\n\r\nup.bin"));

        // A file encrypted in this process is sent too: PGP's provider does not stop the call.
        String secret = tmp.getRoot() + "/secret.asc", pub = tmp.getRoot() + "/public.asc";
        PGP pgp = new PGP();
        assertTrue(pgp.genkeys("me@x.ch", secret, pub, "pass"));
        File crypt = new File(file.getPath() + ".pgp");
        pgp.kryptfile(file.getPath(), crypt.getPath(), pub, false);
        // The file goes in the part named bin as octet-stream, and its Content-Length must equal
        // the encrypted file's size on disk.
        assertTrue(ios.postfile("tok", url + "/raw", "[]", crypt.getPath(), false)
                .contains("name=\"bin\"\r\nContent-Type: application/octet-stream; charset=utf-8\r\nContent-Length: " + crypt.length()));
    }

    @Test
    public void anUnreachableServerIsToldAsAFailure() throws Exception {
        int closed;
        // Binding port 0 and closing the socket at once leaves a port nobody listens on, so
        // connections to it are refused.
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
            closed = probe.getLocalPort();
        }
        String down = "http://127.0.0.1:" + closed;
        assertEquals("", ios.postjson("tok", down + "/echo", "{}", false));
        assertEquals("", ios.gettext("tok", down + "/text", false));
        assertFalse(ios.gettextfile("tok", down + "/text", tmp.getRoot() + "/a.txt", false));
        assertFalse(ios.getfile("tok", down + "/text", tmp.getRoot() + "/b.txt", false));
    }

    @Test
    public void gettextJoinsTheLinesAndGivesNothingOnAnError() {
        // The line breaks are dropped, not replaced: "line one\nline two\n" becomes "line oneline
        // two".
        assertEquals("line oneline two", ios.gettext("tok", url + "/text", false));
        assertEquals("", ios.gettext("tok", url + "/missing", false));
    }

    @Test
    public void filesAreFetchedAndErrorsTold() throws Exception {
        String out = tmp.getRoot() + "/out.txt";
        assertTrue(ios.gettextfile("tok", url + "/text", out, false));
        assertEquals("line one\nline two\n", Files.readString(new File(out).toPath()));
        // On a 404, gettextfile returns false and creates no file at all.
        assertFalse(ios.gettextfile("tok", url + "/missing", tmp.getRoot() + "/no.txt", false));
        assertFalse(new File(tmp.getRoot(), "no.txt").exists());

        String any = tmp.getRoot() + "/any.txt";
        // Unlike gettextfile, getfile stores whatever body came back, even with a 404, and still
        // returns true.
        assertTrue(ios.getfile("tok", url + "/missing", any, false));
        assertEquals("not here", Files.readString(new File(any).toPath()));

        String down = tmp.getRoot() + "/down.txt";
        assertTrue(ios.downloadfile(url + "/text", down));
        assertEquals("line one\nline two\n", Files.readString(new File(down).toPath()));
        // downloadfile takes no token; on a 404 it returns false and the file left at that path by
        // the earlier successful call is gone too.
        assertFalse(ios.downloadfile(url + "/missing", down));
        assertFalse(new File(down).exists());
    }
}
