/*
 * Lets the user pick a storage directory from a spinner, checks its free space and, once the user
 * accepts, records the choice and returns it to the calling activity. onCreate fills the spinner
 * through populatespinner and loadcardarray, and onItemSelected keeps the current entry in
 * DIR_CARD. A tap on the set button measures DIR_CARD. Below about a billion usable bytes a Yes/No
 * dialog must confirm; otherwise a toast is shown and writecardandbail runs at once.
 * writecardandbail saves the path to sdcard.txt in the private files directory, copies the bundled
 * raw files there once, and finishes with RESULT_OK and a DIR_CARD extra.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import ch.x911.android.pgp.lib.IOS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SdcardActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener { 

	private static final String TAG = "MainActivity";
	/**
	 * Holds the paths found by loadcardarray, with room for 32 entries. A slot left null means
	 * that listing position did not match.
	 */
	private String[] cards = new String[32];
	
	private String CLOAK = "";
	
	//path of the key store file
	private String KEYSTORE = "";
	private String HELPFILE = "";
	private String LICENSEFILE = "";
	
	private String SES = "";
	private String EMAIL = "";
	private String DIR_CARD = "";
	private String DIR_APP = "";
	private String DIR_KEY = "";
	private String DIR_WORK = "";
	private String DIR_NET = "";
	private String DIR_TEMP = "";
	
	private EditText txtmain = null;
	
	
	/**
	 * Handles the set button only. DIR_APP is refreshed first because writecardandbail builds
	 * every copy target from it.
	 */
	public void onClick(View v) {
		           
			//get the privates directory
			DIR_APP = getFilesDir().getAbsolutePath();

			if(v.getId() == R.id.btnsetsdcard) {

	        // DIR_CARD holds whatever onItemSelected last stored. All three sizes are only logged,
	        // except usable space, which drives the decision below.
	        File path = new File(DIR_CARD);
	        long total = path.getTotalSpace();
	        long free = path.getUsableSpace();
	        long avfr = path.getFreeSpace();
	        System.out.println(" === Partition Detail ===");
	        System.out.println(" === bytes ===");
	        System.out.println("Total size : " + total + " bytes");
	        System.out.println("Space free : " + free + " bytes");
	        System.out.println("Space free : " + avfr + " bytes");
	        System.out.println(" === mega bytes ===");
	        System.out.println("Total size : " + total / 1024 / 1024 + " mb");
	        System.out.println("Space free : " + free / 1024 / 1024 + " mb");
	        System.out.println("Space free : " + avfr / 1024 / 1024 + " mb");
	        
	        // The threshold is 10^9 bytes, roughly 954 MB, not 1024^3. With 2,000,000,000 usable
	        // bytes the dialog is skipped and the toast reports 1907 megabytes.
	        if (free < 1000000000) {
	            AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	            alertbox.setTitle("SD CARD LOW SPACE");
	            String spacetype = "BYTES";

	            //show bytes when less than one megabyte is left
	            Long spacefree = free / 1024 / 1024;
	            // Integer division sends anything under 1048576 bytes to zero, so that case shows
	            // raw bytes. For example, 500000 free bytes reads 500000 BYTES, while 600000000
	            // reads 572 MEGABYTES.
	            if(spacefree < 1){
	            	spacefree = free;
	            	spacetype = "BYTES";
	            }
	            	else {
	            		spacefree = free / 1024 / 1024;
	            		spacetype = "MEGABYTES";
	            	}
	            alertbox.setMessage("THERE IS ONLY " + Long.toString(spacefree) + " " + spacetype + " OF DISK SPACE LEFT ON THIS SELECTED SD CARD.\n\nDO YOU REALLY WANT TO USE THIS SD CARD?");

	            // Only Yes continues. No just closes the dialog and leaves the activity open, so
	            // another card can be chosen.
	            alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	            	@Override
	                public void onClick(DialogInterface arg0, int arg1) {
    					writecardandbail();	            			            	
	                }
	        	});

	            alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
	            	@Override
	                public void onClick(DialogInterface arg0, int arg1) {

	                }
	        	}).show();

	            }
	        	else {
	    			tmsg("EXCELLENT: YOU HAVE " + Long.toString(free / 1024 / 1024) + " MEGABYTES OF FREE SPACE ON THE SELECTED SD CARD!");
					writecardandbail();	
	        	}
						
			
			}
	}

	
	/**
	 * Saves DIR_CARD, installs the bundled files and closes the activity. It relies on DIR_APP
	 * having been set by onClick, because every copy target is built from it.
	 */
	private void writecardandbail() {
		
		//save chosen sdcard
		String sdfile = getFilesDir().getAbsolutePath() + "/sdcard.txt";
		// The chosen path is handed to IOS.writefile for sdcard.txt in the private files
		// directory.
		new IOS().writefile(sdfile, DIR_CARD);

		
		
		//copy the keystore to the app directory
		KEYSTORE = DIR_APP + "/" + "thcert.der";
		// setfile skips any target that already exists, so each copy happens at most once and
		// later runs keep the files already in place.
		setfile(KEYSTORE , R.raw.thcert);
		
		//copy the helpfile to the app directory
		HELPFILE = DIR_APP + "/" + "help.txt";
		setfile(HELPFILE, R.raw.help);
		
		//copy the html helpfile to the app directory
		HELPFILE = DIR_APP + "/" + "helpweb.html";
		// HELPFILE is reassigned here, so after this method it names the HTML help file rather
		// than help.txt.
		setfile(HELPFILE, R.raw.helpweb);
		
		//copy the licensefile to the app directory
		LICENSEFILE = DIR_APP + "/" + "license.txt";
		setfile(LICENSEFILE, R.raw.license);
		
		// The calling activity reads the chosen directory back from the DIR_CARD extra of this
		// result.
		Intent data = new Intent();
		data.putExtra("DIR_CARD", DIR_CARD);
			
		setResult(Activity.RESULT_OK, data);
		finish();	
		
	}

	
	
	
	
