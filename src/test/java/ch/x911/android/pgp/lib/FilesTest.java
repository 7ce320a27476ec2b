/*
 * Exercises the IOS file helpers on a temporary folder, with no Android involved. It covers text
 * and byte reads and writes, copying, line insertion and replacement, conversion to a base64 data
 * URL and back, and the check for a port in use. Failures are pinned as closely as successes. Each
 * call's way of reporting failure is fixed: false, an empty result, or an IOException with a
 * telling message.
 */
package ch.x911.android.pgp.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final IOS ios = new IOS();
    /**
     * readfile joins lines with the platform separator, so expected texts are built with it.
     */
    private static final String NL = System.lineSeparator();

    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    @Test
    public void textAndBytesAreWrittenAndReadBack() {
        assertTrue(ios.writefile(path("t.txt"), "one\ntwo\n"));
        // Reading drops the final newline: "one\ntwo\n" comes back as one, NL, two.
        assertEquals("one" + NL + "two", ios.readfile(path("t.txt")));
        assertEquals("", ios.readfile(path("missing.txt")));
        // Writing into a folder that does not exist returns false rather than creating it.
        assertFalse(ios.writefile(path("no/dir/t.txt"), "x"));

        byte[] all = new byte[256];
        // Values 0 to 255 cover every byte, the upper half wrapping to negative, so the round trip
        // checks each one.
        for (int i = 0; i < all.length; i++) all[i] = (byte) i;
        assertTrue(ios.writefile(path("b.bin"), all));
        assertArrayEquals(all, ios.readfileBinary(path("b.bin")));
        assertArrayEquals(new byte[0], ios.readfileBinary(path("missing.bin")));
    }

    @Test
    public void copyCopiesIntoAFolderAndRefusesWhatItCannotCopy() throws Exception {
        ios.writefile(path("src.txt"), "content");
        File dir = tmp.newFolder("dest");
        // A folder as destination keeps the source name inside it.
        ios.copy(path("src.txt"), dir.getPath());
        assertEquals("content", ios.readfile(new File(dir, "src.txt").getPath()));
        ios.copy(new ByteArrayInputStream("stream".getBytes()), path("s.txt"));
        assertEquals("stream", ios.readfile(path("s.txt")));

        // Each row holds a source, a destination and part of the expected message.
        String[][] bad = {{path("none.txt"), dir.getPath(), "no such source file"},
                {dir.getPath(), path("x"), "can't copy directory"},
                {path("src.txt"), path("no/such/x.txt"), "destination directory doesn't exist"}};
        for (String[] c : bad) {
            try {
                ios.copy(c[0], c[1]);
                throw new AssertionError(c[2]);
            } catch (IOException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(c[2]));
            }
        }

        // An app has no console to answer whether an existing file may be overwritten.
        java.io.InputStream console = System.in;
        // With an empty stdin the overwrite question gets no answer, so the copy is refused and
        // s.txt keeps its text. The finally puts the console back for later tests.
        System.setIn(new ByteArrayInputStream(new byte[0]));
        try {
            ios.copy(path("src.txt"), path("s.txt"));
            throw new AssertionError("overwrote without an answer");
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("existing file was not overwritten"));
        } finally {
            System.setIn(console);
        }
        assertEquals("stream", ios.readfile(path("s.txt")));
    }

    @Test
    public void linesAreInjectedAndReplaced() throws Exception {
        ios.writefile(path("in.txt"), "a1\nb2\nc3");
        assertTrue(ios.textfilelineinject(path("in.txt"), path("out.txt"), "NEW", 2));
        // Inserting at 2 makes NEW the second line, and every output line, the last too, ends in
        // CRLF, though the input used plain newlines.
        assertEquals("a1\r\nNEW\r\nb2\r\nc3\r\n", Files.readString(new File(path("out.txt")).toPath()));
        assertFalse(ios.textfilelineinject(path("none.txt"), path("out.txt"), "NEW", 1));

        ios.filereplacestring(path("in.txt"), "2", "X");
        assertEquals("a1" + NL + "bX" + NL + "c3", Files.readString(new File(path("in.txt")).toPath()));
        // filereplacestring swaps only the matching text, while filereplaceline replaces the whole
        // line that contains it.
        IOS.filereplaceline(path("in.txt"), "X", "whole");
        assertEquals("a1" + NL + "whole" + NL + "c3", Files.readString(new File(path("in.txt")).toPath()));
        try {
            ios.filereplacestring(path("none.txt"), "2", "X");
            throw new AssertionError("a missing file was reported as rewritten");
        } catch (IOException e) {
            // A failed rewrite leaves no temporary file starting with tmp behind.
            assertEquals(0, tmp.getRoot().list((dir, name) -> name.startsWith("tmp")).length);
        }
    }

    @Test
    public void aFileGoesToADataUrlAndBack() throws Exception {
        byte[] content = new byte[5000];
        // Multiplying by 7 makes neighbouring bytes differ, so the encoding is not a run of one
        // character.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        Files.write(new File(path("pic.bin")).toPath(), content);
        ios.file2base64url(path("pic.bin"), path("pic.url"), "data:image/png;base64,");
        String url = Files.readString(new File(path("pic.url")).toPath());
        // The output starts with the given header, followed directly by the encoded bytes.
        assertTrue(url.startsWith("data:image/png;base64,AAcOFRwj"));
        assertTrue(ios.base64url2file(path("pic.url"), path("back.bin")));
        assertArrayEquals(content, Files.readAllBytes(new File(path("back.bin")).toPath()));

        ios.writefile(path("nocomma.url"), "no header here");
        // Without a comma there is no header to cut off, and the conversion returns false.
        assertFalse(ios.base64url2file(path("nocomma.url"), path("x.bin")));
    }

    @Test
    public void isporthotTellsABoundPort() throws Exception {
        try (ServerSocket bound = new ServerSocket(0)) {
            assertTrue(IOS.isporthot(bound.getLocalPort()));
        }
        int free;
        try (ServerSocket probe = new ServerSocket(0)) {
            // Port 0 lets the system pick a free port, and closing this socket before the check
            // leaves that port unbound.
            free = probe.getLocalPort();
        }
        assertFalse(IOS.isporthot(free));
    }
}
