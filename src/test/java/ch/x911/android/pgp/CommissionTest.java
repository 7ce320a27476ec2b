/*
 * Tests the Commission screen. Two amounts from the launch intent are shown with five decimals. A
 * typed pay address is returned trimmed, while empty or invalid addresses get a dialog. Each help
 * button starts a VIEW intent.
 */
package ch.x911.android.pgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

public class CommissionTest extends AppTest {

    private CommissionActivity commission() throws Exception {
        // The launcher forwards both doubles, so the expected texts test the rounding: 0.123456
        // shows as 0.12346, padded with one leading and two trailing spaces.
        start(launch().putExtra("COMMISSION", 0.123456).putExtra("COMMISSIONPAID", 2.0));
        return openScreen("Commission", CommissionActivity.class);
    }

    @Test
    public void showsTheCommissionAndReturnsAValidAddress() throws Exception {
        CommissionActivity screen = commission();
        assertEquals(" 0.12346  ", ((TextView) screen.findViewById(R.id.txtcommissionbtc)).getText().toString());
        assertEquals(" 2.00000  ", ((TextView) screen.findViewById(R.id.txtcommissionpaid)).getText().toString());
        // The surrounding spaces are expected to be trimmed from BITCOINADDRESS.
        type(screen, R.id.txtpaytoaddress, " 1BoatSLRHtKNngkdXEeobR76b53LETtpyT ");
        screen.findViewById(R.id.btnpaycommission).performClick();
        assertEquals("1BoatSLRHtKNngkdXEeobR76b53LETtpyT", result(screen).getStringExtra("BITCOINADDRESS"));
    }

    @Test
    public void refusesAnEmptyOrInvalidAddress() throws Exception {
        CommissionActivity screen = commission();
        // The empty case has its own message. The others (a different first character, one too
        // short and one too long) share the invalid-address message, and none closes the screen.
        for (String address : new String[]{"", "3BoatSLRHtKNngkdXEeobR76b53LETtpyT", "1Boat", "1BoatSLRHtKNngkdXEeobR76b53LETtpyTxx"}) {
            type(screen, R.id.txtpaytoaddress, address);
            screen.findViewById(R.id.btnpaycommission).performClick();
            assertTrue(address, dialogMessage().startsWith(address.isEmpty()
                    ? "YOU DID NOT ENTER AN ADDRESS" : "YOU DID NOT ENTER A VALID BITCOIN WALLET ADDRESS"));
        }
        assertFalse(screen.isFinishing());
    }

    @Test
    public void helpButtonsOpenTheirLinks() throws Exception {
        CommissionActivity screen = commission();
        int[] buttons = {R.id.btnbitcoinshelp2, R.id.btnbitcoinswallet2, R.id.btnbitcoinssell};
        String[] links = {"http://www.bitcoin.org",
                "https://play.google.com/store/apps/details?id=de.schildbach.wallet",
                "https://www.bitstamp.net/help/how-to-sell/"};
        // Buttons and links are paired by index, so the two arrays must stay in the same order.
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
    }
}
