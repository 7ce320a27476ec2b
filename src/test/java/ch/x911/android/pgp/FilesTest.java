/*
 * Tests FilesActivity and FileChooserActivity as opened from the launcher rows. A files screen
 * lists only files, newest first; taps toggle checks and swipes check or uncheck everything. View,
 * send and add return an ACTION, with LIST as JSON where files were checked. Delete removes
 * checked files after Yes. The chooser enters a single checked folder, goes back up, and returns
 * the checked names with their folder.
 */
package ch.x911.android.pgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.io.File;

import org.junit.Test;

public class FilesTest extends AppTest {

    /**
     * Set by workFiles, and only the tests that call it use it.
     */
    private File work;

    /** The Work Files screen over a.txt (older) and b.txt (newer) and a folder. */
    private FilesActivity workFiles() throws Exception {
        start(launch());
        // setcard created this folder during start, so files can be written here directly.
        work = new File(card + "/pgp/work");
        // The two timestamps differ only to fix the order, with b.txt newer. The subfolder is
        // expected to be left out, giving two rows.
        write(work, "a.txt", "A").setLastModified(1000000000000L);
        write(work, "b.txt", "B").setLastModified(1600000000000L);
        new File(work, "sub").mkdir();
        return openScreen("Work Files", FilesActivity.class);
    }

    /**
     * Reads the row's model from the adapter to get its file name.
     */
    private static FilesModel row(FilesActivity screen, int i) {
        return (FilesModel) ((ListView) screen.findViewById(R.id.listfiles)).getItemAtPosition(i);
    }

    @Test
    public void listsFilesNewestFirstAndViewsTheTappedOnes() throws Exception {
        FilesActivity screen = workFiles();
        // Mode "w" is expected to title the screen WORK.
        assertEquals("WORK", screen.getActionBar().getTitle());
        assertEquals(2, ((ListView) screen.findViewById(R.id.listfiles)).getCount());
        assertEquals("b.txt", row(screen, 0).file);
        assertEquals("a.txt", row(screen, 1).file);
        // Row 1 is a.txt because rows run newest first; VIEW then lists only that file.
        tap(screen, R.id.listfiles, 1);
        menu(screen, R.id.action_filesview);
        assertEquals("VIEW", result(screen).getStringExtra("ACTION"));
        assertEquals("[{\"file\":\"a.txt\"}]", result(screen).getStringExtra("LIST"));
    }

    @Test
    public void nothingCheckedIsRefusedForViewSendAndDelete() throws Exception {
        FilesActivity screen = workFiles();
        // Tapping the same row twice unchecks it again, so each action meets an empty selection. A
        // double tap is expected to act as view.
        tap(screen, R.id.listfiles, 0);
        tap(screen, R.id.listfiles, 0);
        menu(screen, R.id.action_filesview);
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY FILES TO VIEW!"));
        menu(screen, R.id.action_filessend);
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY FILES TO SEND!"));
        menu(screen, R.id.action_filesdel);
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY FILES TO DELETE!"));
        doubleTap(screen);
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY FILES TO VIEW!"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEmptyFolderListsNothingToView() throws Exception {
        start(launch());
        // The home folder that setcard made is empty, so a swipe checks nothing and view is
        // refused.
        FilesActivity screen = openScreen("Home Files", FilesActivity.class);
        assertEquals(0, ((ListView) screen.findViewById(R.id.listfiles)).getCount());
        swipe(screen, 100, 500);
        menu(screen, R.id.action_filesview);
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY FILES TO VIEW!"));
    }

    @Test
    public void swipesCheckAndUncheckAllAndSendReturnsThem() throws Exception {
        FilesActivity screen = workFiles();
        // Checking all and then unchecking all leaves only the tapped row 0, b.txt.
        swipe(screen, 100, 500);
        swipe(screen, 500, 100);
        tap(screen, R.id.listfiles, 0);
        menu(screen, R.id.action_filessend);
        assertEquals("SEND", result(screen).getStringExtra("ACTION"));
        assertEquals("[{\"file\":\"b.txt\"}]", result(screen).getStringExtra("LIST"));
    }

