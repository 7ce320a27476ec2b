/*
 * Drives the inbox screen from the launch intent's JSON extra and checks what it returns. Each
 * action finishes the screen with an ACTION string and, except refresh, a long array of the
 * checked ids in list order. Rows are checked by single taps or by swipes that set every row.
 * View, save and delete refuse an empty selection with a dialog.
 */
package ch.x911.android.pgp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InboxTest extends AppTest {

    private static final String INBOX = "[{\"id\":11,\"email\":\"a@x.ch\",\"filename\":\"a.pgp\",\"datetran\":\"2026-01-01\",\"filesize\":2048},"
            + "{\"id\":12,\"email\":\"b@x.ch\",\"filename\":\"b.pgp\",\"datetran\":\"2026-01-02\",\"filesize\":10}]";

    private InboxActivity inbox(String json) throws Exception {
        start(launch().putExtra("JSON", json));
        return openScreen("Inbox", InboxActivity.class);
    }

    @Test
    public void rowsComeFromTheListAndViewReturnsTheTappedIds() throws Exception {
        InboxActivity screen = inbox(INBOX);
        ListView list = screen.findViewById(R.id.listinbox);
        assertEquals(2, list.getCount());
        // Sizes show in whole kilobytes: 2048 bytes / 1024 = 2, shown as "2 KB".
        assertEquals("2 KB", ((TextView) list.getChildAt(0).findViewById(R.id.inboxsize)).getText().toString());
        tap(screen, R.id.listinbox, 1);
        menu(screen, R.id.action_inboxview);
        assertEquals("VIEW", result(screen).getStringExtra("ACTION"));
        assertArrayEquals(new long[]{12}, result(screen).getLongArrayExtra("INBOXIDS"));
    }

    @Test
    public void saveRefreshAndDeleteReturnTheirActions() throws Exception {
        InboxActivity screen = inbox(INBOX);
        // A downward swipe checks every row, which is why save then returns both ids.
        swipe(screen, 100, 500);
        menu(screen, R.id.action_inboxsave);
        assertEquals("SAVE", result(screen).getStringExtra("ACTION"));
        assertArrayEquals(new long[]{11, 12}, result(screen).getLongArrayExtra("INBOXIDS"));

        // Each action finishes the screen, so a fresh one is opened from the same main screen
        // before the next action.
        screen = openScreen("Inbox", InboxActivity.class);
        menu(screen, R.id.action_inboxrefresh);
        assertEquals("REFRESH", result(screen).getStringExtra("ACTION"));

        screen = openScreen("Inbox", InboxActivity.class);
        tap(screen, R.id.listinbox, 0);
        menu(screen, R.id.action_inboxdel);
        // Unlike save and refresh, delete returns its result only after a yes in a confirmation
        // dialog.
        assertEquals("DELETE THE CHECKED INBOX FILES?", dialogMessage());
        yes();
        assertEquals("DELETE", result(screen).getStringExtra("ACTION"));
        assertArrayEquals(new long[]{11}, result(screen).getLongArrayExtra("INBOXIDS"));
    }

    @Test
    public void nothingCheckedIsRefusedAndDoubleTapViews() throws Exception {
        InboxActivity screen = inbox(INBOX);
        swipe(screen, 100, 500);
        // Swiping back up after the downward swipe leaves no row checked, the state the refusals
        // below need.
        swipe(screen, 500, 100);
        for (int action : new int[]{R.id.action_inboxview, R.id.action_inboxsave, R.id.action_inboxdel}) {
            menu(screen, action);
            assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY INBOX ITEMS"));
        }
        // A double tap views the checked rows, so with none checked it shows the same refusal as
        // the view action.
        doubleTap(screen);
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY INBOX ITEMS TO VIEW!"));
        tap(screen, R.id.listinbox, 0);
        doubleTap(screen);
        assertEquals("VIEW", result(screen).getStringExtra("ACTION"));
        assertArrayEquals(new long[]{11}, result(screen).getLongArrayExtra("INBOXIDS"));
    }

    @Test
    public void anEntryLackingAFieldIsLeftOut() throws Exception {
        // Removing the first entry's filename makes it incomplete, so only entry 12 is listed and
        // saved.
        InboxActivity screen = inbox(INBOX.replace("\"filename\":\"a.pgp\",", ""));
        assertEquals(1, ((ListView) screen.findViewById(R.id.listinbox)).getCount());
        swipe(screen, 100, 500);
        menu(screen, R.id.action_inboxsave);
        assertArrayEquals(new long[]{12}, result(screen).getLongArrayExtra("INBOXIDS"));
    }

    @Test
    public void anEmptyInboxCloses() throws Exception {
        // With no entries, the screen finishes at once and reports it in a toast instead of
        // showing an empty list.
        assertTrue(inbox("[]").isFinishing());
        assertEquals("INBOX EMPTY!", ShadowToast.getTextOfLatestToast());
    }
}
