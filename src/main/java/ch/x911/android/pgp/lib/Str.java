/*
 * Validates, filters, converts and formats strings: it checks email addresses and passwords, maps
 * file suffixes to MIME types, makes random passwords and digit codes, reformats SQL and ISO-style
 * date stamps and numbers, escapes text for HTML, strips characters for storage, and converts
 * between bytes, hex and strings. The class has no instance fields, so calls on different
 * instances behave the same. The one static field is the random generator that both password
 * generators draw from. A few helpers build on others: testpassword uses cleanAlphaNumSpaces, sha1
 * formats its digest with byte2hex, and input2HTML and txt2HTML pass ordinary characters through
 * HTMLfilter.
 */
package ch.x911.android.pgp.lib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.servlet.http.Cookie;

/**
 *
 * Utility class manipulate strings
 * 
 */
public class Str {
    /**
     * Static, so newPWdigits and newPW share this one generator across all instances of the class.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     *
     * Returns true if the email address provided in "email" is valid.
     */
    public boolean isValidEmailAddress(String email)
    {
        // Starts as true, and each check below can only turn it false. The checks do not stop
        // early, so a later check runs even after an earlier one has failed.
        boolean returnvalue = true;
        if (email == null) { return(false); }
        try
        {
            // simple check first, at least 1@2. then if the last . is past second position of the @
            int at    = email.indexOf("@");
            // An '@' at index 0 or a missing '@' (index -1) fails, so at least one character must
            // come before the '@'.
            if (at < 1) { returnvalue = false; }
            int punkt = email.lastIndexOf(".");      if (punkt < at + 2)           { returnvalue = false; }
            if (punkt > email.length() - 3) { returnvalue = false; }
        }

        catch (Exception ex)
        {
            returnvalue = false;
        }
        return returnvalue;
    }  // end isValidEmailAddress

    /**
     * 
     * Checks if a password is acceptable from analyzing the way it looks.
     * @param pw The clear password
     * @return An empty string if the PW is OK, or a string describing the error
     */
    public String testpassword(String pw) {
        String ok = "";
        boolean isLetter = false;
        boolean isLarge = false;
        boolean isNumber = false;
        String haveLetters = "abcdefghijklmnopqrstuvwxyz";
        String haveUpper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        String haveNumbers = "0123456789";
        char lastChar = 0;
        String sinceLetters = "";
        char theChar = 0;
        String s = null;

        // trim removes any leading or trailing character up to ' ', so control characters at
        // either end are also rejected here, under the space message.
        if (pw.trim().length() != pw.length()) {
            return "PASSWORD MAY NOT BEGIN OR END WITH A SPACE.";
        }

        if (pw.length() < 10) {
            return "PASSWORD IS TOO SHORT AND MUST BE AT LEAST 10 CHARACTERS AND ONLY LETTERS, NUMBERS AND SPACES.";
        }

        // cleanAlphaNumSpaces keeps only ASCII letters, digits and spaces. If any other character
        // is present, the cleaned copy differs from the input and the password is rejected.
        if (!cleanAlphaNumSpaces(pw).equals(pw)) {
            return "PASSWORD CANNOT CONTAIN PUNCTUATION MARKS AND MAY ONLY CONTAIN LETTERS AND NUMBERS.";
        }

        for (int i = 0; i < pw.length(); i++) {
            theChar = pw.charAt(i);
            s = Character.toString(theChar);

            // Spaces at the ends were already rejected and interior spaces survive the check
            // above, so this catches spaces inside the password.
            if (theChar == ' ') {
                return "PASSWORD CANNOT CONTAIN SPACES.";
            }

            // lastChar starts as 0, and a NUL character cannot reach this point because the clean
            // check above removed it. The first character therefore never matches. An adjacent
            // repeat gets this message before the general repeat check below.
            if (lastChar == theChar) {
                return "PASSWORD CANNOT CONTAIN THE SAME LETTER OR NUMBER NEXT TO EACH OTHER.";
            }

            if (haveLetters.indexOf(s) >= 0) { isLetter = true; }

            if (haveUpper.indexOf(s) >= 0) { isLarge = true; }

            if (haveNumbers.indexOf(s) >= 0) { isNumber = true; }

            // sinceLetters collects every character seen so far, so a repeat anywhere in the
            // password fails. The comparison is case-sensitive. Combined with the alphanumeric
            // rule, no accepted password can be longer than 62 characters.
            if (sinceLetters.indexOf(s) >= 0) {
                return "PASSWORD CANNOT CONTAIN THE SAME LETTER OR NUMBER TWICE. UPPER AND LOWER CASE OF THE SAME LETTER IS COUNTED AS TWO DIFFERENT LETTERS.";
            } else {
                sinceLetters = sinceLetters + s;
            }

            lastChar = theChar;
        } // end for characters

        // Runs only after every character has passed. "Abcdefghi1" has 10 distinct characters,
        // with 'A' upper, 'b' lower and '1' a digit, so it reaches the empty result below.
        if (!isLetter || !isLarge || !isNumber) {
            return "PASSWORD MUST CONTAIN AT LEAST ONE NUMBER, ONE LETTER IN UPPER CASE AND ONE LETTER IN LOWER CASE.";
        }

        // Rules are tested in a fixed order, and only the first failing rule's message is
        // returned. An empty string means the password was accepted.
        return ok; // all tests passed
    } // end testpassword



