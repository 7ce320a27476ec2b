/*
 * Shows the message's recipients as a multiple-choice list and returns the user's choice to the
 * calling activity through setResult. onCreate parses three JSON arrays from the intent extras
 * (members, added, email-only) into display rows, prefixing added entries with "Unauthorized " and
 * email-only entries with "Unregistered ", and passes them to setlistcontacts, which installs
 * listadapter. Each of the three buttons produces its own result: add returns a typed address,
 * delete returns the checked rows, and email returns the checked unregistered addresses. Delete
 * and email read the checked rows back through getcheckedlistcontacts and ask for confirmation in
 * a dialog before finishing.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

// =============================================================================================================
// ====================================== LIST OF CONTACTS SELECTION - START ===================================
// =============================================================================================================
public class ContactActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Raw JSON text from the intent extra of the same name; onCreate and email2id parse it as an
	 * array of objects with an "email" key, and email2id also reads "id".
	 */
	private String MEMBERRECIPLIST = ""; // MEMBERS WITHIN X911 FOR THE NEW MESSAGE
	/**
	 * Raw JSON text from the intent; its entries are listed with the "Unauthorized " prefix.
	 */
	private String ADDEDRECIPLIST = ""; // ADDED POTENTIAL NON-MEMBERS WITHIN X911 FOR THE NEW MESSAGE BY THE USER
	/**
	 * Raw JSON text from the intent; its entries are listed with the "Unregistered " prefix, which
	 * the email button later strips off again.
	 */
	private String EMAILRECIPLIST = ""; // FOR EMAIL RECIPIENTS WHO ARE NOT MEMBERS WITHIN X911 FOR THE NEW MESSAGE
	/**
	 * Built by setlistcontacts from the display rows; getcheckedlistcontacts maps checked
	 * positions back to row text through it, and it stays null if onCreate got no extras.
	 */
	ArrayAdapter<String> listadapter = null;

	// =======================================================================================================
	// =========================================== ONCREATE - START ==========================================
	// =======================================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);

		final ActionBar actionBar = getActionBar();
		actionBar.setTitle("Contacts");
		actionBar.setDisplayHomeAsUpEnabled(true);

		((Button) findViewById(R.id.btncontactadd)).setOnClickListener(this);
		((Button) findViewById(R.id.btncontactdel)).setOnClickListener(this);
		((Button) findViewById(R.id.btncontactemail)).setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		// With no extras the list is never filled and the three fields keep their empty strings.
		if (extras != null) {
			MEMBERRECIPLIST = extras.getString("MEMBERRECIPLIST");
			ADDEDRECIPLIST = extras.getString("ADDEDRECIPLIST");
			EMAILRECIPLIST = extras.getString("EMAILRECIPLIST");

			// Each array starts empty, so a missing or malformed extra, whose parse failure is
			// swallowed below, just adds no rows.
			JSONArray membersjson = new JSONArray();
			try {
				membersjson = new JSONArray(MEMBERRECIPLIST);
			} catch (Exception e) {
			}

			JSONArray addedjson = new JSONArray();
			try {
				addedjson = new JSONArray(ADDEDRECIPLIST);
			} catch (Exception e) {
			}

			JSONArray emailsjson = new JSONArray();
			try {
				emailsjson = new JSONArray(EMAILRECIPLIST);
			} catch (Exception e) {
			}

			// Sized for every entry of all three arrays, e.g. 2 members, 1 added and 0 emails give
			// 3 slots; i counts only entries that were read, so rows fill in the order members,
			// added, email-only with no gaps.
			String thelist[] = new String[membersjson.length() + addedjson.length() + emailsjson.length()];
			int i = 0;
			for (int ix = 0; ix < membersjson.length(); ix++) {
				JSONObject eachone = null;
				try {
					eachone = membersjson.getJSONObject(ix);
					// i advances only after getString succeeds, so an entry that is not an object
					// or has no "email" leaves its slot to the next entry.
					thelist[i] = eachone.getString("email");
					i++;
				} catch (Exception e) {
				}
			}

			for (int ix = 0; ix < addedjson.length(); ix++) {
				JSONObject eachone = null;
				try {
					eachone = addedjson.getJSONObject(ix);
					thelist[i] = "Unauthorized " + eachone.getString("email");
					i++;
				} catch (Exception e) {
				}
			}

			for (int ix = 0; ix < emailsjson.length(); ix++) {
				JSONObject eachone = null;
				try {
					eachone = emailsjson.getJSONObject(ix);
					// The prefix word is 12 letters long, and the email button relies on that
					// length when it strips the prefix.
					thelist[i] = "Unregistered " + eachone.getString("email");
					i++;
				} catch (Exception e) {
				}
			}

			// The slots of entries that failed to parse are cut off the end.
			setlistcontacts(java.util.Arrays.copyOf(thelist, i));

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the action-bar Up arrow is acted on; returning true marks every menu selection as
		// handled.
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
		if (v.getId() == R.id.btncontactadd) {
			EditText txtembox = (EditText) findViewById(R.id.txtemailcontact);
			String EMAIL = txtembox.getText().toString();
			// A blank or whitespace-only field gets its own message before the format check runs.
			if (EMAIL.trim().equals("")) {
				this.errmsg("YOU DID NOT ENTER AN EMAIL ADDRESS.");
				return;
			}

			// The check runs on the untrimmed text and EMAIL_ADDRESS must match the whole string,
			// so surrounding spaces make an otherwise good address fail.
			if (!(isEmailValid(EMAIL))) {
				this.errmsg("ERROR - THE EMAIL ADDRESS " + EMAIL + " IS NOT A VALID EMAIL ADDRESS");
				return;
			}

			Intent intent = new Intent();
			// The add result carries DELETE false and the typed address under EMAIL as a String;
			// the email branch reuses the EMAIL key for a boolean.
			intent.putExtra("DELETE", false); // ADD
			intent.putExtra("EMAIL", EMAIL);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v.getId() == R.id.btncontactemail) {
			// The empty-selection check happens before the dialog; the checked rows are read again
			// when Yes is pressed.
			if (getcheckedlistcontacts().length == 0) {
				this.errmsg("YOU DID NOT SELECT ANY CONTACTS TO EMAIL A REQUEST FOR THEM TO SIGN UP ON XTREME-911. CHECK OFF CONTACTS IN THE LIST TO EMAIL FIRST.");
				return;
			}
			final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ContactActivity.this);
			alertDialogBuilder.setTitle("REQUEST CONTACTS SIGN UP?");
			alertDialogBuilder.setMessage("EMAIL CHECKED CONTACTS NOW AND REQUEST THAT THEY SIGN UP ON XTREME-911?");
			alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
					JSONArray emailjson = new JSONArray();
					String[] thelist = getcheckedlistcontacts();
					for (int iy = 0; iy < thelist.length; iy++) {
						try {
							String checklowerunreg = thelist[iy].trim().toLowerCase();
							// Every checked row must begin with the unregistered prefix; a single
							// other row shows the error and returns before setResult, so nothing
							// is returned and the activity stays open.
							if (checklowerunreg.indexOf("unregistered") != 0) {
								errmsg("ONE OR MORE OF THE CONTACTS THAT YOU SELECTED TO EMAIL SIGN UP REQUESTS TO ALREADY REGISTERED.\nCHECK ONLY UNREGISTERED CONTACTS AND TRY AGAIN.");
								return;
							}
							JSONObject ij = new JSONObject();
							String str2 = checklowerunreg.substring(12).trim();
							ij.put("email", str2);
							emailjson.put(ij);
						} catch (Exception e) {
						}
					}
					Intent intent = new Intent();
					// Here EMAIL is a boolean flag, and the addresses travel as a JSON array of
					// {"email": ...} objects under EMAILCONTACT.
					intent.putExtra("EMAIL", true); // SEND EMAILS
					intent.putExtra("EMAILCONTACT", emailjson.toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			// No only closes the dialog and leaves the checks as they were.
			alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
				}
			}).show();
		} else if (v.getId() == R.id.btncontactdel) {

			if (getcheckedlistcontacts().length == 0) {
				this.errmsg("YOU DID NOT SELECT ANY CONTACTS TO DELETE. CHECK OFF CONTACTS IN THE LIST TO DELETE FIRST.");
				return;
			}

			final android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ContactActivity.this);
			alertDialogBuilder.setTitle("DELETE CONTACTS?");
			alertDialogBuilder.setMessage("DELETE CHECKED CONTACTS NOW?");
			alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
					JSONArray delconjson = new JSONArray();
					String[] thelist = getcheckedlistcontacts();
					for (int iy = 0; iy < thelist.length; iy++) {
						try {
							// The row text goes out as displayed, so added and email-only rows
							// keep their "Unauthorized " or "Unregistered " prefix in the email
							// value.
							String email = thelist[iy];
							JSONObject delembox = new JSONObject();
							delembox.put("email", email);
							delconjson.put(delembox);
						} catch (Exception e) {
						}
					}
					Intent intent = new Intent();
					// DELETE true tells this result apart from the add result, which carries
					// DELETE false.
					intent.putExtra("DELETE", true); // DELETE
					intent.putExtra("DELCONTACT", delconjson.toString());
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
				}
			}).show();
		}

	}

	// =======================================================================================================
	// ========================================== MISC METHODS ===============================================
	// =======================================================================================================
	// CHECK IF VALID EMAIL ADDRESS
	boolean isEmailValid(CharSequence email) {
		// matches() requires the whole input to fit the platform's address pattern, not just a
		// part of it.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	// ERROR MESSAGE
	private void errmsg(String msg) {
		// The dialog does not block, so callers return right after showing it; OK only dismisses
		// it.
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
		ListView listview = (ListView) findViewById(R.id.listcontacts);
		// The sparse array can also hold positions whose value turned false when unchecked, so
		// only true values are kept; keys come out in ascending position order.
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

	// *** CONVERT MEMBER ADDRESSBOOK EMAIL FROM CONTACT CHECKOFF BACK TO ID
	private long email2id(String email) {
		// Returns the "id" of the first member whose email equals the argument exactly
		// (case-sensitive), or 0 when nothing matches or MEMBERRECIPLIST does not parse.
		long id = 0;
		try {
			JSONArray membersjson = new JSONArray(MEMBERRECIPLIST);
			JSONObject eachone = new JSONObject();
			for (int i = 0; i < membersjson.length(); i++) {
				eachone = membersjson.getJSONObject(i);
				String emailx = eachone.getString("email");
				if (emailx.equals(email)) {
					id = eachone.getLong("id");
					return id;
				}
			}
		} catch (Exception e) {
		}
		return id;
	}

	private void setlistcontacts(String thelist[]) {
		ListView listcontacts = (ListView) findViewById(R.id.listcontacts);
		listadapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, thelist);
		// Multiple choice mode is what makes getCheckedItemPositions track several checked rows at
		// once.
		listcontacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		if (thelist.length == 0) {
			listadapter.clear();
		}
		listcontacts.setAdapter(listadapter);
	}
}
