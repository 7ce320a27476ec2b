/*
 * Fills the signup form and presses its button. Good input returns the trimmed email and the
 * password as typed, and finishes the screen. Each bad input shows its own dialog and keeps the
 * screen open.
 */
package ch.x911.android.pgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class SignupTest extends AppTest {

    private SignupActivity signup(String email, String password, String password2) throws Exception {
        // The main screen is started only once, so each case below opens a new signup screen from
        // the same main screen.
        if (main == null) start(launch());
        SignupActivity screen = openScreen("Signup", SignupActivity.class);
        type(screen, R.id.txtemailsignup, email);
        type(screen, R.id.txtpasswordsignup, password);
        type(screen, R.id.txtpasswordsignup2, password2);
        screen.findViewById(R.id.btnsignupsponsor).performClick();
        return screen;
    }

    @Test
    public void goodInputReturnsEmailAndPassword() throws Exception {
        // The blanks around the email are trimmed, while the password comes back exactly as typed.
        SignupActivity screen = signup(" me@x.ch ", "Abcdefgh12", "Abcdefgh12");
        Intent result = result(screen);
        assertEquals("me@x.ch", result.getStringExtra("EMAIL"));
        assertEquals("Abcdefgh12", result.getStringExtra("PASSWORD"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachBadInputShowsItsError() throws Exception {
        // Each case breaks one rule and keeps the others valid, so the dialog names that rule. The
        // last column is only a prefix, since just the start of the message is compared.
        String[][] cases = {
                {"", "Abcdefgh12", "Abcdefgh12", "YOU DID NOT ENTER YOUR EMAIL ADDRESS"},
                {"me@x.ch", "  ", "Abcdefgh12", "YOU DID NOT ENTER YOUR NEW PASSWORD"},
                {"me@x.ch", "Abcdefgh12", "", "YOU DID NOT ENTER YOUR NEW PASSWORD VERIFICATION"},
                {"me@x.ch", "Abcdefgh12", "Abcdefgh13", "THE TWO PASSWORDS DO NOT MATCH"},
                {"me@x", "Abcdefgh12", "Abcdefgh12", "YOUR EMAIL ADDRESS me@x IS NOT A VALID EMAIL ADDRESS"},
                {"me@x.ch", "abcdefgh12", "abcdefgh12", "PASSWORD MUST CONTAIN AT LEAST ONE NUMBER"},
        };
        for (String[] c : cases) {
            SignupActivity screen = signup(c[0], c[1], c[2]);
            assertTrue(dialogMessage(), dialogMessage().startsWith(c[3]));
            assertFalse(screen.isFinishing());
        }
    }
}