/**************************************************************************************************** 
 *  messages
 * 
 ***************************************************************************************************/ 	
	
	private void msg(String title, String message) {
		
		
         AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
         builder1.setTitle(title);
         builder1.setMessage(message);
         builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
         	public void onClick(DialogInterface dialog, int id) {
         			//do nothing
             }
         });

         builder1.show();
  		
 	}
	
	
	
	
	
/***************************************************************************************************** 
 * copy a raw resource to the target file unless the target file already exists
 ****************************************************************************************************/ 

	private void setfile(String targetfile, int sourcefileid){
		
		//if the targetfile exists, don't copy it
		File file = new File(targetfile);
		// An existing file, whatever its content or size, is left untouched, so the raw resource
		// never overwrites it.
		boolean itexists = file.exists();
		if(itexists){
			return;
		}
		
		try {
			InputStream is = getResources().openRawResource(sourcefileid);
			OutputStream out = new FileOutputStream(targetfile);
			// Copies in 512-byte chunks. The loop ends when read returns -1 at the end of the
			// resource.
			byte buf[] = new byte[512];
			try {
				int len;
				while ((len = is.read(buf)) > 0) {
				   out.write(buf, 0, len);
				}
			} finally {
					// The streams are closed in finally. The outer catch then deletes the partial
					// file, and the caller gets no signal.
					is.close();
					out.flush();
					out.close();
			}
		}
		catch (Exception e) {
			// a failed copy leaves no file, so it is tried again next time
			file.delete();
		}
	}
	
