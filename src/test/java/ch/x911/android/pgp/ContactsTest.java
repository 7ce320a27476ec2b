/*
 * Tests the contacts screen and ContactSendActivity. Members, added contacts and unregistered
 * emails from the launch intent appear in one list, the latter two with prefixes. Adding, deleting
 * and sign-up requests return their results. Broken or incomplete entries are dropped. Recipients
 * picked after Select Files are checked by swipes and sent by a double tap.
 */
package ch.x911.android.pgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ContactsTest extends AppTest {

    /**
     * One entry in each of the three lists, so rows 0, 1 and 2 are the member, the added contact
     * and the unregistered contact.
     */
    private ContactActivity contacts() throws Exception {
        start(launch().putExtra("MEMBERRECIPLIST", "[{\"id\":1,\"email\":\"member@example.ch\"}]")
                .putExtra("ADDEDRECIPLIST", "[{\"email\":\"a@x.ch\"}]")
                .putExtra("EMAILRECIPLIST", "[{\"email\":\"U@x.ch\"}]"));
        return openScreen("Contacts", ContactActivity.class);
    }

    /**
     * Clicks each row in the given order, which toggles its check.
     */
    private static void check(ContactActivity screen, int... rows) {
        ListView list = screen.findViewById(R.id.listcontacts);
        for (int row : rows) list.performItemClick(null, row, row);
    }

    @Test
    public void listsMembersAddedAndUnregisteredAndAddsACheckedEmail() throws Exception {
        ContactActivity screen = contacts();
        ListView list = screen.findViewById(R.id.listcontacts);
        assertEquals(3, list.getCount());
        // Members show bare, while added and unregistered entries carry their prefix word.
        assertEquals("member@example.ch", list.getItemAtPosition(0));
        assertEquals("Unauthorized a@x.ch", list.getItemAtPosition(1));
        assertEquals("Unregistered U@x.ch", list.getItemAtPosition(2));

        type(screen, R.id.txtemailcontact, "new@x.ch");
        screen.findViewById(R.id.btncontactadd).performClick();
        assertFalse(result(screen).getBooleanExtra("DELETE", true));
        assertEquals("new@x.ch", result(screen).getStringExtra("EMAIL"));
    }

    @Test
    public void entriesWithoutAnEmailAndABrokenListAreLeftOut() throws Exception {
        // The member without an email is dropped and the unparsable added list yields nothing.
        // EMAILRECIPLIST is absent, so the launcher passes "[]".
        start(launch().putExtra("MEMBERRECIPLIST", "[{\"id\":1},{\"id\":2,\"email\":\"m@x.ch\"}]")
                .putExtra("ADDEDRECIPLIST", "not a list"));
        ListView list = openScreen("Contacts", ContactActivity.class).findViewById(R.id.listcontacts);
        assertEquals(1, list.getCount());
        assertEquals(1, list.getChildCount());
        // An entry is kept when it has an email, even without an id.
        ContactSendActivity send = screen(ContactSendActivity.class, new Intent().putExtra("MEMBERRECIPLIST", "[{\"id\":1},{\"email\":\"m@x.ch\"}]"));
        list = send.findViewById(R.id.listcontactpick);
        assertEquals(1, list.getChildCount());
        assertEquals("m@x.ch", list.getItemAtPosition(0));
        send = screen(ContactSendActivity.class, new Intent().putExtra("MEMBERRECIPLIST", "not a list"));
        assertEquals(0, ((ListView) send.findViewById(R.id.listcontactpick)).getCount());
        // With no extra at all the list is empty, and a double tap still shows the no-contacts
        // dialog.
        send = screen(ContactSendActivity.class, new Intent());
        doubleTap(send);
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY CONTACTS TO SEND FILES TO."));
    }

    @Test
    public void addRefusesAnEmptyOrBadEmail() throws Exception {
        ContactActivity screen = contacts();
        screen.findViewById(R.id.btncontactadd).performClick();
        assertEquals("YOU DID NOT ENTER AN EMAIL ADDRESS.", dialogMessage());
        type(screen, R.id.txtemailcontact, "bad@");
        screen.findViewById(R.id.btncontactadd).performClick();
        assertEquals("ERROR - THE EMAIL ADDRESS bad@ IS NOT A VALID EMAIL ADDRESS", dialogMessage());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void deleteReturnsTheCheckedContactsAfterYes() throws Exception {
        ContactActivity screen = contacts();
        screen.findViewById(R.id.btncontactdel).performClick();
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY CONTACTS TO DELETE."));
        // DELCONTACT is expected to carry the row labels as shown, prefix included.
        check(screen, 0, 1);
        screen.findViewById(R.id.btncontactdel).performClick();
        yes();
        assertTrue(result(screen).getBooleanExtra("DELETE", false));
        assertEquals("[{\"email\":\"member@example.ch\"},{\"email\":\"Unauthorized a@x.ch\"}]",
                result(screen).getStringExtra("DELCONTACT"));
    }

    @Test
    public void signUpRequestGoesToUnregisteredContactsOnly() throws Exception {
        ContactActivity screen = contacts();
        // Mixing a member with an unregistered contact is expected to be refused after Yes, with
        // the screen left open.
        check(screen, 0, 2);
        screen.findViewById(R.id.btncontactemail).performClick();
        yes();
        assertTrue(dialogMessage().startsWith("ONE OR MORE OF THE CONTACTS"));
        assertFalse(screen.isFinishing());

        // Clicking row 0 again unchecks the member and leaves only the unregistered row. The
        // result is expected to hold its email lowercased and without the prefix.
        check(screen, 0);
        screen.findViewById(R.id.btncontactemail).performClick();
        yes();
        assertTrue(result(screen).getBooleanExtra("EMAIL", false));
        assertEquals("[{\"email\":\"u@x.ch\"}]", result(screen).getStringExtra("EMAILCONTACT"));
    }

    @Test
    public void recipientsAreCheckedBySwipesAndSentByDoubleTap() throws Exception {
        start(launch().putExtra("MEMBERRECIPLIST", "[{\"id\":1,\"email\":\"member@example.ch\"},{\"id\":2,\"email\":\"n@x.ch\"}]"));
        // Goes through MainActivity: a REQ_SELECT result carrying a file list makes it start
        // ContactSendActivity, which is picked up as the next started activity.
        ShadowActivity.IntentForResult chooser = open("Select Files");
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra("FILELIST", new String[]{"a.txt"}).putExtra("FILELISTPATH", card));
        ContactSendActivity screen = screen(ContactSendActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.listcontactpick);
        // A 400-pixel fling clears SimpleGestureFilter's 100-pixel minimum. Rightward is expected
        // to check every row and leftward to uncheck them all.
        swipe(screen, 100, 500);
        assertEquals(2, list.getCheckedItemCount());
        swipe(screen, 500, 100);
        assertEquals(0, list.getCheckedItemCount());

        // With nothing checked the double tap is refused. After checking all and answering Yes,
        // CONTACTS holds both emails.
        doubleTap(screen);
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY CONTACTS TO SEND FILES TO."));
        swipe(screen, 100, 500);
        doubleTap(screen);
        yes();
        assertEquals("[{\"email\":\"member@example.ch\"},{\"email\":\"n@x.ch\"}]", result(screen).getStringExtra("CONTACTS"));
    }
}
