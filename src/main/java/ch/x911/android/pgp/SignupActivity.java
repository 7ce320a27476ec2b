/*
 * Collects an email address and a password typed twice, checks them, and hands them back to the
 * launching activity as the EMAIL and PASSWORD extras of a RESULT_OK intent. onCreate wires the
 * sponsor button to onClick, which runs exitact. Each failed check opens a modal alert through
 * errmsg and returns early, so the screen stays open for correction. Leaving through the home
 * arrow finishes without calling setResult, so the caller gets no EMAIL or PASSWORD extras.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import ch.x911.android.pgp.lib.Str;

public class SignupActivity extends FragmentActivity implements View.OnClickListener
{

	private EditText txtmain;
	private String DIR_CARD = "";
	private String DIR_APP = "";
	private String DIR_KEY = "";
	private String DIR_WORK = "";
	private String DIR_NET = "";
	private String DIR_INBOX = "";
	private String DIR_TEMP = "";
	
	public void onClick(View v) {
		switch(v.getId()) {
		    // Only the sponsor button is handled; any other view id passes through the switch with
		    // no effect.
		    case R.id.btnsignupsponsor: { 
		    	exitact();
		    	break;
		    }
		}
	}

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        
        
        // The key directory is the app's private files directory, while the other directories
        // append fixed /pgp subpaths to DIR_CARD.
        DIR_APP = this.getFilesDir().getAbsolutePath();
        DIR_KEY = DIR_APP;
        DIR_WORK = DIR_CARD+"/pgp/work";
        DIR_NET  = DIR_CARD+"/pgp/net";
        DIR_INBOX = DIR_CARD+"/pgp/inbox";
        DIR_TEMP = DIR_CARD+"/pgp/tmp";
        
        ActionBar abar = getActionBar();
        abar.setTitle("Signup");
        // The up arrow shown here is handled in onOptionsItemSelected.
        abar.setDisplayHomeAsUpEnabled(true);
        
        final Button b = (Button) findViewById(R.id.btnsignupsponsor);
        b.setOnClickListener(this);
        
		EditText t = (EditText) findViewById(R.id.txtemailsignup);
        t.setFocusable(true);
        t.setFocusableInTouchMode(true);
        // Focus starts on the email field so typing begins there.
        t.requestFocus();
        
    }
	
    private void exitact() {
		Intent i = new Intent();
		
		EditText t = (EditText) findViewById(R.id.txtemailsignup);
		// Every field is trimmed, so spaces around a password are dropped and a field of only
		// spaces counts as empty.
		String email = t.getText().toString().trim();
		t = (EditText) findViewById(R.id.txtpasswordsignup);
		String password = t.getText().toString().trim();
		t = (EditText) findViewById(R.id.txtpasswordsignup2);
		String password2 = t.getText().toString().trim();
		
		// Checks run in a fixed order and stop at the first failure, so one message shows at a
		// time; for example, an empty email with mismatched passwords reports only the missing
		// email.
		if(email.equals("")) {
			errmsg("YOU DID NOT ENTER YOUR EMAIL ADDRESS");
			return;
		}
		if(password.equals("")) {
			errmsg("YOU DID NOT ENTER YOUR NEW PASSWORD");
			return;
		}
		if(password2.equals("")) {
			errmsg("YOU DID NOT ENTER YOUR NEW PASSWORD VERIFICATION. YOU MUST ENTER THE SAME PASSWORD CORRECTLY TWICE, ONCE IN THE PASSWORD AND ONCE IN THE PASSWORD VERIFICATION TO BE SURE THAT YOU HAVE TYPED ACCURATELY THE SAME PASSWORD TWICE.");
			return;
		}
		// The two entries must match exactly after trimming, letter case included.
		if(!password.equals(password2)) {
			errmsg("THE TWO PASSWORDS DO NOT MATCH. YOU MUST ENTER THE SAME PASSWORD TWICE FOR VERIFICATION PURPOSES TO BE SURE THAT YOU HAVE TYPED A NEW PASSWORD ACCURATELY.");
			return;
		}
		if(!isEmailValid(email)) {
			errmsg("YOUR EMAIL ADDRESS "+email+" IS NOT A VALID EMAIL ADDRESS");
			return;
		}
		Str str = new Str();
		// An empty string from testpassword lets signup go on; any other text is shown as the
		// error and stops it.
		String pwerror = str.testpassword(password);
		if(!pwerror.equals("")) {
			errmsg(pwerror);
			return;
		}
		
	       	i.putExtra("EMAIL", email);
	       	i.putExtra("PASSWORD", password);
	    	// The caller reads the values from this result intent once finish closes the screen.
	    	setResult(RESULT_OK, i);
    	finish();
    	
    }
           
    boolean isEmailValid(CharSequence email) {
        // matches() requires the whole string to fit the platform email pattern, not just part of
        // it.
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    

    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	 int itemId = item.getItemId();
   	     if (itemId == android.R.id.home) {
   	    	finish();
   	     }
   	     // Every menu item returns true, so the event counts as handled whether or not it was the
   	     // home arrow.
   	     return true;
    }
    
    private void errmsg(String s) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);  	   
   	  	builder.setTitle("******* ERROR *******");
   	  	builder.setMessage(s);
   	  	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {          	  	        	 
   	  		// The empty handler only dismisses the alert, leaving the activity open.
   	  		public void onClick(DialogInterface dialog, int which) {	 }
   	  	});
   	  	builder.show();
    }
    private void errexit(String s) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);  	   
   	  	builder.setTitle("******* ERROR *******");
   	  	builder.setMessage(s);
   	  	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {          	  	        	 
   	  		public void onClick(DialogInterface dialog, int which) {	
   	  			// Pressing OK here ends the whole process, not just this activity.
   	  			System.exit(0);
   	  		}
   	  	});
   	  	builder.show();
   }
   
    private void tmsg(String s) {
    	 // A long toast that doesn't block input, unlike the dialogs.
    	 Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }
    /**
     * Same as errmsg but with a title supplied by the caller.
     */
    private void msg(String h, String s) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);  	   
   	  	builder.setTitle(h);
   	  	builder.setMessage(s);
   	  	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {          	  	        	 
   	  		public void onClick(DialogInterface dialog, int which) {	 }
   	  	});
   	  	builder.show();
    }
    
}
