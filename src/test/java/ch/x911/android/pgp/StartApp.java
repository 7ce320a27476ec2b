package ch.x911.android.pgp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app in its host, Robolectric, the way a launcher does (see README). It is no test:
 * its name keeps it out of the default test run. The lists the server would send come from -D
 * properties of the same names.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        File card = new File(Files.createTempDirectory("card").toFile(), "storage/emulated/0");
        card.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ch.x911.android.pgp");
        for (String name : new String[]{"JSON", "SENTLIST", "MEMBERRECIPLIST", "ADDEDRECIPLIST",
                "EMAILRECIPLIST", "ACCOUNTS", "SENDEMAIL"}) {
            if (System.getProperty(name) != null) launch.putExtra(name, System.getProperty(name));
        }
        for (String name : new String[]{"COMMISSION", "COMMISSIONPAID"}) {
            if (System.getProperty(name) != null) launch.putExtra(name, Double.parseDouble(System.getProperty(name)));
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("title:  " + main.getActionBar().getTitle());
        ListView rows = main.findViewById(R.id.listmain);
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            System.out.println("row:    " + rows.getAdapter().getItem(i));
        }
        Intent opened = shadowOf(main).peekNextStartedActivity();
        System.out.println("opened: " + (opened == null ? "nothing" : opened.getComponent().getClassName()));
    }
}
