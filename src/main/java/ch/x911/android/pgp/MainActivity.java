/*
 * Launcher screen that gates the app behind a storage-card choice and a license answer, then
 * offers a list of screens. The card folder comes from sdcard.txt in the app's files folder, or
 * from SdcardActivity when that file's content is empty; the row list appears only after
 * LicenseActivity returns LICENSE true. Each row opens its screen with lists taken from this
 * activity's own launch intent. Results come back through onActivityResult by request code. MODE,
 * set in openfiles, is the state shared across calls: later VIEW, ADD and copy results resolve
 * their folder from it.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import ch.x911.android.pgp.lib.IOS;
import ch.x911.android.pgp.lib.Str;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * The launcher. It asks for the storage card on the first start and for the license at each
 * start, then lists the screens, opens them with the lists from its own launch intent (what the
 * server would send) and hands on what they return.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Request codes tell onActivityResult which screen answered. REQ_SERVER covers screens whose
	 * results are deliberately not acted on here.
	 */
	private static final int REQ_SDCARD = 1;
	private static final int REQ_LICENSE = 2;
	private static final int REQ_FILES = 3;
	private static final int REQ_COPY = 4;
	private static final int REQ_SELECT = 5;
	private static final int REQ_SERVER = 6;

	/**
	 * Row order is the position switch in openscreen: inserting or moving a name shifts every case
	 * after it. The last row falls into the default branch, and the tests find rows by these
	 * names.
	 */
	static final String[] SCREENS = {"Inbox", "Sent", "Work Files", "Home Files", "Net Files",
			"Sent Files", "Profile Files", "Select Files", "Contacts", "Message",
			"Fee Sharing Subaccounts", "Commission", "Signup", "Internet Test", "Help", "Set SD Card"};
	/**
	 * Indexed by position minus 2, so Work, Home, Net, Sent Files and Profile Files map to "w",
	 * "h", "n", "l" and "p"; folder() resolves "l" to the log folder.
	 */
	private static final String[] FILEMODES = {"w", "h", "n", "l", "p"};

	private final IOS FN = new IOS();
	/**
	 * Set only from the license result. After the license is agreed, a card change from the last
	 * row skips the license.
	 */
	private boolean LICENSED = false;
	/**
	 * The files mode of the last openfiles call, so later REQ_FILES and REQ_COPY results act on
	 * the same folder.
	 */
	private String MODE = "";
	private String DIR_APP = "";
	private String DIR_CARD = "";
	private String DIR_WORK = "";
	private String DIR_NET = "";
	private String DIR_HOME = "";
	private String DIR_PROF = "";
	private String DIR_LOG = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("Security");
		DIR_APP = getFilesDir().getAbsolutePath();
		// Trimmed so stray whitespace or a line break around the path is dropped. An empty result
		// sends the user to SdcardActivity, and the license is then asked from the REQ_SDCARD
		// result.
		DIR_CARD = FN.readfile(DIR_APP + "/sdcard.txt").trim();
		if (DIR_CARD.equals("")) {
			startActivityForResult(new Intent(this, SdcardActivity.class), REQ_SDCARD);
		} else {
			setcard(DIR_CARD);
			openlicense();
		}
	}

	/**
	 * Derives the five folders under card/pgp and creates any that are missing; mkdirs leaves
	 * existing folders as they are. A card of /mnt/c gives work as /mnt/c/pgp/work.
	 */
	private void setcard(String card) {
		DIR_CARD = card;
		DIR_WORK = DIR_CARD + "/pgp/work";
		DIR_NET = DIR_CARD + "/pgp/net";
		DIR_HOME = DIR_CARD + "/pgp/home";
		DIR_PROF = DIR_CARD + "/pgp/profile";
		DIR_LOG = DIR_CARD + "/pgp/log";
		for (String dir : new String[]{DIR_WORK, DIR_NET, DIR_HOME, DIR_PROF, DIR_LOG}) {
			new File(dir).mkdirs();
		}
	}

	private void openlicense() {
		Intent intent = new Intent(this, LicenseActivity.class);
		intent.putExtra("VIEWTEXT", FN.readfile(DIR_APP + "/license.txt"));
		startActivityForResult(intent, REQ_LICENSE);
	}

	/**
	 * Called only once the license is agreed, so before that the screen has no rows to tap.
	 */
	private void setlist() {
		ListView list = (ListView) findViewById(R.id.listmain);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SCREENS));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openscreen(position);
			}
		});
	}

	/**
	 * A list the server would send, from the launch intent, "[]" where absent.
	 */
	private String list(String name) {
		String s = getIntent().getStringExtra(name);
		// "[]" stands in for an absent list, so folder() parses an empty array rather than null.
		return s == null ? "[]" : s;
	}

	private String sendemail() {
		String s = getIntent().getStringExtra("SENDEMAIL");
		return s == null ? "" : s;
	}

	/**
	 * Most rows use REQ_SERVER. Select Files uses REQ_SELECT, the card row uses REQ_SDCARD, and
	 * the five files rows return early through openfiles with their own code.
	 */
	private void openscreen(int position) {
		Intent intent;
		int request = REQ_SERVER;
		switch (position) {
			case 0:
				intent = new Intent(this, InboxActivity.class);
				intent.putExtra("JSON", list("JSON"));
				break;
			case 1:
				intent = new Intent(this, SentActivity.class);
				intent.putExtra("SENTLIST", list("SENTLIST"));
				break;
			// Example: position 4 (Net Files) gives FILEMODES[2], which is "n".
			case 2: case 3: case 4: case 5: case 6:
				openfiles(FILEMODES[position - 2]);
				return;
			case 7:
				intent = new Intent(this, FileChooserActivity.class);
				intent.putExtra("MODE", "SEND");
				intent.putExtra("DIR_CARD", DIR_CARD);
				request = REQ_SELECT;
				break;
			case 8:
				intent = new Intent(this, ContactActivity.class);
				intent.putExtra("MEMBERRECIPLIST", list("MEMBERRECIPLIST"));
				intent.putExtra("ADDEDRECIPLIST", list("ADDEDRECIPLIST"));
				intent.putExtra("EMAILRECIPLIST", list("EMAILRECIPLIST"));
				break;
			case 9:
				intent = new Intent(this, EncryptActivity.class);
				intent.putExtra("SENDEMAIL", sendemail());
				break;
			case 10:
				intent = new Intent(this, AccountsActivity.class);
				intent.putExtra("ACCOUNTS", list("ACCOUNTS"));
				break;
			case 11:
				intent = new Intent(this, CommissionActivity.class);
				// Each amount defaults to 0 when the launch intent lacks it.
				intent.putExtra("COMMISSION", getIntent().getDoubleExtra("COMMISSION", 0));
				intent.putExtra("COMMISSIONPAID", getIntent().getDoubleExtra("COMMISSIONPAID", 0));
				break;
			case 12:
				intent = new Intent(this, SignupActivity.class);
				break;
			case 13:
				intent = new Intent(this, InternetTestActivity.class);
				break;
			case 14:
				intent = new Intent(this, TextviewActivity.class);
				intent.putExtra("VIEWTEXT", FN.readfile(DIR_APP + "/help.txt"));
				intent.putExtra("FILENAME", "help.txt");
				break;
			// Reached by position 15 and by any position past the array; its result re-runs
			// setcard.
			default:
				intent = new Intent(this, SdcardActivity.class);
				request = REQ_SDCARD;
				break;
		}
		startActivityForResult(intent, request);
	}

	/**
	 * MODE is stored before the start, so the result handlers resolve the folder this screen
	 * showed.
	 */
	private void openfiles(String mode) {
		MODE = mode;
		Intent intent = new Intent(this, FilesActivity.class);
		intent.putExtra("MODE", mode);
		intent.putExtra("MEMBERRECIPLIST", list("MEMBERRECIPLIST"));
		intent.putExtra("SENDEMAIL", sendemail());
		intent.putExtra("DIR_WORK", DIR_WORK);
		intent.putExtra("DIR_HOME", DIR_HOME);
		intent.putExtra("DIR_NET", DIR_NET);
		intent.putExtra("DIR_LOG", DIR_LOG);
		intent.putExtra("DIR_PROF", DIR_PROF);
		startActivityForResult(intent, REQ_FILES);
	}

	private void opencontactsend() {
		Intent intent = new Intent(this, ContactSendActivity.class);
		intent.putExtra("MEMBERRECIPLIST", list("MEMBERRECIPLIST"));
		startActivityForResult(intent, REQ_SERVER);
	}

	/**
	 * The folder of a files mode, resolved as FilesActivity resolves it: mode "n" is the net
	 * folder of the member whose email is SENDEMAIL.
	 */
	private String folder(String mode) {
		// Any mode other than "h", "l", "p" and "n", including "w", resolves to the work folder.
		if (mode.equals("h")) return DIR_HOME;
		if (mode.equals("l")) return DIR_LOG;
		if (mode.equals("p")) return DIR_PROF;
		if (!mode.equals("n")) return DIR_WORK;
		// id stays 0 if no member's email equals SENDEMAIL or if the list does not parse. Example:
		// members [{"id":7,"email":X}] with SENDEMAIL X give DIR_NET/7, and no match gives
		// DIR_NET/0.
		long id = 0;
		try {
			JSONArray members = new JSONArray(list("MEMBERRECIPLIST"));
			// The loop stops at the first nonzero id, so the first matching member wins.
			for (int i = 0; i < members.length() && id == 0; i++) {
				JSONObject member = members.getJSONObject(i);
				if (member.getString("email").equals(sendemail())) id = member.getLong("id");
			}
		} catch (Exception e) {
		}
		return DIR_NET + "/" + id;
	}

	/**
	 * Starts one viewer per listed file, in list order. Names whose derived type starts with
	 * "image/" get ImageviewActivity with the path; all others have their text read and passed in.
	 * The first exception ends the loop, so viewers already started stay open beside one error
	 * dialog.
	 */
	private void viewfiles(String folder, String json) {
		try {
			JSONArray files = new JSONArray(json);
			for (int i = 0; i < files.length(); i++) {
				String name = files.getJSONObject(i).getString("file");
				String path = folder + "/" + name;
				Intent intent;
				if (new Str().getfiletype(name).startsWith("image/")) {
					intent = new Intent(this, ImageviewActivity.class);
					intent.putExtra("VIEWIMAGE", path);
				} else {
					intent = new Intent(this, TextviewActivity.class);
					intent.putExtra("VIEWTEXT", FN.readfile(path));
					intent.putExtra("FILENAME", name);
				}
				startActivity(intent);
			}
		} catch (Exception e) {
			errmsg("THE CHECKED FILES COULD NOT BE OPENED.");
		}
	}

	/**
	 * Copies each chosen name from FILELISTPATH into the MODE folder. A failed copy only shows a
	 * toast and the loop moves on. The files screen is then reopened so it lists the new files.
	 */
	private void copyfiles(Intent data) {
		String path = data.getStringExtra("FILELISTPATH");
		for (String name : data.getStringArrayExtra("FILELIST")) {
			try {
				FN.copy(path + "/" + name, folder(MODE));
			} catch (Exception e) {
				tmsg("COULD NOT COPY " + name);
			}
		}
		openfiles(MODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requires RESULT_OK and non-null data, so the branches below can read extras from data.
		boolean ok = resultCode == RESULT_OK && data != null;
		switch (requestCode) {
			// Answers both the first-start card choice and the last row. A cancel closes the app
			// only while the license is not yet agreed.
			case REQ_SDCARD:
				if (ok) {
					setcard(data.getStringExtra("DIR_CARD"));
					if (!LICENSED) openlicense();
				} else if (!LICENSED) {
					finish();
				}
				break;
			case REQ_LICENSE:
				// A cancel, or a result without LICENSE true, closes the app.
				LICENSED = ok && data.getBooleanExtra("LICENSE", false);
				if (LICENSED) {
					setlist();
				} else {
					finish();
				}
				break;
			case REQ_FILES:
				if (!ok) break;
				String action = data.getStringExtra("ACTION");
				if ("VIEW".equals(action)) {
					viewfiles(folder(MODE), data.getStringExtra("LIST"));
				} else if ("ADD".equals(action)) {
					// COPY mode; its result under REQ_COPY copies into the current MODE folder.
					Intent intent = new Intent(this, FileChooserActivity.class);
					intent.putExtra("MODE", "COPY");
					intent.putExtra("DIR_CARD", DIR_CARD);
					startActivityForResult(intent, REQ_COPY);
				} else if ("SEND".equals(action)) {
					opencontactsend();
				}
				break;
			case REQ_COPY:
				if (ok) copyfiles(data);
				break;
			case REQ_SELECT:
				if (ok) opencontactsend();
				break;
			default:
				// What the other screens return is what the server would be sent.
				break;
		}
	}

	private void tmsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The OK button only dismisses the dialog; the screen stays as it is.
	 */
	private void errmsg(String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("******* ERROR *******");
		alert.setMessage(msg);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}
}
