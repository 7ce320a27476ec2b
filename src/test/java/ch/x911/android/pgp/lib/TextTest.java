package ch.x911.android.pgp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.Cookie;

import org.junit.Test;

public class TextTest {

    private final Str str = new Str();
    private final IOS ios = new IOS();

    @Test
    public void testpasswordAcceptsAStrongPasswordAndNamesEachBrokenRule() {
        assertEquals("", str.testpassword("Abcdefgh12"));
        String[][] cases = {
                {" Abcdefgh12", "PASSWORD MAY NOT BEGIN OR END WITH A SPACE."},
                {"Abcdef12", "PASSWORD IS TOO SHORT"},
                {"Abcdefgh1!", "PASSWORD CANNOT CONTAIN PUNCTUATION"},
                {"Abcd efgh12", "PASSWORD CANNOT CONTAIN SPACES."},
                {"Abcdeefgh12", "PASSWORD CANNOT CONTAIN THE SAME LETTER OR NUMBER NEXT TO EACH OTHER."},
                {"Abcdefgba12", "PASSWORD CANNOT CONTAIN THE SAME LETTER OR NUMBER TWICE."},
                {"abcdefgh12", "PASSWORD MUST CONTAIN AT LEAST ONE NUMBER, ONE LETTER IN UPPER CASE"},
                {"ABCDEFGH12", "PASSWORD MUST CONTAIN"},
                {"Abcdefghij", "PASSWORD MUST CONTAIN"},
        };
        for (String[] c : cases) {
            assertTrue(c[0], str.testpassword(c[0]).startsWith(c[1]));
        }
        assertEquals("", str.testpassword("Aa1bcdefgh"));
    }

    @Test
    public void emailChecks() {
        assertTrue(str.isValidEmailAddress("a@b.ch"));
        for (String bad : new String[]{null, "@b.ch", "a@.ch", "a@b.c", "ab.ch"}) {
            assertFalse(bad, str.isValidEmailAddress(bad));
        }
        assertTrue(str.isvalidemail(" a_b-c@d.ch "));
        for (String bad : new String[]{"", "a b@c.ch", "ä@b.ch", "a@b.", "@b.ch"}) {
            assertFalse(bad, str.isvalidemail(bad));
        }
        assertEquals("", str.isfreeemail("me@firm.ch"));
        assertTrue(str.isfreeemail("me@gmail.com").startsWith("The email address you entered is from a free email company"));
    }

    @Test
    public void cleaners() {
        assertEquals("12", str.cleanDigits("a1b2"));
        assertEquals("15.2", str.cleanDouble("1,5.2x"));
        assertEquals("ab12", str.cleanAlphaNumeric("a-b 1_2"));
        assertEquals("ab", str.cleanAlpha("a1b"));
        assertEquals("a b1", str.cleanAlphaNumSpaces("a b1!"));
        assertEquals("ab-c.t_x", str.cleanFileName("a b:c.t_x/"));
        assertEquals("ab~", str.cleanPrintable("a\tb~é"));
        assertEquals("ab", str.cleancontrol("a\nbé"));
        assertEquals("john-doe-x", str.cleanIRCNickname(" john.doe_x@y.ch"));
        assertEquals("it`s `x`   &#233;", str.cleanInput(" it's \"x\" \\ é "));
        assertEquals("", str.cleanInput("a /* b"));
        assertEquals("\"a`\"\n", str.cleanInputTextarea("«a'»\n\u0001"));
        assertEquals("", str.cleanInputTextarea("/*"));
        assertEquals("  a", str.cleanInputSMS("/*a"));
        assertEquals("&lt;&amp;&gt;&quot;", str.HTMLfilter("<&>\""));
        assertEquals("a\n<br>\n`&#233;&lt;", str.txt2HTML("a\n'é<\r"));
        assertEquals(str.txt2HTML("x\n'é<"), str.input2HTML("x\n'é<"));
        assertEquals("&lt;&&gt;&quot;", ios.HTMLfilter("<&>\""));
        assertEquals("a&lt;b&gt;\n<br>\n`&#233;", ios.txt2HTML("a<b>\n'é\t"));
        assertEquals("\"hi\" it`s", ios.cleanInput(" «hi» it's\u0001é "));
        assertEquals("b_c.txt", ios.cleanfilename("a/b c.txt"));
        assertEquals("c.txt", ios.cleanfilename("a\\b\\c.txt"));
        assertEquals("/x", ios.cleanfilename("/x"));
        assertEquals("doc.txt", ios.cleanfilename("C:\\temp/sub/doc.txt"));
        assertEquals("", str.fnull(null));
    }

