/*
 * Opens the viewers from the main screen and checks what each shows. Help shows its text, titled
 * with its file name. A profile image shows with its name, and full screen opens it as a file URL
 * in a WebView. The internet test page closes by its close button or by the home action.
 */
package ch.x911.android.pgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ViewersTest extends AppTest {

    @Test
    public void helpShowsItsTextTitledWithItsName() throws Exception {
        start(launch());
        TextviewActivity help = openScreen("Help", TextviewActivity.class);
        assertEquals("help.txt", help.getActionBar().getTitle());
        assertEquals("THE HELP", ((TextView) help.findViewById(R.id.txtview)).getText().toString());
    }

    @Test
    public void anImageFromTheFilesShowsAndOpensFullScreen() throws Exception {
        start(launch());
        File png = new File(card + "/pgp/profile/me.png");
        // A real 4 by 3 PNG is written so the image viewer has something it can decode into a
        // drawable.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        ShadowActivity.IntentForResult files = open("Profile Files");
        // The VIEW result is built by hand, so the files screen itself is never opened here.
        shadowOf(main).receiveResult(files.intent, Activity.RESULT_OK, new Intent()
                .putExtra("ACTION", "VIEW").putExtra("LIST", "[{\"file\":\"me.png\"}]"));
        ImageviewActivity image = screen(ImageviewActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("me.png", image.getActionBar().getTitle());
        assertNotNull(((ImageView) image.findViewById(R.id.imageviewmain)).getDrawable());

        menu(image, R.id.action_full_screen);
        ImageviewfullActivity full = screen(ImageviewfullActivity.class, shadowOf(image).getNextStartedActivity());
        // The full-screen viewer loads the image through a file: URL of its path, not as a
        // drawable.
        assertEquals("file://" + png.getPath(),
                shadowOf((WebView) full.findViewById(R.id.webimageview)).getLastLoadedUrl());
    }

    @Test
    public void internetTestLoadsThePageAndCloses() throws Exception {
        start(launch());
        InternetTestActivity test = openScreen("Internet Test", InternetTestActivity.class);
        assertEquals("http://www.pgpserver.example/test-if-pgpserver.example-is-up.jsp",
                shadowOf((WebView) test.findViewById(R.id.webtestinternet)).getLastLoadedUrl());
        test.findViewById(R.id.btntestinternetclose).performClick();
        assertTrue(test.isFinishing());
        // The first screen has already finished, so a fresh one is opened to check the home
        // action.
        test = openScreen("Internet Test", InternetTestActivity.class);
        menu(test, android.R.id.home);
        assertTrue(test.isFinishing());
    }
}