    /**
     * 
     * Returns the mime type for the given filename without regarding case
     * @param filename
     * @return String mimetype
     */
    public String getfiletype(String filename)
    {
        String suffix = "";
        // The suffix keeps its dot, for example ".pdf". A dot at index 0, as in ".txt", is not
        // treated as a suffix. Names without a dot, and double suffixes such as "a.tar.gz" (which
        // yields ".gz"), fall through to application/octet-stream.
        int found = filename.lastIndexOf(".");
        if (found > 0)
        {
            suffix = filename.substring(found);
        }

        // Matching ignores case, so "REPORT.PDF" maps the same as "report.pdf". The first matching
        // branch wins.
        if (suffix.equalsIgnoreCase(".txt"))   {  return "text/plain"; }
        else if (suffix.equalsIgnoreCase(".htm"))   {  return "text/html";  }
        else if (suffix.equalsIgnoreCase(".html"))  {  return "text/html";  }
        else if (suffix.equalsIgnoreCase(".xhtml")) {  return "application/xhtml+xml";  }
        else if (suffix.equalsIgnoreCase(".xml"))   {  return "application/xml";  }

        else if (suffix.equalsIgnoreCase(".pdf")) {  return "application/pdf";  }
        else if (suffix.equalsIgnoreCase(".3g2"))    {  return "video/3gpp2";  }
        else if (suffix.equalsIgnoreCase(".3gp"))    {  return "video/3gpp";  }
        else if (suffix.equalsIgnoreCase(".torrent")) {  return "application/x-bittorrent";  }

        else if (suffix.equalsIgnoreCase(".bmp"))  {  return "image/bmp";  }
        else if (suffix.equalsIgnoreCase(".gif"))  {  return "image/gif";  }
        else if (suffix.equalsIgnoreCase(".jpg"))  {  return "image/jpeg";  }
        else if (suffix.equalsIgnoreCase(".jpeg")) {  return "image/jpeg";  }
        else if (suffix.equalsIgnoreCase(".png"))  {  return "image/png";  }
        else if (suffix.equalsIgnoreCase(".tiff")) {  return "image/tiff";  }
        else if (suffix.equalsIgnoreCase(".tif"))  {  return "image/tiff";  }
        else if (suffix.equalsIgnoreCase(".ico"))  {  return "image/x-icon";  }

        else if (suffix.equalsIgnoreCase(".h261")) {  return "video/h261";  }
        else if (suffix.equalsIgnoreCase(".h263")) {  return "video/h263";  }
        else if (suffix.equalsIgnoreCase(".h264")) {  return "video/h264";  }
        else if (suffix.equalsIgnoreCase(".ics"))  {  return "text/calendar";  }
        else if (suffix.equalsIgnoreCase(".jpgv")) {  return "video/jpg";  }
        else if (suffix.equalsIgnoreCase(".jpm"))  {  return "video/jpm";  }
        else if (suffix.equalsIgnoreCase(".ma"))   {  return "application/mathematica";  }
        else if (suffix.equalsIgnoreCase(".vcf"))  {  return "text/x-vcard";  }   // vcard
        else if (suffix.equalsIgnoreCase(".zip"))  {  return "application/zip";  }

        else if (suffix.equalsIgnoreCase(".doc"))  {  return "application/vnd.ms-word";  }
        else if (suffix.equalsIgnoreCase(".docx")) {  return "application/vnd.ms-word";  }
        else if (suffix.equalsIgnoreCase(".xls"))  {  return "application/vnd.ms-excel";  }
        else if (suffix.equalsIgnoreCase(".ppt"))  {  return "application/vnd.ms-powerpoint";  }
        else if (suffix.equalsIgnoreCase(".mpeg")) {  return "video/mpeg";  }
        else if (suffix.equalsIgnoreCase(".mp4"))  {  return "application/mp4";  }
        else if (suffix.equalsIgnoreCase(".mp4a")) {  return "audio/mp4";  }
        else if (suffix.equalsIgnoreCase(".ogv"))  {  return "video/ogg";  }
        else if (suffix.equalsIgnoreCase(".webm")) {  return "video/webm";  }
        else if (suffix.equalsIgnoreCase(".qt"))   {  return "video/quicktime";  }
        else if (suffix.equalsIgnoreCase(".viv"))  {  return "video/vnd.vivo";  }
        else if (suffix.equalsIgnoreCase(".avi"))  {  return "video/x-msvideo";  }
        else if (suffix.equalsIgnoreCase(".f4v"))  {  return "video/x-f4v";  }
        else if (suffix.equalsIgnoreCase(".flv"))  {  return "video/x-flv";  }
        else if (suffix.equalsIgnoreCase(".m4v"))  {  return "video/x-m4v";  }
        else if (suffix.equalsIgnoreCase(".asf"))  {  return "video/x-ms-asf";  }
        else if (suffix.equalsIgnoreCase(".wm"))   {  return "video/x-ms-wm";  }
        else if (suffix.equalsIgnoreCase(".wma"))  {  return "audio/x-ms-wma";  }
        else if (suffix.equalsIgnoreCase(".wmv"))  {  return "video/x-ms-wmv";  }
        else if (suffix.equalsIgnoreCase(".wvx"))  {  return "video/x-ms-wvx";  }
        else if (suffix.equalsIgnoreCase(".wpl"))  {  return "application/vnd.ms-wpl";  }

        else return "application/octet-stream";
    }


