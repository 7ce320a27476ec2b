/*
 * Loads a fixed status page into a WebView with JavaScript and zoom enabled, so the user can see
 * whether it can be reached. The close button and the Up arrow both end the screen without setting
 * a result, and errors while setting up the WebView are ignored.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

public class InternetTestActivity extends FragmentActivity
                             implements View.OnClickListener {

    private static final String URLTEST = 
                  "http://www.pgpserver.example/test-if-pgpserver.example-is-up.jsp";
	private String CLOAK = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_internettest);		
	    ActionBar actionbar = getActionBar();
        actionbar.setTitle("Internet Test");
        actionbar.setDisplayHomeAsUpEnabled(true);
        Button closeit = (Button)findViewById(R.id.btntestinternetclose);
        closeit.setOnClickListener(this);
        try {
            WebView webview = (WebView)findViewById(R.id.webtestinternet);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setSupportZoom(true);
            webview.getSettings().setBuiltInZoomControls(true);
            // With caching off, the page is fetched over the network each time instead of being
            // shown from an earlier copy.
            webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.loadUrl(URLTEST);
        } catch (Exception e) {
        	// WebView errors are ignored
        }
    }

    private void testconnection() {
    	
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return true;
    }
    
	@Override
	public void onClick(View view) {
       if (view.getId() == R.id.btntestinternetclose)   {
          finish(); 
       }	
	}
	
}
