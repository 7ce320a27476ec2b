/*
 * Shows the sent items passed in as a JSON array and returns the user's choice to the calling
 * activity through setResult. onCreate rejects a missing, unparsable or empty SENTLIST extra with
 * a toast and finish. Otherwise setlist turns each object into a SentModel and setadapter binds
 * that array to the list view. Row taps and right or left swipes change the selected flag on these
 * shared models. The refresh item returns ACTION REFRESH. The delete item collects the checked ids
 * into IDLISTJSON and, after a confirmation dialog, returns ACTION DELETE with SENTIDS.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import ch.x911.android.pgp.lib.json.JSONUtil;

public class SentActivity extends FragmentActivity implements View.OnClickListener, SimpleGestureFilter.SimpleGestureListener { 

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
	/**
	 * Rebuilt by getidsjson on each delete request as an array of objects with one id field each;
	 * it stays null until then.
	 */
	private JSONArray IDLISTJSON = null;
	/**
	 * dispatchTouchEvent feeds it every touch, and it calls back onSwipe and onDoubleTap.
	 */
	private SimpleGestureFilter detector;
	
	/**
	 * The adapter and list share one array, so flags changed on list entries are what the rows
	 * show after setadapter.
	 */
	SentAdapter listadapter = null;
	/**
	 * Starts empty, so loops over it run zero times until setlist fills it.
	 */
	private SentModel[] list = {};
	
	
	public void onClick(View v) {
		           
			//get the privates directory
			DIR_APP = getFilesDir().getAbsolutePath();

	}



	
	
/**************************************************************************************************** 
 * menu
 * 
 ***************************************************************************************************/ 	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		Intent data = new Intent();
		
		switch (item.getItemId()) {
		
		// Refresh sends no ids; the calling activity only sees ACTION REFRESH.
		case R.id.action_sentrefresh:
			data.putExtra("ACTION", "REFRESH");
			setResult(Activity.RESULT_OK, data);
			finish();
			return true;

		
		case R.id.action_sentdel:
			data.putExtra("ACTION", "DELETE");
			
			//go thru checkeds and create idlist
			getidsjson();
			
			// getidsjson has just rebuilt the array, so a length of zero means no row is checked,
			// and nothing is returned.
			if(IDLISTJSON.length() == 0){
				errmsg("YOU DID NOT SELECT ANY SENT ITEMS TO DELETE! CHECK THE BOX OF ITEMS TO DELETE.\n\nSWIPE TO RIGHT CHECKS ALL.\n\nSWIPE LEFT UNCHECKS ALL.");
				return true;
			}
			
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("DELETE SENT ITEMS?");
            builder.setMessage("DELETE THE CHECKED SENT ITEMS?");
            // Only Yes reaches delsent, which carries the ids out. No leaves the activity open
            // with the checks intact.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            	@Override
                public void onClick(DialogInterface arg0, int arg1) {
    				delsent();
    				fmsg("DIRECTLY DELETING FROM SERVER");
                }
        	});

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            	@Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
        	}).show();

            
			
			break;
			
		case android.R.id.home:
	        finish();
	        break;
	        
		}
		return true;
	}


	
	/**
	 * Returns the checked ids as one JSON string, such as [{"id":7},{"id":12}] when the rows with
	 * ids 7 and 12 are checked, then closes the activity.
	 */
	private void delsent(){
		
		Intent data = new Intent();
		data.putExtra("ACTION", "DELETE");
		data.putExtra("SENTIDS", IDLISTJSON.toString());
		setResult(Activity.RESULT_OK, data);
		finish();
		
	}
	
	
	/**
	 * Scans list in order and adds one object per selected model, so the ids follow list order,
	 * and an id that appears twice in the data is added twice.
	 */
	private void getidsjson(){
		
		JSONUtil u = new JSONUtil();
		IDLISTJSON = new JSONArray();
		JSONObject json = null;
		
		//go thru the list of sent items and get the checkeds
		for(int i = 0; i < list.length; i++){
			if(list[i].selected){
				
				json = new JSONObject();
				u.put(json, "id", list[i].id);
				IDLISTJSON.put(json);
		
			}
		}
	}
	
	
