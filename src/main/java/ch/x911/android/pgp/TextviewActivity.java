/*
 * Shows text passed in the launching intent in a scrollable view, taking the body from the
 * VIEWTEXT extra and the action bar title from FILENAME; the home arrow closes the screen.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class TextviewActivity extends FragmentActivity
{
	private String filename = "";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textview);
        
		String s = "";
		ActionBar abar = getActionBar();
		abar.setTitle("View");
        Intent startingIntent = getIntent();
		Bundle data = startingIntent.getExtras();
		// Without extras the body stays empty and the title stays "View"; each key is read in its
		// own try so a failure on one doesn't skip the other.
		if (data != null    ) { 
			try { s = data.getString("VIEWTEXT"); } catch (Exception e) {}
			try { filename = data.getString("FILENAME");
				if (filename != null) abar.setTitle(filename);
			} catch (Exception e) {}
		} 

        
        abar.setDisplayHomeAsUpEnabled(true);
		TextView t = (TextView) findViewById(R.id.txtview);
		// Lets long text scroll inside the TextView itself.
		t.setMovementMethod(new ScrollingMovementMethod());
        t.setText(s);

   }
	

    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	 int itemId = item.getItemId();
   	     if (itemId == android.R.id.home) {
   	    	finish();
   	     }
   	     // Returns true for every item; only the home arrow finishes.
   	     return true;
    }
    
}