/**************************************************************************************************** 
 * onCreate
 * 
 ***************************************************************************************************/ 		
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_sdcard);
		
		
		//fill the cloak string with 2000 '#'
		for (int x = 0; x< 2000; x++){
			CLOAK = CLOAK + "#";
		}

						
		//set up the actionbar
        ActionBar actionBar = getActionBar();
        // The up arrow is answered by onOptionsItemSelected with finish and no setResult, so the
        // calling activity gets RESULT_CANCELED.
        actionBar.setTitle("Set SD Card");
        actionBar.setDisplayHomeAsUpEnabled(true);

		//add button pressed for go
		Button btnsetsdcard = (Button)findViewById(R.id.btnsetsdcard); 
		// The activity itself handles the button through onClick.
		btnsetsdcard.setOnClickListener(this);
		
		
		//populate the spinner w/ available sdcards
		populatespinner();
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
	    Object item = parent.getItemAtPosition(pos);
	    // The entry is trimmed so the stored path has no surrounding whitespace. This is the only
	    // place DIR_CARD is set.
	    DIR_CARD = item.toString().trim();
	}    	  
		


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the home arrow acts, yet every item, handled or not, is reported as consumed.
		switch (item.getItemId()) {
			case android.R.id.home: //Back arrow pressed
            finish();
            break;
	
		}
		return true;
	}

	
	//collect the storage entries whose path contains "emulated" or "sdcard"
	private String[] loadcardarray(){
		
	    // Nothing is collected unless external storage is mounted. In that case cards is returned
	    // as it stands, so the spinner gets no entries from it.
	    String state = Environment.getExternalStorageState();
	     
	    String cpath = "";
	    String firstpart = "";
	    String needle = "";
	    
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	    	//state is mounted
	    	File res = Environment.getExternalStorageDirectory();
	    	
	    	// The candidates are the siblings of the primary external storage directory, found by
	    	// listing its parent.
	    	firstpart = res.getParent();
        	
	    	if(null != firstpart){
	    	
	    		File sdcards = new File(firstpart);
	    		File[] list = sdcards.listFiles();
	    		// A parent the app may not list leaves the storage directory itself.
	    		if (list == null) list = new File[]{res};
	    		int counter = 0;
	    		for(File tplist : list) {
	    			// counter tracks the loop position, so list[counter] and tplist are the same
	    			// entry.
	    			cpath = list[counter].getPath().toLowerCase();
	    			needle = "emulated";	    		
	    			// If the path lacks "emulated", the test switches to "sdcard", so an entry
	    			// matches when its lowercased path contains either word. A path such as
	    			// /storage/other matches neither and its slot stays null.
	    			if(cpath.indexOf(needle) < 0){
	    				needle = "sdcard";
	    			}
	    			if(cpath.indexOf(needle) > -1){
	    				// Each path is stored at its listing position, not at a running match
	    				// count, so matches can sit between null gaps.
	    				this.cards[counter] = tplist.getAbsolutePath();
	    			}
	    			
	    			counter++;
	    		}
	    		
	    	  	
	    	}

	    }
	  
		return this.cards;
	    
	}
	
	

	/**
	 * Builds the spinner's entries from loadcardarray, dropping null and blank slots, and
	 * registers this activity so that a selection updates DIR_CARD.
	 */
	private void populatespinner(){

		Spinner spinner = (Spinner) findViewById(R.id.spinsdcard);

		// cards.length is only an initial capacity. The list holds just the non-blank paths.
		List<String> list = new ArrayList<String>(cards.length);
		
		String[] clist = loadcardarray();

		try {
		   for (int i = 0; i < clist.length; i++)
		   {
			   //don't include empty or blank values
			   if(clist[i] == null || clist[i].trim().equals("")){
				   continue;
			   }
			   list.add(clist[i]); 
			   
		   }
		} catch (Exception e) {
			
		}

		 
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
		 		android.R.layout.simple_spinner_item, list);

		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);

		// This activity receives selections, so each pick lands in DIR_CARD before the button is
		// pressed.
		spinner.setOnItemSelectedListener(this);
	
	}
		
	
	/**
	 * Long toast, used for the enough-space notice.
	 */
	private void tmsg(String message){
		
		CharSequence text = message;
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}

	/**
	 * With no selection, DIR_CARD keeps its previous value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

		
	}
	
}