/**************************************************************************************************** 
 * onCreate
 * 
 ***************************************************************************************************/ 		
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_sent);
		ActionBar actionBar = getActionBar();
        actionBar.setTitle("Sent");
        actionBar.setDisplayHomeAsUpEnabled(true);


		//set up the list of sent items, a click toggles the checked state
		ListView lv = (ListView) findViewById(R.id.listsent);
		lv.setClickable(true);
		lv.setFastScrollEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						SentModel model = (SentModel) parent.getItemAtPosition(position);
	
						if(model.selected){      //change status to opposite
							model.selected = false;
						}
						else {
							model.selected = true;
						}

						//re-fetch the entry on selected changed and update selected state.
						//grap the ViewHolder attached as the tag of the layout and assign
						//it to holder.
						SentAdapter.ViewHolder holder = (SentAdapter.ViewHolder) v.getTag();
						// The model came from the adapter's array, which is list itself, so this
						// stores the same object back. The setChecked that follows also fires the
						// checkbox listener, which writes the same value into the model tagged in
						// getView.
						list[position] = model;
						//set the state of the checkbox with model.selected
						holder.checkbox.setChecked(model.selected);
						//tag this checkbox with the model which now has the correct state
						holder.checkbox.setTag(model);
			}
		});

		// Gestures are caught before the list view handles them; see dispatchTouchEvent.
		detector = new SimpleGestureFilter(this,this);
  
		
		// SENTLIST is parsed here only to reject missing, invalid or empty input. setlist parses
		// it again to build the models.
		Bundle extras = getIntent().getExtras();
		//save the json
		if (extras != null) {
		       //get the string json
			JSON = extras.getString("SENTLIST");
			try{
				JSONArray jsr = new JSONArray(JSON);
				if(jsr.length() == 0){
					fmsg("SENT EMPTY!");
					finish();
					return;
				}
			}
			catch (Exception e) {
				fmsg("SENT EMPTY!");
				finish();
				return;
			}	
		}
		else {
			fmsg("SENT EMPTY!");
			finish();
			return;
		}
		
		setlist();
		
	}

/**************************************************************************************************** 
 *  set the list
 * 
 ***************************************************************************************************/ 	
	private void setlist(){
		
		JSONArray jsr;
		try{
			
		// Each object needs id, email, read, filename, datetran and filesize. Row numbers start at
		// 1, and read "read" with filename "a.txt" gives the file text "READ a.txt".
		jsr = new JSONArray(JSON);
		if(jsr.length() > 0){	
		
			list = new SentModel[jsr.length()];
			
			JSONObject jso;
			for (int i = 0; i < jsr.length(); i++) {
				   jso = jsr.getJSONObject(i);
				   list[i] = new SentModel(i + 1, jso.getLong("id"), jso.getString("email"), jso.getString("read").toUpperCase() + " " + jso.getString("filename"), jso.getString("datetran"), jso.getLong("filesize"));
			}

		}

		} catch (Exception e) {

		}
		
		setadapter();
		
	}
	
	
	/**
	 * Creates a fresh adapter over the current array on each call, which is how swipes redraw
	 * every checkbox. Multiple-choice mode is set before binding.
	 */
	private void setadapter(){
		listadapter = new SentAdapter(this, list);
		
	    if (list.length == 0) {
	    	listadapter.clear();
	    }
		
		ListView lv = (ListView) findViewById(R.id.listsent);
	    lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    
		lv.setAdapter(listadapter);
		
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflates the refresh and delete actions that onOptionsItemSelected handles.
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.sent_activity_actions, menu);
	    return super.onCreateOptionsMenu(menu);
	}

	
	private void tmsg(String message){
		
		CharSequence text = message;
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}

	/**
	 * Short toast for status notes; the SENT EMPTY notice appears just before the activity closes.
	 */
	private void fmsg(String message){
		
		CharSequence text = message;
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}

	
	
	/**
	 * Every touch goes to the gesture filter first and then to normal dispatch, so swipes over the
	 * list reach the detector while the rows still get their taps.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){

	 // Call onTouchEvent of SimpleGestureFilter class
	 this.detector.onTouchEvent(me);
	 return super.dispatchTouchEvent(me);
	 
	}

	@Override
	public void onSwipe(int direction) {
	 // Only swipes right and left are handled; other gestures are ignored.
	 switch (direction) {
	  
	  case SimpleGestureFilter.SWIPE_RIGHT:
	  
	   	//checkall
	   	for (int c = 0; c < list.length; c++){
	   		// Flags are set on the models directly, and setadapter then rebinds so every visible
	   		// checkbox redraws from them.
	   		list[c].selected = true;
	   	}
	    setadapter();

	    fmsg("SWIPE RIGHT = CHECKING ALL");
	    
	    break;
	  case SimpleGestureFilter.SWIPE_LEFT:
	   
	    //uncheckall
	   	for (int c = 0; c < list.length; c++){
	   		list[c].selected = false;
	   	}
	    // Same rebinding as for a right swipe, now with every flag cleared.
	    setadapter();
	    
	    
	    fmsg("SWIPE LEFT = UN-CHECKING ALL");
	   
	   break;
	  
	 }
	 
	}

	@Override
	public void onDoubleTap() {
		// The same text appears twice, as a short toast and as an error dialog.
		fmsg("DOUBLE TAPPED SCREEN\n\nCANNOT VIEW CHECKED ITEMS. BUT YOU CAN DELETE THEM IF YOU PRESS THE DELETE ICON AT TOP OF SCREEN.");
		errmsg("DOUBLE TAPPED SCREEN\n\nCANNOT VIEW CHECKED ITEMS. BUT YOU CAN DELETE THEM IF YOU PRESS THE DELETE ICON AT TOP OF SCREEN.");
	}
	
	
	/**
	 * Dialog titled as an error, whose OK button only dismisses it. It is used for the
	 * empty-delete and double-tap notices.
	 */
	private void errmsg(String msg){
		
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("******* ERROR *******");
        builder1.setMessage(msg);
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int id) {
        		//do nothing here
            }
        });

        builder1.show();
        
	}
	
	
	

}
