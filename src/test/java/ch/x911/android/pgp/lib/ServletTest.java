/*
 * Checks IOS's servlet helpers using JDK dynamic proxies in place of the servlet interfaces, so no
 * container is needed. The response proxy records each one-argument call in set, keyed by method
 * name, and hands out writers over the shared body. This lets a test read back the content type,
 * the status and everything written across several calls. The request proxy answers any call with
 * a reader over one fixed text.
 */
package ch.x911.android.pgp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServletTest {

    private final IOS ios = new IOS();
    /**
     * Shared by every response proxy in a test, so output from consecutive calls piles up until
     * the buffer is cleared.
     */
    private final StringWriter body = new StringWriter();
    /**
     * A later call of the same setter replaces the value kept from an earlier one.
     */
    private final Map<String, Object> set = new HashMap<>();

    /** A response that keeps what is set on it and written to it. */
    private HttpServletResponse response() {
        return (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (proxy, method, args) -> {
                    // Every writer handed out wraps the same StringWriter, so whatever each helper
                    // writes lands in one place.
                    if (method.getName().equals("getWriter")) return new PrintWriter(body);
                    // Calls without arguments have null args and are only answered with null, not
                    // recorded.
                    if (args != null && args.length == 1) set.put(method.getName(), args[0]);
                    return null;
                });
    }

    @Test
    public void responsesCarryTheirContentTypeStatusAndBody() throws Exception {
        // The text is HTML-escaped inside an error page, yet the status recorded is 200.
        assertTrue(ios.HTMLresponse(response(), "<bad> \"x\""));
        assertEquals("text/html;charset=UTF-8", set.get("setContentType"));
        assertEquals(200, set.get("setStatus"));
        assertEquals("<html><head><title>SERVER ERROR</title></head><body><h2>&lt;bad&gt; &quot;x&quot;</h2></body></html>",
                body.toString());

        // Clearing the buffer makes the next assertions see only what the following calls write.
        body.getBuffer().setLength(0);
        assertTrue(ios.JSONresponse(response(), new JSONObject().put("a", 1)));
        assertEquals("application/json;charset=UTF-8", set.get("setContentType"));
        assertTrue(ios.JSONresponse(response(), new JSONArray().put(2)));
        // Objects and arrays are both written as compact JSON, with nothing between two
        // consecutive responses.
        assertEquals("{\"a\":1}[2]", body.toString());

        body.getBuffer().setLength(0);
        assertTrue(ios.JSONresponsecode(response(), "ok", 1));
        // The extra string argument becomes a message key after the code key.
        assertTrue(ios.JSONresponsecode(response(), "err", 2, "why"));
        assertEquals("{\"ok\":1}{\"err\":2,\"message\":\"why\"}", body.toString());
    }

    @Test
    public void theRequestBodyIsReadWhole() {
        StringBuilder sent = new StringBuilder();
        // Builds a body of 6000 characters so the reading code has to loop rather than stop after
        // one read.
        for (int i = 0; i < 3000; i++) sent.append("ab");
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{HttpServletRequest.class},
                (proxy, method, args) -> new BufferedReader(new StringReader(sent.toString())));
        assertEquals(sent.toString(), ios.HttpServletRequest2str(request));
    }
}
