/*
 * Drives the sent-items screen from the SENTLIST extra. Rows show read state, name and size, and
 * refresh returns at once. After a yes, delete returns the checked ids as a JSON array of id
 * objects rather than a long array. An empty selection is refused with a dialog, a downward swipe
 * checks every row, and an empty or absent list closes the screen.
 */
package ch.x911.android.pgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class SentTest extends AppTest {

    private static final String SENT = "[{\"id\":21,\"email\":\"a@x.ch\",\"read\":\"new\",\"filename\":\"a.pgp\",\"datetran\":\"2026-01-01\",\"filesize\":3000000},"
            + "{\"id\":22,\"email\":\"b@x.ch\",\"read\":\"read\",\"filename\":\"b.pgp\",\"datetran\":\"2026-01-02\",\"filesize\":5}]";

    private SentActivity sent(String json) throws Exception {
        start(launch().putExtra("SENTLIST", json));
        return openScreen("Sent", SentActivity.class);
    }

    @Test
    public void rowsComeFromTheListAndDeleteReturnsTheCheckedIdsAfterYes() throws Exception {
        SentActivity screen = sent(SENT);
        ListView list = screen.findViewById(R.id.listsent);
        assertEquals(2, list.getCount());
        // The read state "new" is put before the filename in capitals.
        assertEquals("NEW a.pgp", ((TextView) list.getChildAt(0).findViewById(R.id.sentfile)).getText().toString());
        // Sizes are whole megabytes cut down, not rounded: 3000000 / 1048576 is about 2.86, shown
        // as "2 MB".
        assertEquals("2 MB", ((TextView) list.getChildAt(0).findViewById(R.id.sentsize)).getText().toString());
        tap(screen, R.id.listsent, 1);
        menu(screen, R.id.action_sentdel);
        assertEquals("DELETE THE CHECKED SENT ITEMS?", dialogMessage());
        yes();
        assertEquals("DELETE", result(screen).getStringExtra("ACTION"));
        assertEquals("[{\"id\":22}]", result(screen).getStringExtra("SENTIDS"));
    }

    @Test
    public void refreshReturnsItsAction() throws Exception {
        SentActivity screen = sent(SENT);
        menu(screen, R.id.action_sentrefresh);
        assertEquals("REFRESH", result(screen).getStringExtra("ACTION"));
    }

    @Test
    public void nothingCheckedIsRefusedAndSwipesCheckAll() throws Exception {
        SentActivity screen = sent(SENT);
        menu(screen, R.id.action_sentdel);
        // The refusal leaves the screen open, so the swipe and delete that follow work on the same
        // screen.
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY SENT ITEMS TO DELETE!"));
        assertFalse(screen.isFinishing());
        swipe(screen, 100, 500);
        menu(screen, R.id.action_sentdel);
        yes();
        assertEquals("[{\"id\":21},{\"id\":22}]", result(screen).getStringExtra("SENTIDS"));
    }

    @Test
    public void anEmptyOrMissingListCloses() throws Exception {
        assertTrue(sent("[]").isFinishing());
        // This intent carries no SENTLIST at all, which closes the screen just as an empty list
        // does.
        assertTrue(screen(SentActivity.class, new android.content.Intent(main, SentActivity.class)).isFinishing());
    }
}
