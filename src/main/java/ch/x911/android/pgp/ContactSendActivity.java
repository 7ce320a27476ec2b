/*
 * Lets the user pick, from the member list passed in, the recipients to send files to, and returns
 * them to the calling activity. onCreate parses the MEMBERRECIPLIST extra into email rows for a
 * multiple-choice list. Every touch is also fed to a SimpleGestureFilter, so a right swipe checks
 * all rows, a left swipe unchecks them, and a double tap acts like the send button. The button and
 * the double tap both go through sendfiles, which refuses an empty selection, asks for
 * confirmation, and on Yes returns the checked addresses as JSON under CONTACTS.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

// =============================================================================================================
// ====================================== LIST OF CONTACTS SELECTION - START ===================================
// =============================================================================================================
public class ContactSendActivity extends FragmentActivity implements View.OnClickListener,
		SimpleGestureFilter.SimpleGestureListener {

	/**
	 * Created in onCreate, before dispatchTouchEvent can pass it any event.
	 */
	private SimpleGestureFilter detector; // === FOR GESTURES ===
	/**
	 * Raw JSON text of member objects with an "email" key, taken from the intent extra of the same
	 * name.
	 */
	private String MEMBERRECIPLIST = ""; // MEMBERS WITHIN X911 FOR THE NEW MESSAGE
	/**
	 * Set by setlistcontacts in both branches of onCreate, so getcheckedlistcontacts has an
	 * adapter to map checked positions to addresses.
	 */
	ArrayAdapter<String> listadapter = null;

	// =======================================================================================================
	// =========================================== ONCREATE - START ==========================================
	// =======================================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactsend);

		final ActionBar actionBar = getActionBar();
		actionBar.setTitle("Select File Recipients");
		actionBar.setDisplayHomeAsUpEnabled(true);

		((Button) findViewById(R.id.btnsendcontact)).setOnClickListener(this);

		// == DEFINE GESTURE ==
		detector = new SimpleGestureFilter(this, this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			MEMBERRECIPLIST = extras.getString("MEMBERRECIPLIST");

			// Starts empty so that a missing or malformed extra yields an empty list instead of an
			// exception.
			JSONArray membersjson = new JSONArray();
			try {
				membersjson = new JSONArray(MEMBERRECIPLIST);
			} catch (Exception e) {
			}

			// An entry that fails to parse is skipped, and the unused slots are cut off the end.
			String thelist[] = new String[membersjson.length()];
			// n counts only entries that were read: with 3 objects where the middle one lacks
			// "email", rows 0 and 1 get the first and third addresses and copyOf keeps 2.
			int n = 0;
			for (int ix = 0; ix < membersjson.length(); ix++) {
				JSONObject eachone = null;
				try {
					eachone = membersjson.getJSONObject(ix);
					thelist[n] = eachone.getString("email");
					n++;
				} catch (Exception e) {
				}
			}

			setlistcontacts(java.util.Arrays.copyOf(thelist, n));

		} else {
			// Without extras the list still gets an adapter, just an empty one.
			setlistcontacts(new String[0]);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the Up arrow closes the screen; every item is reported as handled.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return true;
	}

	// =======================================================================================================
	// =========================================== ONCLICK - START ===========================================
	// =======================================================================================================
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnsendcontact) {
			this.sendfiles();
		}

	}

	// ERROR MESSAGE
	private void errmsg(String msg) {
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("******* ERROR *******");
		builder.setMessage(msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.show();
	}

	private String[] getcheckedlistcontacts() {
		// Collects the text of rows whose checked value is true, in ascending position order; rows
		// unchecked after being checked stay in the sparse array as false and are skipped.
		ListView listview = (ListView) findViewById(R.id.listcontactpick);
		SparseBooleanArray checked = listview.getCheckedItemPositions();
		ArrayList<String> selectedcontacts = new ArrayList<String>();
		for (int i = 0; i < checked.size(); i++) {
			int posn = checked.keyAt(i);
			if (checked.valueAt(i)) {
				selectedcontacts.add(listadapter.getItem(posn));
			}
		}

		String[] outputStrArr = new String[selectedcontacts.size()];
		for (int i = 0; i < selectedcontacts.size(); i++) {
			outputStrArr[i] = selectedcontacts.get(i);
		}
		return outputStrArr;
	}

	private void setlistcontacts(String thelist[]) {
		ListView listcontacts = (ListView) findViewById(R.id.listcontactpick);
		listadapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, thelist);
		// Multiple choice mode lets several rows be checked and is the state the swipe handlers
		// change.
		listcontacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		if (thelist.length == 0) {
			listadapter.clear();
		}
		listcontacts.setAdapter(listadapter);
	}

	// ==================================================================================================================
	// ================================= START = Gestures
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// *** GESTURES ***
		// Call onTouchEvent of SimpleGestureFilter class
		detector.onTouchEvent(me);
		// Passing the event on after the detector has seen it keeps normal list taps and checkbox
		// toggles working alongside the gestures.
		return super.dispatchTouchEvent(me);
	}

	@Override
	public void onSwipe(int direction) {
		ListView listcon = (ListView) findViewById(R.id.listcontactpick);
		// Any other direction reported by the filter falls through with no action.
		switch (direction) {
		case SimpleGestureFilter.SWIPE_RIGHT:
			// setItemChecked changes the same checked-position state that getcheckedlistcontacts
			// later reads.
			for (int ix = 0; ix < listcon.getCount(); ix++) {
				listcon.setItemChecked(ix, true);
			}
			this.fmsg("SWIPE RIGHT = CHECKING ALL");
			break;
		case SimpleGestureFilter.SWIPE_LEFT:
			for (int ix = 0; ix < listcon.getCount(); ix++) {
				listcon.setItemChecked(ix, false);
			}
			this.fmsg("SWIPE LEFT = UN-CHECKING ALL");
			break;
		}
	}

	@Override
	public void onDoubleTap() {
		// Shows the toast, then follows the same path as the send button, including the
		// empty-selection check and the confirmation dialog.
		this.fmsg("DOUBLE TAPPED SCREEN\n\nSO SENDING FILES NOW...");
		this.sendfiles();
	}

	private void sendfiles() {
		// An empty selection shows the error without opening the dialog; the rows are read again
		// when Yes is pressed.
		if (getcheckedlistcontacts().length == 0) {
			this.errmsg("YOU DID NOT SELECT ANY CONTACTS TO SEND FILES TO. CHECK OFF CONTACTS IN THE LIST THAT YOU WISH TO SEND THE FILES TO FIRST.");
			return;
		}

		final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ContactSendActivity.this);
		alertDialogBuilder.setTitle("SEND FILES?");
		alertDialogBuilder.setMessage("SEND THE FILES TO CHECKED CONTACTS NOW?");
		alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
				JSONArray contactjson = new JSONArray();
				String[] thelist = getcheckedlistcontacts(); // CAN GET MULTIPLE CHECKS
				// Each checked row becomes one {"email": row} object in the array.
				for (int ix = 0; ix < thelist.length; ix++) {
					try {
						JSONObject eachone = new JSONObject();
						eachone.put("email", thelist[ix]);
						contactjson.put(eachone);
					} catch (Exception e) {
					}
				}
				Intent intent = new Intent();
				// The caller receives the JSON array text under CONTACTS along with RESULT_OK.
				intent.putExtra("CONTACTS", contactjson.toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int arg1) {
			}
		}).show();
	}

	// *** TOAST MESSAGE
	private void fmsg(String msg) {
		// Short toast used for gesture feedback, built on the application context.
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

}
