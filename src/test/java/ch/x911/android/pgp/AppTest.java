package ch.x911.android.pgp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import ch.x911.android.pgp.lib.IOS;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app as a person gets it: a card chosen, the license agreed in LicenseActivity, then
 * screens opened from MainActivity's list with the intents it builds, and their results handed
 * back to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected MainActivity main;
    protected String card;

    /** The launcher intent, as a launcher sends it. */
    protected Intent launch() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ch.x911.android.pgp");
    }

    /** Starts with a card known (as SdcardActivity leaves it) and agrees to the license. */
    protected MainActivity start(Intent launch) throws Exception {
        card = tmp.newFolder("card").getAbsolutePath();
        String app = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        new IOS().writefile(app + "/sdcard.txt", card);
        new IOS().writefile(app + "/license.txt", "THE LICENSE");
        new IOS().writefile(app + "/help.txt", "THE HELP");
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowActivity.IntentForResult license = shadowOf(main).getNextStartedActivityForResult();
        LicenseActivity screen = screen(LicenseActivity.class, license.intent);
        screen.findViewById(R.id.btnlicenseagree).performClick();
        handBack(license, screen);
        return main;
    }

    /** Taps the row of that name in MainActivity's list; returns what it started. */
    protected ShadowActivity.IntentForResult open(String row) {
        ListView list = main.findViewById(R.id.listmain);
        int position = Arrays.asList(MainActivity.SCREENS).indexOf(row);
        list.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    protected <T extends Activity> T screen(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T openScreen(String row, Class<T> type) {
        return screen(type, open(row).intent);
    }

    /** Gives MainActivity what the finished screen returned. */
    protected void handBack(ShadowActivity.IntentForResult started, Activity screen) {
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    protected static Intent result(Activity screen) {
        return shadowOf(screen).getResultIntent();
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Presses the positive button ("Yes" or "OK") of the dialog on screen. */
    protected static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void menu(Activity screen, int id) {
        shadowOf(screen).clickMenuItem(id);
    }

    /** Taps a row of a list, as a finger does. */
    protected static void tap(Activity screen, int list, int row) {
        shadowOf((ListView) screen.findViewById(list)).performItemClick(row);
    }

    protected static void type(Activity screen, int id, String text) {
        ((android.widget.EditText) screen.findViewById(id)).setText(text);
    }

    /** A quick horizontal fling across the screen, from x0 to x1. */
    protected static void swipe(Activity screen, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        touch(screen, t, t, MotionEvent.ACTION_DOWN, x0);
        for (int i = 1; i <= 4; i++) {
            touch(screen, t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4);
        }
        touch(screen, t, t + 50, MotionEvent.ACTION_UP, x1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void doubleTap(Activity screen) {
        long t = SystemClock.uptimeMillis();
        touch(screen, t, t, MotionEvent.ACTION_DOWN, 200);
        touch(screen, t, t + 50, MotionEvent.ACTION_UP, 200);
        touch(screen, t + 150, t + 150, MotionEvent.ACTION_DOWN, 200);
        touch(screen, t + 150, t + 200, MotionEvent.ACTION_UP, 200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(Activity screen, long down, long at, int action, float x) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, 400, 0);
        screen.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static File write(File dir, String name, String text) {
        File f = new File(dir, name);
        new IOS().writefile(f.getAbsolutePath(), text);
        return f;
    }
}