    /**
     * Returns an empty string to accept, or an error message to reject. The domain test is a
     * case-sensitive substring search.
     */
    public String isfreeemail(String testemail) {
        if ((testemail.indexOf("@hotmail.com") <= 1) &&
                (testemail.indexOf("@google.com") <= 1) &&
                (testemail.indexOf("@gmail.com") <= 1) &&
                (testemail.indexOf("@yahoo.com") <= 1) &&
                (testemail.indexOf("@hushmail.com") <= 1) &&
                (testemail.indexOf("@mail.com") <= 1) &&
                (testemail.indexOf("@mail.ru") <= 1) &&
                (testemail.indexOf("@web.de") <= 1) &&
                (testemail.indexOf("@freenet.de") <= 1) &&
                (testemail.indexOf("@safe-mail.net") <= 1) &&
                (testemail.indexOf("@gmx.de") <= 1) &&
                (testemail.indexOf("@gmx.net") <= 1)) {
            return "";
        } else {
            return "The email address you entered is from a free email company and cannot be used to sign up!  " +
                    "Use an email assigned by your ISP or a business account, not an address from free services " +
                    "like hotmail, google, yahoo, or mail.com.";
        }
    }

    public boolean isvalidemail(String email) {
        boolean ok = true;
        // Surrounding whitespace is removed before checking. A null argument throws here instead
        // of returning false.
        email = email.trim();
        if (email.equals("")) { ok = false; }
        if ((ok) && (email.indexOf(" ") > -1)) { ok = false; }

        int at = 0;
        if (ok) {
            at = email.indexOf("@");
            // Only the first '@' is used for the position checks, and the character scan below
            // also allows '@', so a second '@' is not caught by these checks.
            if (at < 1) { ok = false; }
        }

        if (ok) {
            int punkt = email.lastIndexOf(".");
            if (punkt < (at + 2)) { ok = false; }
        }

        if (ok) {
            // Fails only when the last dot is the final character, as in "a@b.".
            if (email.lastIndexOf(".") > email.length() - 2) { ok = false; }
        }

        // 0-9 a-z A-Z _ - .@
        if (ok) {
            // Any character outside ASCII letters, digits, '_', '-', '.' and '@' fails, including
            // '+' and non-ASCII letters.
            String test = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.@";
            char c;
            for (int i = 0; i < email.length(); i++) {
                c = email.charAt(i);
                if (test.indexOf(c) < 0) { ok = false; }
            }
        }

        return ok;
    }