    @Test
    public void deleteRemovesTheCheckedFilesAfterYes() throws Exception {
        FilesActivity screen = workFiles();
        // Only the checked b.txt is removed after Yes, and the list refreshes to one row.
        tap(screen, R.id.listfiles, 0);
        menu(screen, R.id.action_filesdel);
        assertEquals("DELETE THE CHECKED WORK FILES?", dialogMessage());
        yes();
        assertFalse(new File(work, "b.txt").exists());
        assertTrue(new File(work, "a.txt").exists());
        assertEquals(1, ((ListView) screen.findViewById(R.id.listfiles)).getCount());
    }

    @Test
    public void addAndFolderActions() throws Exception {
        FilesActivity screen = workFiles();
        menu(screen, R.id.action_filesdir);
        assertEquals("CURRENT FOLDER:\n\n" + work.getPath(), dialogMessage());
        menu(screen, R.id.action_filesadd);
        // ADD returns at once; MainActivity then opens the chooser in COPY mode.
        assertEquals("ADD", result(screen).getStringExtra("ACTION"));
    }

    /**
     * Finds a row by its label, since the test does not rely on the chooser's order; gives -1 when
     * the label is absent.
     */
    private int indexOf(FileChooserActivity chooser, String name) {
        ListView list = chooser.findViewById(R.id.listfilechooser);
        for (int i = 0; i < list.getCount(); i++) if (name.equals(list.getItemAtPosition(i))) return i;
        return -1;
    }

    @Test
    public void chooserGoesIntoACheckedFolderAndUpAndReturnsTheCheckedFiles() throws Exception {
        start(launch());
        // The card root then holds docs, top.txt and the pgp folder from setcard, which is why
        // three rows are expected after going up.
        File docs = new File(card, "docs");
        docs.mkdir();
        write(docs, "d.txt", "D");
        write(new File(card), "top.txt", "T");
        FileChooserActivity chooser = openScreen("Select Files", FileChooserActivity.class);
        ListView list = chooser.findViewById(R.id.listfilechooser);
        list.performItemClick(null, indexOf(chooser, "docs"), 0);
        menu(chooser, R.id.action_directoryin);
        assertEquals(1, list.getCount());
        assertEquals("d.txt", list.getItemAtPosition(0));
        menu(chooser, R.id.action_directoryup);
        assertEquals(3, list.getCount());
        list.performItemClick(null, indexOf(chooser, "docs"), 0);
        menu(chooser, R.id.action_directoryin);
        // Row 0 inside docs is d.txt, so the result is expected to name it with docs as
        // FILELISTPATH.
        list.performItemClick(null, 0, 0);
        menu(chooser, R.id.action_sendcheckfiles);
        assertEquals("d.txt", result(chooser).getStringArrayExtra("FILELIST")[0]);
        assertEquals(docs.getPath(), result(chooser).getStringExtra("FILELISTPATH"));
    }

    @Test
    public void chooserRefusesNothingCheckedOrSeveralFolders() throws Exception {
        start(launch());
        new File(card, "x").mkdir();
        new File(card, "y").mkdir();
        FileChooserActivity chooser = openScreen("Select Files", FileChooserActivity.class);
        // Both sending and entering a folder are refused with nothing checked. Two checked folders
        // are also refused. Clicking y again leaves only x checked, which is entered and shown
        // empty.
        menu(chooser, R.id.action_sendcheckfiles);
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY FILES!"));
        menu(chooser, R.id.action_directoryin);
        assertTrue(dialogMessage().startsWith("YOU FAILED TO SELECT ONE DIRECTORY"));
        ListView list = chooser.findViewById(R.id.listfilechooser);
        int x = indexOf(chooser, "x");
        int y = indexOf(chooser, "y");
        list.performItemClick(null, x, x);
        list.performItemClick(null, y, y);
        menu(chooser, R.id.action_directoryin);
        assertTrue(dialogMessage().startsWith("YOU FAILED TO SELECT ONE DIRECTORY"));
        list.performItemClick(null, y, y);
        menu(chooser, R.id.action_directoryin);
        assertEquals(0, list.getCount());
        menu(chooser, R.id.action_sendcheckfiles);
        assertTrue(dialogMessage().startsWith("YOU DID NOT SELECT ANY FILES!"));
        assertFalse(chooser.isFinishing());
    }
}
