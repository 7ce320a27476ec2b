/*
 * Lists inbox entries passed in as a JSON array string under the "JSON" extra and returns the
 * user's choice to the calling activity. Each array entry becomes an InboxModel in the list field,
 * shown through an InboxAdapter. Tapping a row toggles its selected flag, a right or left swipe
 * checks or clears all, and a double tap acts as View. The View, Save and Delete actions finish
 * with RESULT_OK and an intent carrying "ACTION" and the selected ids as a long array under
 * "INBOXIDS"; Refresh sends only the action, and Delete asks for confirmation first.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class InboxActivity extends FragmentActivity 
    implements View.OnClickListener, SimpleGestureFilter.SimpleGestureListener {

   private String KEYSTORE = "";
   private String HELPFILE = "";
   private String LICENSEFILE = "";
   private String JSON = "";
   private String SES = "";
   private String EMAIL = "";
   private String DIR_CARD = "";
   private String DIR_APP = "";
   private String DIR_KEY = "";
   private String DIR_WORK = "";
   private String DIR_NET = "";
   private String DIR_TEMP = "";
   
   private SimpleGestureFilter detector;
   InboxAdapter listadapter = null;
   /**
    * Shared by the adapter, the selection code and the swipe handlers; it starts empty, so their
    * loops run zero times if parsing never fills it.
    */
   private InboxModel[] list = {};
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_inbox);
      ActionBar actionbar = getActionBar();
      actionbar.setTitle("Inbox");
      actionbar.setDisplayHomeAsUpEnabled(true);
      ListView inboxlist = (ListView) findViewById(R.id.listinbox);
      inboxlist.setClickable(true);
      inboxlist.setFastScrollEnabled(true);
      inboxlist.setOnItemClickListener(
         new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, 
                                    final View view, 
                                    int position, 
                                    long id) {
            	parse_check(parent, view, position, id);
            }
         });
      // Gesture events reach the detector only through dispatchTouchEvent below.
      detector = new SimpleGestureFilter(this, this);
      Bundle extras = this.getIntent().getExtras();
      if (extras != null) {
      	 JSON = extras.getString("JSON");
	      	// Parsed here only to reject an empty or unparseable inbox with a toast and finish;
	      	// setlist parses the string again to build the rows.
	      	int listsize = 0;
	      	try {
	      		JSONArray jsonarray = new JSONArray(JSON);
	      		listsize = jsonarray.length();
	    		if (listsize == 0) {
	    			fmsg("INBOX EMPTY!");
	    		 	finish();
	    			return;
	    		}
	      	} catch (Exception e) {
	      		 fmsg("INBOX EMPTY!");
                 finish();
                 return;
	      	}		
          setlist();
      } else {
    	 // Without extras there is nothing to show, so the screen closes without calling
    	 // setResult.
    	 fmsg("INBOX EMPTY!");
       	 finish();
      }
   }

   @Override
   public void onClick(View v) {
      DIR_APP = getFilesDir().getAbsolutePath();
      
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // One intent serves every branch, and each branch sets its own ACTION value before returning
      // it.
      Intent intent = new Intent();
      switch (item.getItemId()) {
         case android.R.id.home:
            finish();
            return true;
         case R.id.action_inboxview:
            intent.putExtra("ACTION", "VIEW");
            long[] myidv = getids();
            // An empty selection keeps the screen open with an explanation instead of returning no
            // ids.
            if (myidv.length == 0) {
            	errmsg("YOU DID NOT SELECT ANY INBOX ITEMS TO VIEW! " + 
                       "CHECK THE BOX OF ITEMS YOU WISH TO VIEW." + 
                       "\n\n" + 
                       "SWIPE TO RIGHT CHECKS ALL." + 
                       "\n\n" + 
                       "SWIPE LEFT UNCHECKS ALL.");
            	return true;
            }
            fmsg("DOWNLOADING INTO NET DIRECTORIES, DECRYPTING AND VIEWING");
            intent.putExtra("INBOXIDS", myidv);
            setResult(RESULT_OK, intent);
            finish();
            return true;
         case R.id.action_inboxsave:
             intent.putExtra("ACTION", "SAVE");
             long[] myids = getids();
             if (myids.length == 0) {
            	errmsg("YOU DID NOT SELECT ANY INBOX ITEMS TO SAVE! " + 
                       "CHECK THE BOX OF ITEMS YOU WISH TO SAVE." + 
                       "\n\n" + 
                       "SWIPE TO RIGHT CHECKS ALL." + 
                       "\n\n" + 
                       "SWIPE LEFT UNCHECKS ALL.");
            	return true;
             }
             fmsg("DOWNLOADING INTO NET DIRECTORIES AND DECRYPTING");
             intent.putExtra("INBOXIDS", myids);
             setResult(RESULT_OK, intent);
             finish();
         	 return true;    
         // Refresh returns no ids; the caller gets only the action.
         case R.id.action_inboxrefresh:
         	intent.putExtra("ACTION", "REFRESH");
            setResult(RESULT_OK, intent);
        	finish();
            return true;          
         case R.id.action_inboxdel:
         	intent.putExtra("ACTION", "DELETE");
         	long[] myidsd = getids();
            if (myidsd.length == 0) {
            	errmsg("YOU DID NOT SELECT ANY INBOX ITEMS TO DELETE! " + 
                       "CHECK THE BOX OF ITEMS TO DELETE." + 
                       "\n\n" + 
                       "SWIPE TO RIGHT CHECKS ALL." + 
                       "\n\n" + 
                       "SWIPE LEFT UNCHECKS ALL.");
            	return true;
            } else {
            	final Context context = this;
            	AlertDialog.Builder alert = new AlertDialog.Builder(context);
       	        alert.setTitle("DELETE FILES?");
       	        alert.setMessage("DELETE THE CHECKED INBOX FILES?");
       	        // Only Yes returns the result and closes the screen; No just dismisses the dialog
       	        // and leaves the selection as it was.
       	        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            	  	delfiles();
	            	  	fmsg("DIRECTLY DELETING FROM SERVER");
	            	}
	            });
	            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
         	    	public void onClick(DialogInterface dialog, int whichButton) {
         	            // Canceled.
         	    	}
         	    });
	            alert.show();
        	}
            // Returns before the dialog is answered; the result is sent later, from delfiles.
            return true;
      }
      return true;
   }

    /**
     * Collects the ids again when Yes is pressed, so the result matches the selection at that
     * moment.
     */
    private void delfiles() {
    	Intent intent = new Intent();
    	intent.putExtra("ACTION", "DELETE");
        long[] passids = getids();
        intent.putExtra("INBOXIDS", passids);
        setResult(RESULT_OK, intent);
        finish();
    }
    
	/**
	 * Works in two passes: the first counts selected entries to size the array, the second fills
	 * it in list order. For example, flags true, false, true over ids 5, 7, 9 give [5, 9]. With
	 * nothing selected it returns an empty array, which every caller tests for.
	 */
	private long[] getids() {
		int nummarked = 0;
		for (int x = 0; x < list.length; x++) {
			if (list[x].selected == true) {
				nummarked = nummarked + 1;
			}
		}
		long[] myids = new long[nummarked];
		if (nummarked > 0) {
			int z = 0;
			for (int x = 0; x < list.length; x++) {
				if (list[x].selected) {
					myids[z] = list[x].id;
					z++;
				}
			}
		}
		return(myids);
	}
    
	/**
	 * Expects each object to carry id, email, filename, datetran and filesize. The array is sized
	 * for every entry, n counts those that parse, and copyOf trims it to n, so rows are numbered
	 * 1..n without gaps: three entries whose second lacks "email" give two models numbered 1 and
	 * 2. If the outer parse fails or the array is empty, list keeps its earlier value, and the
	 * adapter is rebuilt either way.
	 */
	private void setlist() {
        try {
        	JSONArray jsonarray = new JSONArray(JSON);
        	if (jsonarray.length() > 0) {
        		list = new InboxModel[jsonarray.length()];
        		int n = 0;
        		for (int x = 0; x < jsonarray.length(); x++) {
        			// an entry lacking a field or of a wrong type is skipped
        			try {
        			JSONObject jobj = jsonarray.getJSONObject(x);
        			list[n] = new InboxModel(n+1,
                                             jobj.getLong("id"),
                                             jobj.getString("email"),
                                             jobj.getString("filename"),
                                             jobj.getString("datetran"),
                                             jobj.getLong("filesize"));
        			n++;
        			} catch (Exception e) {}
        		}
        		list = java.util.Arrays.copyOf(list, n);
        	}
        } catch (Exception e) {
        	// parse errors are ignored
        }
        setadapter();
	} 	

	/**
	 * Creates a new adapter over the current list on each call, which is how a swipe repaints
	 * every checkbox from the models' flags.
	 */
	private void setadapter() {
		listadapter = new InboxAdapter(this, list);
		if ((list == null) || (list.length == 0)) {
			listadapter.clear();
		}
        ListView listv = (ListView) findViewById(R.id.listinbox);
        listv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listv.setAdapter(listadapter);
	}

    /**
     * Toggles the tapped entry's selected flag and pushes the new state to the row's checkbox.
     * setChecked fires the adapter's listener, which writes the same value back into the tagged
     * model, so the flag and the box stay equal. A row tap is the only way to change a single
     * entry, since the adapter makes the checkbox unclickable.
     */
    private void parse_check(AdapterView<?> myadap, 
                             final View myview,
                             int pos, 
                             long id) 
    {
    	InboxModel somemodel = (InboxModel) myadap.getItemAtPosition(pos);
    	if (somemodel.selected == true) {
    		somemodel.selected = false;
    	} else {
    		somemodel.selected = true;
    	}

		InboxAdapter.ViewHolder holder = (InboxAdapter.ViewHolder) myview.getTag();
		list[pos] = somemodel;
		holder.checkbox.setChecked(somemodel.selected);
		holder.checkbox.setTag(somemodel);
    }
 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.inbox_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

    private void tmsg(String msg) {
	    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void fmsg(String msg) {
	    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
	
    /**
     * Every touch event goes to the gesture detector first and is then dispatched as usual, so
     * swipes over the list are seen while taps still reach the rows.
     */
    @Override 
    public boolean dispatchTouchEvent(MotionEvent me) { 
       this.detector.onTouchEvent(me); 	
       return super.dispatchTouchEvent(me);
    }
	
    /**
     * Directions other than left and right are ignored.
     */
    @Override
    public void onSwipe(int direction) {
       switch(direction) {
       case SimpleGestureFilter.SWIPE_RIGHT:
    	   for (int x = 0; x < list.length; x++) {
			   list[x].selected = true;
    	   }
    	   setadapter();
    	   fmsg("SWIPE RIGHT = CHECKING ALL");
           break;
       case SimpleGestureFilter.SWIPE_LEFT:
    	   for (int x = 0; x < list.length; x++) {
			   list[x].selected = false;
    	   }
    	   setadapter();
    	   fmsg("SWIPE LEFT = UN-CHECKING ALL");
           break;
       }
    }

	@Override
	public void onDoubleTap() {
       // The toast appears before the selection is checked, so it shows even when nothing is
       // selected.
       fmsg("DOUBLE TAPPED SCREEN" + 
	                "\n\n" + 
	                "VIEWING CHECKED FILES");
       long[] myidv = this.getids();
       if (myidv.length == 0) {
    	  errmsg("YOU DID NOT SELECT ANY INBOX ITEMS TO VIEW! " + 
       		     "CHECK THE BOX OF ITEMS YOU WISH TO VIEW. " + 
       		     "SWIPE TO RIGHT CHECKS ALL. SWIPE LEFT UNCHECKS ALL.");
    	  return;
       } else {
    	  Intent intent = new Intent();
    	  intent.putExtra("ACTION", "VIEW");
    	  intent.putExtra("INBOXIDS", myidv);
    	  setResult(RESULT_OK, intent);
    	  finish();
       }
	}
	
	/**
	 * Shows a modal alert whose OK button only dismisses it, leaving the screen as it was.
	 */
	private void errmsg(String txterr) {
        AlertDialog.Builder dialogeb = new AlertDialog.Builder(this);
        dialogeb.setTitle("******* ERROR *******");
        dialogeb.setMessage(txterr);
        dialogeb.setPositiveButton("OK", 
        	new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			return;
        	    }
        	});
        dialogeb.show();
	} 
	
}
