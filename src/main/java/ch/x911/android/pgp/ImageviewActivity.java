/*
 * Shows one image file, whose path arrives in the "VIEWIMAGE" extra, as a Bitmap in an ImageView,
 * with the file name as the action bar title. The action bar offers Up, which closes the screen,
 * and a full-screen action that passes the same path on to ImageviewfullActivity.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class ImageviewActivity extends FragmentActivity {

	private String PATH = "";
	private String CLOAK = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
        	PATH = extras.getString("VIEWIMAGE");
        }
        // The title uses only the last path element, e.g. "/a/b/pic.jpg" gives "pic.jpg".
        File fn = new File(PATH);
        ActionBar actionbar = getActionBar();
        actionbar.setTitle(fn.getName());
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        Bitmap bitmap = file2bitmap(PATH);
        ImageView imageview = (ImageView)findViewById(R.id.imageviewmain);
        imageview.setImageBitmap(bitmap);
	}
	
    /**
     * Reads the whole file into memory in 2048-byte chunks, then decodes the bytes. Any exception
     * yields null, as does BitmapFactory for bytes it cannot decode, and a null bitmap leaves the
     * ImageView empty instead of ending the activity.
     */
    private Bitmap file2bitmap( String fin ) {
    		Bitmap bitmap;
    		byte[] bytesarray;
    		byte[] buffer = new byte[2048];
    		try {
    			File file = new File(fin);
    			FileInputStream in = new FileInputStream(file);
    			ByteArrayOutputStream bout = new ByteArrayOutputStream();
    			// read returns -1 at end of file, which ends the loop.
    			for (int count; (count = in.read(buffer)) > 0; ) {
    				bout.write(buffer, 0, count);
    			}
    			bout.flush();
    			bout.close();
    			in.close();
    			bytesarray = bout.toByteArray();
    			bitmap = BitmapFactory.decodeByteArray(bytesarray, 0, bytesarray.length);
    			return bitmap;
    		} catch (Exception e) {
    			return null;
    		}   	
    }
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
		       case android.R.id.home:
		           finish();
		           return true;
		       case R.id.action_full_screen:
		           Intent intent = new Intent(getApplicationContext(),
		        		                      ImageviewfullActivity.class);
		           // Uses the same key this screen reads, so the full-screen view opens the same
		           // file.
		           intent.putExtra("VIEWIMAGE", PATH);
			       startActivity(intent);
			       return true;
		       // Unknown items are still reported as handled.
		       default:
		           return true;
	        }
	 }
	 
	 public boolean onCreateOptionsMenu (Menu menu) {
	        MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.imageview_activity_actions, menu);
	        return (super.onCreateOptionsMenu(menu));
	 }

	
	
}
