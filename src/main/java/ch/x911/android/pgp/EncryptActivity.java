/*
 * Collects a message typed by the user and returns it to the caller under the MESSAGE extra.
 * onCreate titles the screen with the SENDEMAIL extra in upper case and wires the send button to
 * exitact, which rejects blank text with a toast and otherwise sets the result and finishes.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

// =============================================================================================================
// =============================================== ENTER MESSAGE - START =======================================
// =============================================================================================================
public class EncryptActivity extends FragmentActivity implements View.OnClickListener {

	private String CLOAK = "";
	private String JSON = "";
	private String EMAIL = "";
	private String MESSAGE = "";

	private static final String TAG = "MainActivity";
	private TextView resultText;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnsend) {
			this.exitact();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return true;
	}

	private void exitact() {
		EditText txtmain = (EditText) findViewById(R.id.txtcrypt);
		MESSAGE = txtmain.getText().toString();
		// Blank or whitespace-only text only shows a toast; the activity stays open with no result
		// set.
		if (MESSAGE.trim().equals("")) {
			this.tmsg("ERROR - YOU DID NOT ENTER A MESSAGE!");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("MESSAGE", MESSAGE);
		// NOTE - IF CALLED FROM CHILD ACTIVITY, NEED "getParent().setResult" - OTHERWISE JUST "setResult"
		if (this.getParent() == null) {
			setResult(RESULT_OK, intent);
		} else {
			getParent().setResult(RESULT_OK, intent);
		}
		// finish() comes after the result is set, so the caller receives RESULT_OK together with
		// the message.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encrypt_spinemail);

		// CLOAK starts empty for each new instance, so after this loop it holds exactly 2000 '#'
		// characters.
		for (int i = 0; i < 2000; i++) {
			CLOAK += "#";
		}

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			actionBar.setTitle("TO: " + extras.getString("SENDEMAIL").toUpperCase());
		}

		((Button) findViewById(R.id.btnsend)).setOnClickListener(this);
	}

	// *** TOAST ERROR HANDLING
	private void tmsg(String msg) {
		// Long toast, used for the blank-message error.
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
