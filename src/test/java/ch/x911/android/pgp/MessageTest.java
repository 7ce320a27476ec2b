/*
 * Opens the message screen with a recipient from the launch intent. Text made only of blanks is
 * refused with a toast, and the screen stays open with no result. Real text is returned unchanged
 * in the MESSAGE extra.
 */
package ch.x911.android.pgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTest {

    @Test
    public void aMessageIsReturnedAndEmptyTextRefused() throws Exception {
        start(launch().putExtra("SENDEMAIL", "to@x.ch"));
        EncryptActivity screen = openScreen("Message", EncryptActivity.class);
        // The title is "TO: " followed by the recipient in capitals.
        assertEquals("TO: TO@X.CH", screen.getActionBar().getTitle());

        type(screen, R.id.txtcrypt, "   ");
        screen.findViewById(R.id.btnsend).performClick();
        assertEquals("ERROR - YOU DID NOT ENTER A MESSAGE!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(result(screen));

        type(screen, R.id.txtcrypt, "secret text");
        screen.findViewById(R.id.btnsend).performClick();
        assertEquals("secret text", result(screen).getStringExtra("MESSAGE"));
    }
}
