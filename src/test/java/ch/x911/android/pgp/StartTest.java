/*
 * Follows the main screen from first start, through the card choice and license, to its list of
 * sixteen screens. Each row starts an intent whose extras come from the launch intent or from the
 * chosen card. Results returned to the main screen are traced further. A files screen's VIEW opens
 * a text or image viewer, and ADD runs the file chooser and copies into the folder before
 * reopening the files screen. SEND, like files picked in the chooser, goes to the recipient
 * choice.
 */
package ch.x911.android.pgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends AppTest {

    @Test
    public void firstStartAsksForTheCardThenTheLicense() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        // No sdcard.txt exists yet, so the first screen started for a result is the card chooser.
        ShadowActivity.IntentForResult sdcard = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SdcardActivity.class.getName(), sdcard.intent.getComponent().getClassName());

        String chosen = tmp.newFolder("sd").getAbsolutePath();
        String app = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        // license.txt must exist before the card result arrives, because the license screen is
        // started with its text right after.
        write(new File(app), "license.txt", "LICENSE TEXT");
        shadowOf(main).receiveResult(sdcard.intent, Activity.RESULT_OK, new Intent().putExtra("DIR_CARD", chosen));

        // Answering with a card path creates these five folders under its pgp folder.
        for (String dir : new String[]{"work", "net", "home", "profile", "log"}) {
            assertTrue(dir, new File(chosen + "/pgp/" + dir).isDirectory());
        }
        Intent license = shadowOf(main).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), license.getComponent().getClassName());
        assertEquals("LICENSE TEXT", license.getStringExtra("VIEWTEXT"));
    }

    @Test
    public void agreeingShowsTheScreens() throws Exception {
        start(launch());
        ListView list = main.findViewById(R.id.listmain);
        // There are sixteen rows, one per entry of MainActivity.SCREENS, with the inbox first.
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("Inbox", list.getAdapter().getItem(0));
        assertFalse(main.isFinishing());
    }

    @Test
    public void licenseScreenShowsTheTextAndDisagreeOrBackClosesTheApp() throws Exception {
        // The 0 stands for no button: in that pass the license screen is left with the back key
        // instead of the disagree button.
        for (int button : new int[]{R.id.btnlicensedisagree, 0}) {
            card = tmp.newFolder().getAbsolutePath();
            String app = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
            // Writing sdcard.txt beforehand skips the card chooser, so the first screen started
            // for a result is the license.
            write(new File(app), "sdcard.txt", card);
            write(new File(app), "license.txt", "TERMS");
            main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
            ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            LicenseActivity license = screen(LicenseActivity.class, started.intent);
            assertEquals("TERMS", ((TextView) license.findViewById(R.id.txtviewlicense)).getText().toString());
            if (button != 0) {
                license.findViewById(button).performClick();
                assertFalse(result(license).getBooleanExtra("LICENSE", true));
            } else {
                license.onBackPressed();
            }
            handBack(started, license);
            // Declining either way finishes the main screen, yet the work folder exists, so the
            // folders are made before the license is shown.
            assertTrue(main.isFinishing());
            assertTrue(new File(card + "/pgp/work").isDirectory());
        }
    }

    @Test
    public void rowsOpenTheirScreensWithTheListsOfTheLaunchIntent() throws Exception {
        Intent launch = launch().putExtra("JSON", "[1]").putExtra("ACCOUNTS", "[2]")
                .putExtra("SENDEMAIL", "to@x.ch").putExtra("COMMISSION", 1.5);
        start(launch);
        assertEquals("[1]", open("Inbox").intent.getStringExtra("JSON"));
        // Lists left out of the launch intent reach their screens as "[]".
        assertEquals("[]", open("Sent").intent.getStringExtra("SENTLIST"));
        Intent net = open("Net Files").intent;
        // The file screens differ by MODE: "n" for net files, "l" for sent files and "SEND" for
        // the file chooser, which also gets the card root.
        assertEquals("n", net.getStringExtra("MODE"));
        assertEquals(card + "/pgp/net", net.getStringExtra("DIR_NET"));
        assertEquals("l", open("Sent Files").intent.getStringExtra("MODE"));
        Intent select = open("Select Files").intent;
        assertEquals("SEND", select.getStringExtra("MODE"));
        assertEquals(card, select.getStringExtra("DIR_CARD"));
        assertEquals("[]", open("Contacts").intent.getStringExtra("EMAILRECIPLIST"));
        assertEquals("to@x.ch", open("Message").intent.getStringExtra("SENDEMAIL"));
        assertEquals("[2]", open("Fee Sharing Subaccounts").intent.getStringExtra("ACCOUNTS"));
        Intent commission = open("Commission").intent;
        assertEquals(1.5, commission.getDoubleExtra("COMMISSION", 0), 0);
        // COMMISSIONPAID is absent from the launch intent yet arrives as 0, not as the default 9
        // asked for here, so the main screen puts that 0 itself.
        assertEquals(0, commission.getDoubleExtra("COMMISSIONPAID", 9), 0);
        assertEquals(SignupActivity.class.getName(), open("Signup").intent.getComponent().getClassName());
        assertEquals(InternetTestActivity.class.getName(), open("Internet Test").intent.getComponent().getClassName());
        Intent help = open("Help").intent;
        assertEquals("THE HELP", help.getStringExtra("VIEWTEXT"));
        assertEquals("help.txt", help.getStringExtra("FILENAME"));
        assertEquals(SdcardActivity.class.getName(), open("Set SD Card").intent.getComponent().getClassName());
    }

    @Test
    public void aStartWithoutListsOpensEveryScreen() throws Exception {
        start(launch());
        // The classes follow the order of MainActivity.SCREENS, so index i pairs each row with the
        // class it must start; five rows start FilesActivity.
        Class<?>[] screens = {InboxActivity.class, SentActivity.class, FilesActivity.class,
                FilesActivity.class, FilesActivity.class, FilesActivity.class, FilesActivity.class,
                FileChooserActivity.class, ContactActivity.class, EncryptActivity.class,
                AccountsActivity.class, CommissionActivity.class, SignupActivity.class,
                InternetTestActivity.class, TextviewActivity.class, SdcardActivity.class};
        for (int i = 0; i < screens.length; i++) {
            Intent intent = open(MainActivity.SCREENS[i]).intent;
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each intent is also used to build its screen, so a screen that cannot start without
            // lists fails the test.
            screen(screens[i].asSubclass(Activity.class), intent);
        }
    }

    @Test
    public void filesResultsViewAddAndSend() throws Exception {
        start(launch().putExtra("MEMBERRECIPLIST", "[{\"id\":7,\"email\":\"m@x.ch\"}]"));
        write(new File(card + "/pgp/home"), "note.txt", "HELLO");
        ShadowActivity.IntentForResult files = open("Home Files");
        FilesActivity home = screen(FilesActivity.class, files.intent);
        // The downward swipe checks note.txt, the only file in the home folder, so VIEW has one
        // file to show.
        swipe(home, 100, 500);
        menu(home, R.id.action_filesview);
        // Handing the result back lets the main screen read the file and start the text viewer
        // with its content and name.
        handBack(files, home);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(TextviewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("HELLO", view.getStringExtra("VIEWTEXT"));
        assertEquals("note.txt", view.getStringExtra("FILENAME"));

        // This result is built by hand: a png name sends the main screen to the image viewer with
        // the full path under the home folder.
        shadowOf(main).receiveResult(files.intent, Activity.RESULT_OK, new Intent().putExtra("ACTION", "VIEW")
                .putExtra("LIST", "[{\"file\":\"p.png\"}]"));
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageviewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(card + "/pgp/home/p.png", image.getStringExtra("VIEWIMAGE"));

        // new.txt is placed at the card root, the folder the chooser lists, so it can be picked
        // and copied.
        write(new File(card), "new.txt", "NEW");
        shadowOf(main).receiveResult(files.intent, Activity.RESULT_OK, new Intent().putExtra("ACTION", "ADD"));
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        FileChooserActivity copy = screen(FileChooserActivity.class, chooser.intent);
        ListView list = copy.findViewById(R.id.listfilechooser);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are found by name rather than by position.
            if (list.getItemAtPosition(i).equals("new.txt")) list.performItemClick(null, i, i);
        }
        menu(copy, R.id.action_copyfiles);
        assertEquals(card, result(copy).getStringExtra("FILELISTPATH"));
        handBack(chooser, copy);
        // After the copy the file sits in pgp/home, and the files screen reopens in home mode "h".
        assertEquals("NEW", new ch.x911.android.pgp.lib.IOS().readfile(card + "/pgp/home/new.txt"));
        assertEquals("h", shadowOf(main).getNextStartedActivity().getStringExtra("MODE"));

        shadowOf(main).receiveResult(files.intent, Activity.RESULT_OK, new Intent().putExtra("ACTION", "SEND"));
        Intent send = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactSendActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("[{\"id\":7,\"email\":\"m@x.ch\"}]", send.getStringExtra("MEMBERRECIPLIST"));
    }

    @Test
    public void netFilesAreViewedFromTheFolderOfTheRecipient() throws Exception {
        // The SENDEMAIL address matches the member with id 7, whose folder pgp/net/7 is where VIEW
        // reads the file.
        start(launch().putExtra("SENDEMAIL", "m@x.ch").putExtra("MEMBERRECIPLIST", "[{\"id\":7,\"email\":\"m@x.ch\"}]"));
        ShadowActivity.IntentForResult files = open("Net Files");
        new File(card + "/pgp/net/7").mkdirs();
        write(new File(card + "/pgp/net/7"), "n.txt", "NET");
        shadowOf(main).receiveResult(files.intent, Activity.RESULT_OK, new Intent().putExtra("ACTION", "VIEW")
                .putExtra("LIST", "[{\"file\":\"n.txt\"}]"));
        assertEquals("NET", shadowOf(main).getNextStartedActivity().getStringExtra("VIEWTEXT"));
    }

    @Test
    public void selectedFilesGoToTheRecipientChoice() throws Exception {
        start(launch());
        ShadowActivity.IntentForResult chooser = open("Select Files");
        // The chooser's result gives the picked names and their folder, and the main screen
        // answers by opening the recipient choice.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra("FILELIST", new String[]{"a"}).putExtra("FILELISTPATH", card));
        assertEquals(ContactSendActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