    // convert a byte array to a hex string
    // for binary strings such as shas to print them
    public String byte2hex(byte[] b) {

        // String Buffer can be used instead
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < b.length; ++i) {
            // Each byte becomes two uppercase hex digits plus a space, and negative bytes print as
            // their unsigned value. {0x0A, (byte)0xFF} becomes "0A FF ", so n bytes give 3n
            // characters including a trailing space.
            sb.append(String.format("%02X ", b[i]));
        }
        return sb.toString();
    }


    public String cleancontrol(String input) {
        String sout = "";
        char ch;

        for (int i = 0; i < input.length(); i++) {
            ch = input.charAt(i);

            // Keeps codes 32 to 127 inclusive, so DEL stays. Tabs, newlines and every non-ASCII
            // character are dropped. The result matches cleanPrintable.
            if ((ch >= 32) && (ch <= 127)) {
                sout = sout + ch;
            }

        } // end for
        return sout;
    }

    public String SQL2EXT(String x) {
        // YYYY-MM-DDTHH:MM:SS
        // input eg: 2011-05-29 17:25:00.021999
        if ((x == null) || (x.trim().equals(""))) { return ""; }

        // The input must hold at least 19 characters after trimming, or substring throws.
        // "2011-05-29 17:25:00.021999" becomes "2011-05-29T17:25:00", and the fractional seconds
        // are cut off.
        x = x.trim();

        // 0123456789012345678901234567890
        // 2008-11-11 01:44:54
        String sql = x.substring(0, 19).replace(" ", "T");
        return sql;
    }

    public String EXT2SQL(String x) {
        // eg: 2008-11-11T01:44:54
        if ((x == null) || (x.trim().equals(""))) { return ""; }

        x = x.trim();
        StringBuilder sql = new StringBuilder();
        // Every uppercase 'T' is replaced, with no length check. "2008-11-11T01:44:54" becomes
        // "2008-11-11 01:44:54". Null or blank input returns an empty string.
        sql = sql.append(x.replace("T", " "));

        return sql.toString();
    }

    public String newPWdigits(int length)    {
        Double m = 0.0;
        // this is a number like 0.070979356111707704

        m = RANDOM.nextDouble();

        // Shifts the fraction left by one decimal digit per pass. With length 4 and m = 0.0709...,
        // m becomes 709.79..., the floor gives "709", and padding makes "0709". A length of 0 or
        // less skips the loop and yields "0".
        for (int i = 0; i < length; i++)  m = m *10; 

        // here the m is now like 709793561.11707704

        // the fraction is cut off, so the number stays below ten to the power of length
        String number = Long.toString((long)Math.floor(m));

        // pad with leading zeros up to the requested length
        while (number.length() < length) { number = "0" + number; }

        return number;
    }

    public String newPW(int length)    {
        String pw = "";
        final String letters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        char ch;
        long index;
        try {
            // Each pass appends one character, so the result has exactly length characters, and an
            // empty string when length is 0 or less.
            for (int i = 0; i < length; i++)  {

                // random index in the range 0 to 100, folded back into the letters
                index = Math.round(RANDOM.nextDouble() * 100.0);
                // The rounded index runs from 0 to 100, and values 62 to 100 fold down to 38
                // through 0. For example, 73 becomes 27, which is 'r'. A fold that reaches 0
                // becomes 1. Positions 1 to 38 can be reached both directly and by folding, and
                // index 0 only comes directly from values below 0.005.
                if (index > 61) {
                    index = 100 - index;
                    if (index < 1) index = 1;  // avoid zero average
                }
                // The index always lies between 0 and 61, matching the 62 characters in letters.
                ch = letters.charAt((int)index);
                pw = pw + ch;
            }
        } catch (Exception e) {} // no exceptions possible here, but lets be safe in case thay happen later

        return pw;
    }


    static public void streamcopy( InputStream os, OutputStream ps )
    throws IOException {
        // Holds the locks of both stream objects for the whole copy, input first, so other code
        // synchronizing on either object waits until the copy ends.
        synchronized(os) {
            synchronized(ps) {
                byte[] buffer = new byte[256];

                while (true) {
                    // Reads up to 256 bytes. Only the count actually read is written, and the loop
                    // ends when read reports end of stream with -1. Neither stream is flushed or
                    // closed, so the caller keeps ownership. IOExceptions pass to the caller.
                    int bytesRead = os.read( buffer );
                    if ( bytesRead == -1 ) break;
                    ps.write( buffer, 0, bytesRead );
                }
            }
        }
    }


    // formats seconds as mm:ss
    public String sec2min(Long s) {
        Long minutes = s / 60;   // 127s=2
        String ret = ""; // return this string
        minutes = 0L;

        // Minutes are counted by subtracting 60 until less than a minute remains. 127 takes two
        // passes and leaves s = 7, giving "02:07". Minutes are padded to two digits but not
        // capped, so 6000 gives "100:00".
        while (s >= 60)
        {
            s -= 60;
            minutes++;
        }
        String min = Long.toString(minutes);
        String sec = Long.toString(s);
        while (min.length() < 2) { min = "0" + min; }
        while (sec.length() < 2) { sec = "0" + sec; }
        ret = min + ":" + sec;
        return ret;
    }



    public String cookie(Cookie[] cookies, String s)
    {
        // find the cookie
        String company = "";
        int c = 0;

        // A null array gives an empty string. Matching ignores case, and the loop does not stop at
        // a hit, so the last cookie with a matching name supplies the value.
        if (cookies != null)
        {
            for (c = 0; c < cookies.length; c++)
            {
                if (cookies[c].getName().equalsIgnoreCase(s))
                {
                    company = cookies[c].getValue();
                }
            }
        }
        return company;
    } // end read cookie


    public String urlcode(String s) {
        String returnVal = "";
        try
        {
            returnVal = java.net.URLEncoder.encode(s, "UTF-8");
            // URLEncoder turns spaces into '+' and encodes a literal '+' as "%2B", so this
            // replacement affects only former spaces. "a b+c" becomes "a+b%2Bc" and then
            // "a%20b%2Bc". Any exception, including a null argument, leaves an empty string.
            returnVal = returnVal.replace("+", "%20");
        } catch (Exception ex)
        {
        }

        return returnVal;
    }


    /**
     *
     * convert only dates formatted like 29 May 2011
     * to SQL format 2011-05-29
     * Dates must be perfect.. no short dates.
     */
    public String datems2sql(String msd) {
        StringBuilder sql = new StringBuilder();
        String m1 = "01";
        String m2 = "02";
        String m3 = "03";
        String m4 = "04";
        String m5 = "05";
        String m6 = "06";
        String m7 = "07";
        String m8 = "08";
        String m9 = "09";
        String c10 = "10";
        String c11 = "11";
        String c12 = "12";

        String[] aMS = new String[12];
        String[] aMM = new String[12];


        String outDate;

        // 0         1         2         3
        // 01234567890123456789012345678901234567890
        // 29 May 2011
        sql = sql.append(msd.substring(7) + "-");
        String c4 = msd.substring(3, 6);

        aMS[0] = "jan";
        aMS[1] = "feb";
        aMS[2] = "mar";
        aMS[3] = "apr";
        aMS[4] = "may";
        aMS[5] = "jun";
        aMS[6] = "jul";
        aMS[7] = "aug";
        aMS[8] = "sep";
        aMS[9] = "oct";
        aMS[10] = "nov";
        aMS[11] = "dec";

        aMM[0] = m1;
        aMM[1] = m2;
        aMM[2] = m3;
        aMM[3] = m4;
        aMM[4] = m5;
        aMM[5] = m6;
        aMM[6] = m7;
        aMM[7] = m8;
        aMM[8] = m9;
        aMM[9] = c10;
        aMM[10] = c11;
        aMM[11] = c12;

        for (int max = 0; max <= 11; max++) {
            // The month name is compared ignoring case. If no name matches, nothing is appended
            // for the month, so "29 Foo 2011" gives "2011-29".
            if (c4.equalsIgnoreCase(aMS[max]))
            {
                sql = sql.append(aMM[max] + "-");
            }
        }

        sql = sql.append(msd.substring(0, 2));

        outDate = sql.toString();
        return outDate;
    }

    
    
    // parse XML
    public String xmlparse(String input, String tag)    {

        String tagstring = tag.trim();
        // Both the tag and the searched text are lowercased, so tag case never matters. The
        // offsets found in the lowercased copy are then used on the original input to keep its
        // case.
        tagstring = tagstring.toLowerCase(); // spans may be in upper or lower case

        int len = tagstring.length();

        // Only an exact "<tag>" with no attributes is found. "<a id='1'>" would not match tag "a".
        int pos = input.toLowerCase().indexOf("<" + tagstring + ">");  //the input may be in any mixed case, <soapenv:Body>
        if (pos < 0) {
            return "";
        }

        input = input.substring(pos + 2 + len); // we added < and > to span length

        // Searches for the first closing tag after the opening one. "<A>x</a>" with tag "a" gives
        // "x", while nested "<a><a>x</a></a>" gives "<a>x". A missing opening or closing tag gives
        // an empty string.
        pos = input.toLowerCase().indexOf("</" + tagstring + ">");
        if (pos < 0)
        {
            return "";
        }
        return input.substring(0, pos);

    }


    public String flong(Long l)
    {
        // The '#' pattern prints no grouping separators and no leading zeros, so 1234567 prints as
        // "1234567".
        java.text.DecimalFormat df = new java.text.DecimalFormat("###############");
        return df.format(l);
    }

    public String fdbl0(Double l)
    {
        // Always prints one decimal place, rounding half-even with the default locale's separator.
        // An integer part of zero prints nothing, so 0.5 gives ".5" and 2.25 gives "2.2".
        java.text.DecimalFormat df = new java.text.DecimalFormat("###############.0");
        return df.format(l);
    }

    public String fdbl00(Double l)
    {
        // Same as fdbl0 with two fixed decimals. 0.125 gives ".12" under half-even rounding, and 3
        // gives "3.00".
        java.text.DecimalFormat df = new java.text.DecimalFormat("###############.00");
        return df.format(l);
    }

    public String fdbl0000(Double l)
    {
        // Same pattern with four fixed decimals. 1.5 gives "1.5000".
        java.text.DecimalFormat df = new java.text.DecimalFormat("###############.0000");
        return df.format(l);
    }

    /**
     * 
     * simply substring so that only 2011-05-18 remain of the long date stamp:
     * 2011-05-18 13:40:03.671
     */

    public String fdate(String d)    {
        // Strings of 10 characters or fewer come back unchanged. "2011-05-18 13:40:03.671" becomes
        // "2011-05-18".
        if (d.length() > 10) {
            return d.substring(0, 10);
        }
        return d;
    }

    /**
     * 
     * simply substring so that only 2011-05-18 13:40 remain of the long date stamp:
     * 2011-05-18 13:40:03.671
     */
    public String fdatet(String d)    {
        // Keeps the date, the hour and the minutes. Shorter input is returned as it is.
        if (d.length() > 16) {
            return d.substring(0, 16);
        }
        return d;
    }


    /**
     * simply substring so that only 2011-05-18 13:40:03 remain of the long date stamp:
     * 2011-05-18 13:40:03.671
     */
    public String fdatets(String d)    {
        // Drops the fractional seconds. Shorter input is returned as it is.
        if (d.length() > 19) {
            return d.substring(0, 19);
        }
        return d;
    }

    /**
     * 
     * returns 8 fields in a row suitable for a csv file line.
     * \r\n is not added.
     */
    public String csv8(String c1, String c2, String c3, String c4, String c5, String c6, String c7, String c8) {
        // Each value is wrapped in double quotes and joined with commas. Quotes inside a value are
        // copied as they are, and a null argument becomes the text null.
        String y = "\"" + c1 + "\",\"" + c2 + "\",\"" + c3 + "\",\"" + c4 + "\",\"" + c5 + "\",\"" + c6 + "\",\"" + c7 + "\",\"" + c8 + "\"";
        return y;
    }

    /**
    * 
    *checks if a string only contains the digits 0 to 9.
    * An empty string counts as numeric.
    */
   public boolean isnumeric(String n) {
       // fails on dot separated and asian numbers
       String number[] = new String[] {"0","1","2","3","4","5","6","7","8","9"};
       boolean ok = true;
       boolean found;

       // Each character is tested on its own against the ten ASCII digits. "12a" fails on 'a', and
       // a sign or decimal point also makes the result false.
       if (n.length() > 0) {
           for (int c=0; c < n.length(); c++) {
               found = false;
               String test = n.substring(c);
               if (test.length() > 1) test = test.substring(0, 1);

               for (int i=0; i < 10; i++) {
                   if (test.contains(number[i])) found = true; 
               }
               if (!found) ok = false;
           }
       } else {  // length is zero
           return true;
       }

       return ok;
   }


   public double round2(double x) { 
       double c = 0.0;
       // Scales by 100, rounds with ties toward positive infinity, then scales back. 1.234 gives
       // 1.23, 0.125 gives 0.13, and -0.125 gives -0.12.
       c = StrictMath.round(x * 100) / 100.0d;
       return c;
   }




   public double round4(double x) { 

       double c = 0.0;
       // Same scheme with four decimals. 1.03125 becomes 10312.5, which rounds to 10313, so the
       // result is 1.0313.
       c = StrictMath.round(x * 10000) / 10000.0d;
       return c;
   }

   
    // Calculate SHA1 of the password
    public String sha1(String pass)
    {
        // The successful digest replaces this array with 20 bytes. If getInstance or the UTF-8
        // encoding throws, this preset array is formatted instead, so the result is never null.
        byte[] shabytes = new byte[40];

        try
        {
            MessageDigest md;

            md = MessageDigest.getInstance("SHA-1");
            md.update(pass.getBytes("UTF-8"));
            shabytes = md.digest();

        } // end try
        catch (Exception ex) {} // this should never happen because everybody has SHA-1 installed

        // Twenty digest bytes become 40 uppercase hex digits, each pair followed by a space, for
        // 60 characters in all.
        return byte2hex(shabytes);
    }

    public String cleanDigits(String doc) {
        String docClean = "";
        char docCheck;

        for (int i = 0; i < doc.length(); i++) {
            docCheck = doc.charAt(i);
            // Codes 48 to 57 are the ASCII digits '0' to '9'. "+41 (0)79" becomes "41079".
            if ((docCheck >= 48) && (docCheck <= 57)) {
                docClean = docClean + docCheck;
            } // end if ok
        } // end for all characters

        return docClean;
    }

    
    public String cleanDouble(String doc) {
        String docClean = "";
        char docCheck;

        for (int i = 0; i < doc.length(); i++) {
            docCheck = doc.charAt(i);
            // Keeps digits and '.' (46) only, so "-1,234.5" becomes "1234.5". Several dots are all
            // kept, as in "1.2.3".
            if ((docCheck >= 48) && (docCheck <= 57)) {
                docClean = docClean + docCheck;
            } else if (docCheck == 46) {
                docClean = docClean + docCheck;
            } // end if ok
        } // end for

        return docClean;
    }


    public String cleanAlphaNumeric(String doc) {
        String docClean = "";

        char docCheck;
        for (int i = 0; i < doc.length(); i++)        {
            docCheck = doc.charAt(i);
            // The three ranges are digits, uppercase and lowercase ASCII. They do not overlap, so
            // each character is appended at most once.
            if (docCheck >= (char)48 && docCheck <= (char)57) {
                docClean = docClean + docCheck;
            }
            if (docCheck >= (char)65 && docCheck <= (char)90) {
                docClean = docClean + docCheck;
            }
            if (docCheck >= (char)97 && docCheck <= (char)122) {
                docClean = docClean + docCheck;
            }

        } // end for
        return docClean;
    } // end cleanAlphaNumeric()

    
    public String cleanPrintable(String doc) {
        String docClean = "";
        char docCheck;
        for (int i = 0; i < doc.length(); i++) {
            docCheck = doc.charAt(i);
            // Keeps codes 32 to 127, the same set as cleancontrol.
            if ((docCheck >= (char)32) && (docCheck <= (char)127)) {
                docClean = docClean + docCheck;
            }
        } // end for
        return docClean;
    } // end cleanPrintable

    /**
     * Cleans an IRC nick name from the part of an email address before the @.
     * @param from A string that is an email address
     * @return String This cleaned email address.
     */
    public String cleanIRCNickname(String from) {
        String docClean = "";
        // The input must contain an '@'. Without one, indexOf returns -1 and substring throws.
        from = from.trim();
        // eg: user@localhost
        String replace = from.substring(0, from.indexOf("@"));

        char docCheck;
        for (int i = 0; i < replace.length(); i++) {
            docCheck = replace.charAt(i);
            // Digits and ASCII letters are kept. Space, dot and underscore become '-', and
            // everything else is dropped, including '-' itself. "first.last_7@host" becomes
            // "first-last-7".
            if ((docCheck >= (char)48) && (docCheck <= (char)57)) {
                docClean = docClean + docCheck;
            } else if ((docCheck >= (char)65) && (docCheck <= (char)90)) {
                docClean = docClean + docCheck;
            } else if ((docCheck >= (char)97) && (docCheck <= (char)122)) {
                docClean = docClean + docCheck;
            } else if (docCheck ==  ' ') {
                docClean = docClean + "-";
            } else if (docCheck ==  '.') {
                docClean = docClean + "-";
            } else if (docCheck ==  '_') {
                docClean = docClean + "-";
            }
        } // end for
        return docClean;
    } // end cleanIRCNickname

    public String cleanAlphaNumSpaces(String doc) {
        String docClean = "";
        char docCheck;
        for (int i = 0; i < doc.length(); i++) {
            docCheck = doc.charAt(i);
            // Keeps ASCII digits, letters and the space. testpassword relies on this exact set to
            // reject other characters.
            if ((docCheck >= (char)48) && (docCheck <= (char)57)) {
                docClean = docClean + docCheck;
            } else if ((docCheck >= (char)65) && (docCheck <= (char)90)) {
                docClean = docClean + docCheck;
            } else if ((docCheck >= (char)97) && (docCheck <= (char)122)) {
                docClean = docClean + docCheck;
            } else if (docCheck ==  ' ') {
                docClean = docClean + docCheck;
            }
        } // end for
        return docClean;
    } // end cleanAlphaNumSpaces

    public String cleanFileName(String doc) {
        String docClean = "";

        char docCheck;
        for (int i = 0; i < doc.length(); i++) {
            docCheck = doc.charAt(i);
            // Keeps digits, letters, '-', '.' and '_', and turns ':' into '-'. Slashes,
            // backslashes and spaces are dropped, so "a b:c/d.txt" becomes "ab-cd.txt".
            if ((docCheck >= (char)48) && (docCheck <= (char)57)) {
                docClean = docClean + docCheck;
            }
            if ((docCheck >= (char)65) && (docCheck <= (char)90)) {
                docClean = docClean + docCheck;
            }
            if ((docCheck >= (char)97) && (docCheck <= (char)122)) {
                docClean = docClean + docCheck;
            }
            if (docCheck == (char)45) {
                docClean = docClean + docCheck;
            } // dash -
            if (docCheck == (char)46) {
                docClean = docClean + docCheck;
            }  // dot .
            if (docCheck == (char)95) {
                docClean = docClean + docCheck;
            } // underscore _
            if (docCheck == (char)58) {
                docClean = docClean + "-";
            }  // colon :

        } // end for
        return docClean;
    } // end cleanFileName()

    public String cleanAlpha(String doc) {
        String docClean = "";

        char docCheck;
        for(int i = 0; i < doc.length(); i++) {
            docCheck = doc.charAt(i);
            // Keeps only ASCII letters. Digits, spaces and accented letters are removed.
            if ((docCheck >= (char)65) && (docCheck <= (char)90)) {
                docClean = docClean + docCheck;
            }
            if ((docCheck >= (char)97) && (docCheck <= (char)122)) {
                docClean = docClean + docCheck;
            }

        } // end for
        return docClean;
    } // end cleanAlpha()

    public String cleanInput(String value) {
        // rejects comment markers, replaces quotes and backslashes,
        // and encodes chars >= 127 as HTML entities
        value = value.trim();
        // Any comment marker in the trimmed input rejects the whole value with an empty string
        // instead of removing the marker.
        if (value.indexOf("/*") >= 0 )  return "";
        if (value.indexOf("*/") >= 0 )  return "";

        StringBuilder sb2 = new StringBuilder();
        char ch = ' ';
        for (int i = 0; i < value.length(); i++)
        {
            ch = value.charAt(i);
            // Printable ASCII here excludes 127, which is handled by the entity branch below.
            // Characters below 32 are dropped.
            if ((ch >= (char)32) && (ch < (char)127))
            {
                if (ch == (char)39)
                {
                    // Both quote characters become a backtick and a backslash becomes a space, so
                    // these three characters never reach the output.
                    sb2.append('`');  // single quote
                } else if (ch == (char)34)
                {
                    sb2.append('`');  // double quote
                } else if (ch == (char)92) {
                    sb2.append(' ');  // backslash
                } else {
                    sb2.append(ch);
                }
            } else if (ch >= (char)127) {
                // make it html-safe
                // convert to decimal
                sb2.append("&#" + (int)ch + ";");
            }
        } // end for
        value = sb2.toString();

        if (value.indexOf("/*") >= 0 )  return "";
        if (value.indexOf("*/") >= 0 )  return "";

        return value;
    } // end cleanInput()

    public String HTMLfilter( String s ) {

        // Null in gives null out, unlike most other helpers here.
        if ( s == null ) { return null; }
        int len = s.length();
        char[] x = new char[len];
        s.getChars( 0, s.length(), x, 0 );
        // len + 50 only sets the starting capacity. The buffer grows if more escapes are needed.
        StringBuffer b = new StringBuffer( len + 50 );
        char c;
        for ( int i = 0; i < len; i++ ) {
            c = x[i];
            // Only <, >, " and & are escaped, and single quotes pass through unchanged. "a<b &
            // \"c\"" becomes "a&lt;b &amp; &quot;c&quot;".
            switch ( c )
            {
            case '<':               // less than
                b.append( "&lt;" );
                break;
            case '>':               // greater than
                b.append( "&gt;" );
                break;
            case '\"':             // double quote
                b.append( "&quot;" );
                break;
            case '&':              //ampersand
                b.append( "&amp;" );
                break;
            default:              // normal character
                b.append( c );
                break;

            } // end switch
        }
        return b.toString();
    } //end HTMLfilter of strings


    /*
     * Converts all chars > 127 into HTML '&#xxx' entities.
     * Only allows printable and newline characters.
     */
    public String input2HTML(String value) {
        char ch = ' ';
        String b = "";  // a htmlstring

        for (int i = 0; i < (value.length() ); i++) {
            ch = value.charAt(i);

            // The order of branches matters: code units above 127 become entities, a line feed
            // becomes a line break, other control characters (CR and tab included) are dropped,
            // and the apostrophe becomes a backtick. "a\r\nb" gives "a\n<br>\nb".
            if ((ch > (char)127))  {
                b = b + "&#" + Integer.toString(ch, 10) + ";";

            } else if (ch == (char)10) {
                b = b + "\n<br>\n";

            } else if (ch < 32) {
                // skip. nothing:

            } else if (ch == (char)39) { // single quote ' (apostrophe)
                b = b + "`";

            } else {         // normal character
                // Each remaining character goes through HTMLfilter, so <, > , " and & are escaped
                // while DEL (127) passes unchanged.
                b = b + HTMLfilter(String.valueOf(ch) );
            }

        } // end for 

        return b;
    }


    /*
     * Converts all chars > 127 into HTML '&#xxx' entities.
     * Only allows printable and newline characters.
     */
    public String txt2HTML(String value) {
        char ch = ' ';
        String b = "";  // a htmlstring

        for (int i = 0; i < (value.length() ); i++) {
            ch = value.charAt(i);

            // Uses the same per-character mapping as input2HTML, so both methods give identical
            // output for the same text.
            if ((ch > (char)127))  {
                b = b + "&#" + Integer.toString(ch, 10) + ";";

            } else if (ch == (char)10) {
                b = b + "\n<br>\n";

            } else if (ch < 32) {
                // skip. nothing:

            } else if (ch == (char)39) { // single quote ' (apostrophe)
                b = b + "`";

            } else {         // normal character
                b = b + HTMLfilter(String.valueOf(ch) );
            }

        } // end for 

        return b;
    }


    public String cleanInputTextarea(String value) {
        char ch = ' ';
        if (value.indexOf("/*") >= 0 )  return "";

        StringBuilder sb2 = new StringBuilder();
        for (int i = 0; i < value.length(); i++)
        {
            ch = value.charAt(i);
            // Guillemets lie above 127, so without this mapping the range test below would drop
            // them. They become plain double quotes.
            if (ch == '«')  ch = '"'; 
            if (ch == '»')  ch = '"'; 
            if ((ch >= (char)32) && (ch <= (char)127))
            {
                // Printable ASCII and DEL are kept, with the apostrophe turned into a backtick.
                // Other non-ASCII characters are dropped rather than encoded.
                if (ch == ((char)39)) sb2.append('`'); else sb2.append(ch);
            }
            // CR and LF are kept so the line layout survives. Tabs and other control characters
            // are dropped.
            if ((ch == (char)10) || (ch == (char)13)) sb2.append(ch);
        } // end for
        value = sb2.toString();

        return value;
    } // end cleanInputTextarea()


    public String cleanInputSMS(String value) {
        char ch = ' ';
        // neutralize /* and */ instead of rejecting the text
        value = value.replace("/*", "  ");
        value = value.replace("*/", "  ");

        StringBuilder sb2 = new StringBuilder();
        // the textarea may span many lines
        for (int i = 0; i < value.length(); i++)
        {
            ch = value.charAt(i);
            if (ch == '«')  ch = '"'; 
            if (ch == '»')  ch = '"'; 
            if ((ch >= (char)32) && (ch <= (char)127))
            {
                if (ch == ((char)39)) sb2.append('`'); else sb2.append(ch);
            }
            if ((ch == (char)10) || (ch == (char)13)) sb2.append(ch);
        } // end for

        value = sb2.toString();
        return value;
    } // end cleanInputSMS()

    public String byte2string(byte[] b)
    {
        char[] c = new char[b.length];
        for (int i=0; i<b.length; i++)
        {
            // The mask is needed because byte is signed. (byte)0xE9 is -23, and without the mask
            // the char would be 0xFFE9. With it, each byte maps to a char from 0 to 255.
            c[i] = (char)(b[i] & 0xFF);
        }

        String revb = new String(c);
        return revb;
    }

    public byte[] string2byte(String s)
    {
        byte b[] = new byte[s.length()];

        char[] c = s.toCharArray();
        for (int i=0; i<s.length(); i++)
        {
            // The cast keeps only the low 8 bits of each char, so chars up to 255 round-trip
            // through byte2string. For example, 'é' (233) becomes -23, while '€' (0x20AC) becomes
            // 0xAC.
            b[i] = (byte)c[i];
        }
        return b;
    }

    // returns an empty string for null
    public String fnull(String s)
    {
        // Lets callers concatenate or compare the result without a null check. Empty and non-null
        // strings are returned unchanged.
        if  (s == null)
        {
            return "";
        }
        return s;
    }


}