    @Test
    public void formatsAndDates() {
        assertEquals("1234", str.flong(1234L));
        assertEquals("1.5", str.fdbl0(1.46));
        assertEquals("1.50", str.fdbl00(1.5));
        assertEquals("1.2346", str.fdbl0000(1.23456));
        assertEquals("02:07", str.sec2min(127L));
        assertEquals("\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\",\"8\"", str.csv8("1", "2", "3", "4", "5", "6", "7", "8"));
        assertEquals(1.24, str.round2(1.236), 0);
        assertEquals(1.2346, str.round4(1.23456), 0);
        assertTrue(str.isnumeric("0123") && str.isnumeric(""));
        assertFalse(str.isnumeric("12a"));
        assertEquals("01 FF ", str.byte2hex(new byte[]{1, (byte) 255}));
        assertEquals("a%20b%2Bc", str.urlcode("a b+c"));
        assertEquals("ab", str.byte2string(str.string2byte("ab")));
        assertEquals("2011-05-29", str.datems2sql("29 May 2011"));
        assertEquals("2011-12-01", str.datems2sql("01 DEC 2011"));
        assertEquals("2011-05-29T17:25:00", str.SQL2EXT("2011-05-29 17:25:00.021999"));
        assertEquals("2011-05-29 17:25:00", str.EXT2SQL("2011-05-29T17:25:00"));
        assertEquals("", str.SQL2EXT(" "));
        assertEquals("2011-05-18", str.fdate("2011-05-18 13:40:03.671"));
        assertEquals("2011-05-18 13:40", str.fdatet("2011-05-18 13:40:03.671"));
        assertEquals("2011-05-18 13:40:03", str.fdatets("2011-05-18 13:40:03.671"));
        assertEquals("v2", str.cookie(new Cookie[]{new Cookie("a", "v1"), new Cookie("Session", "v2")}, "session"));
        assertEquals("", str.cookie(null, "a"));
    }

    @Test
    public void filetypesHashesPasswordsAndXml() {
        assertEquals("image/jpeg", str.getfiletype("PHOTO.JPG"));
        assertEquals("text/plain", str.getfiletype("a.b.txt"));
        assertEquals("application/octet-stream", str.getfiletype("noext"));
        assertEquals("application/octet-stream", str.getfiletype(".png"));
        assertEquals("A9 99 3E 36 47 06 81 6A BA 3E 25 71 78 50 C2 6C 9C D0 D8 9D ", str.sha1("abc"));
        assertEquals("9B 5E E4 1A 2D 09 00 FD 6C 21 77 61 6C 90 F6 4E EE 41 B5 5A ", str.sha1("Zürich"));
        String pw = str.newPW(40);
        assertEquals(40, pw.length());
        assertTrue(pw.matches("[0-9a-zA-Z]+"));
        assertTrue(str.newPWdigits(6).matches("[0-9]{6}"));
        assertEquals("x", str.xmlparse("<r><A>x</a></r>", " a "));
        assertEquals("", str.xmlparse("<a>x", "a"));
        assertEquals("Y", ios.xmlparse("<r><b>Y</B></r>", "B"));
        assertEquals("", ios.xmlparse("<r>", "b"));
    }
}
