/*
 * Tests the Fee Sharing Subaccounts screen reached from the launcher row, with ACCOUNTS from the
 * launch intent. The tests cover listing, adding an email, refusing empty or invalid input, and
 * returning checked entries for deletion after confirmation.
 */
package ch.x911.android.pgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

public class AccountsTest extends AppTest {

    /**
     * Opens through the launcher row, so the screen receives the intent that openscreen builds.
     */
    private AccountsActivity accounts() throws Exception {
        start(launch().putExtra("ACCOUNTS", "[{\"email\":\"s1@x.ch\"},{\"email\":\"s2@x.ch\"}]"));
        return openScreen("Fee Sharing Subaccounts", AccountsActivity.class);
    }

    @Test
    public void addReturnsTheEmail() throws Exception {
        AccountsActivity screen = accounts();
        assertEquals(2, ((ListView) screen.findViewById(R.id.listaccounts)).getCount());
        type(screen, R.id.txtemailaccount, "s3@x.ch");
        screen.findViewById(R.id.btnaccountadd).performClick();
        assertFalse(result(screen).getBooleanExtra("DELETE", true));
        assertEquals("s3@x.ch", result(screen).getStringExtra("EMAIL"));
    }

    @Test
    public void entriesWithoutAnEmailAndABrokenListAreLeftOut() throws Exception {
        // The first entry has no email, so only one row is expected, counted both in the adapter
        // and as laid out.
        start(launch().putExtra("ACCOUNTS", "[{\"id\":3},{\"email\":\"s1@x.ch\"}]"));
        ListView list = openScreen("Fee Sharing Subaccounts", AccountsActivity.class).findViewById(R.id.listaccounts);
        assertEquals(1, list.getCount());
        assertEquals(1, list.getChildCount());
        // A list that does not parse is expected to leave the screen empty rather than fail.
        assertEquals(0, ((ListView) screen(AccountsActivity.class, new android.content.Intent().putExtra("ACCOUNTS", "not a list"))
                .findViewById(R.id.listaccounts)).getCount());
    }

    @Test
    public void addRefusesEmptyAndBadEmails() throws Exception {
        AccountsActivity screen = accounts();
        type(screen, R.id.txtemailaccount, " ");
        screen.findViewById(R.id.btnaccountadd).performClick();
        assertEquals("YOU DID NOT ENTER AN EMAIL ADDRESS.", dialogMessage());
        // The leading space is kept in the message, which is why two spaces appear before the
        // address.
        type(screen, R.id.txtemailaccount, " s3@x.ch");
        screen.findViewById(R.id.btnaccountadd).performClick();
        assertEquals("ERROR - THE EMAIL ADDRESS  s3@x.ch IS NOT A VALID EMAIL ADDRESS", dialogMessage());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deleteReturnsTheCheckedAccountsAfterYes() throws Exception {
        AccountsActivity screen = accounts();
        screen.findViewById(R.id.btnaccountdel).performClick();
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY ACCOUNTS TO DELETE."));
        ListView list = screen.findViewById(R.id.listaccounts);
        // Checks the second row, so after Yes DELACCOUNT is expected to hold only that entry.
        list.performItemClick(null, 1, 1);
        screen.findViewById(R.id.btnaccountdel).performClick();
        yes();
        assertTrue(result(screen).getBooleanExtra("DELETE", false));
        assertEquals("[{\"email\":\"s2@x.ch\"}]", result(screen).getStringExtra("DELACCOUNT"));
    }
}
