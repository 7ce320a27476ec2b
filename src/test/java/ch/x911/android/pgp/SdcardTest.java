/*
 * Checks the SD card chooser against a faked external storage. Confirming the offered folder
 * returns its path and records it in sdcard.txt in the app's files folder. It also copies four
 * bundled files there. Once handed back, the main screen creates the pgp folders and starts the
 * license screen. In the second case the storage folder does not exist and its parent cannot be
 * listed, yet the folder itself is still offered.
 */
package ch.x911.android.pgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.Spinner;

import ch.x911.android.pgp.lib.IOS;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

public class SdcardTest extends AppTest {

    @Test
    public void theChosenCardIsWrittenTheFilesCopiedAndItsFoldersMade() throws Exception {
        File emulated = tmp.newFolder("storage", "emulated", "0");
        ShadowEnvironment.setExternalStorageDirectory(emulated.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no stored card the main screen starts the chooser for a result, so the chooser is
        // taken from there rather than from a list row.
        main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        SdcardActivity sdcard = screen(SdcardActivity.class, started.intent);

        Spinner spinner = sdcard.findViewById(R.id.spinsdcard);
        assertEquals(1, spinner.getCount());
        assertEquals(emulated.getAbsolutePath(), spinner.getItemAtPosition(0));

        sdcard.findViewById(R.id.btnsetsdcard).performClick();
        // The click may finish at once or first ask for confirmation, so the dialog is answered
        // only while the screen is still open.
        if (!sdcard.isFinishing()) {
            assertTrue(dialogMessage().contains("DO YOU REALLY WANT TO USE THIS SD CARD?"));
            yes();
        }
        assertEquals(emulated.getAbsolutePath(), result(sdcard).getStringExtra("DIR_CARD"));
        String app = sdcard.getFilesDir().getAbsolutePath();
        assertEquals(emulated.getAbsolutePath(), new IOS().readfile(app + "/sdcard.txt"));
        for (String copied : new String[]{"thcert.der", "help.txt", "helpweb.html", "license.txt"}) {
            // Each copied file must be non-empty, not just present.
            assertTrue(copied, new File(app, copied).length() > 0);
        }
        handBack(started, sdcard);
        assertTrue(new File(emulated, "pgp/profile").isDirectory());
        assertEquals(LicenseActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStorageParentThatCannotBeListedOffersTheStorageItself() throws Exception {
        File emulated = new File(tmp.getRoot(), "unlisted/emulated/0");
        ShadowEnvironment.setExternalStorageDirectory(emulated.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Spinner spinner = screen(SdcardActivity.class, new android.content.Intent()).findViewById(R.id.spinsdcard);
        assertEquals(1, spinner.getCount());
        assertEquals(emulated.getAbsolutePath(), spinner.getItemAtPosition(0));
    }
}
