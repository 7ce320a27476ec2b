/*
 * Shows the image file named by the "VIEWIMAGE" extra full screen. It hides the action bar and
 * loads the file's URI into a WebView that has pinch zoom and built-in zoom controls, so a large
 * image can be panned and zoomed.
 */
package ch.x911.android.pgp;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;

public class ImageviewfullActivity extends FragmentActivity {

	private String CLOAK = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageviewfull);
		String PATH = "";
		Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
        	PATH = extras.getString("VIEWIMAGE");
        }
		getActionBar().hide();
		File fn = new File(PATH);
        Uri uri = Uri.fromFile(fn);
        WebView webview = (WebView)findViewById(R.id.webimageview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.loadUrl(uri.toString());
	}
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
		       case android.R.id.home:
		           finish();
		           return true;
		       // Every other item is reported as handled without any action.
		       default:
		           return true;
	        }
	 }
	 
	 public boolean onCreateOptionsMenu (Menu menu) {
	        return (super.onCreateOptionsMenu(menu));
	 }

}
