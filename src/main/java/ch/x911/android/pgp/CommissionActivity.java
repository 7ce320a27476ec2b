/*
 * Shows the commission total and the amount paid so far, passed in as the COMMISSION and
 * COMMISSIONPAID doubles, and asks for a wallet address to receive payouts. onCreate fills the two
 * amount fields and wires four buttons to onClick. The pay button checks the typed address and, if
 * it passes, returns it as the BITCOINADDRESS result and finishes. The other three buttons open
 * fixed web pages in whatever app handles ACTION_VIEW, leaving this screen open. Leaving through
 * Up finishes with no result.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.text.DecimalFormat;

public class CommissionActivity extends FragmentActivity implements View.OnClickListener{
	private static final String TAG = "MainActivity";
	private DecimalFormat formatcents = new DecimalFormat(".00##############");
	/**
	 * Always five decimals and at least one integer digit, so 0.5 shows as 0.50000.
	 */
	private DecimalFormat formatbtc = new DecimalFormat("0.00000");
	private DecimalFormat formateuro = new DecimalFormat("0.00");
	private final String URLBITCOINSHELP = "http://www.bitcoin.org";
	private final String URLBITCOINSWALLET = "https://play.google.com/store/apps/details?id=de.schildbach.wallet";
	private final String URLBITCOINSSELL = "https://www.bitstamp.net/help/how-to-sell/";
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
	
	public void onClick(View view){
		DIR_APP = getFilesDir().getAbsolutePath();
		if(view.getId() == R.id.btnpaycommission){
			ActionBar actionBar = getActionBar();
			actionBar.setTitle("Commission");
			actionBar.setDisplayHomeAsUpEnabled(true);
			// Leading and trailing spaces are removed before the tests, so a pasted address with a
			// trailing space is still accepted.
			String ADR =  ((TextView) findViewById(R.id.txtpaytoaddress)).getText().toString().trim();
			if(ADR.trim().equals("")){ errmsg("YOU DID NOT ENTER AN ADDRESS TO PAY TO. ENTER THE BITCOIN ADDRESS OF YOUR BITCOIN WALLET IN ORDER TO RECEIVE BITCOIN COMMISSIONS."); return; }
			// Accepted only if it begins with the character 1 and has 27 to 34 characters: a
			// 34-character string starting with 1 passes, while one starting with 3 or one of 26
			// characters is rejected; substring(0,1) cannot fail because empty input has already
			// returned.
			if(!ADR.substring(0,1).equals("1") || ADR.length() < 27 || ADR.length() > 34) { errmsg("YOU DID NOT ENTER A VALID BITCOIN WALLET ADDRESS TO PAY TO. ENTER THE BITCOIN ADDRESS OF YOUR BITCOIN WALLET IN ORDER TO RECEIVE BITCOIN COMMISSIONS."); return; }
			Intent res = new Intent();
			// The caller reads the address back from this extra on RESULT_OK.
			res.putExtra("BITCOINADDRESS", ADR);
			setResult(Activity.RESULT_OK, res);
			finish();
		}else if(view.getId() == R.id.btnbitcoinssell){
			Uri url = Uri.parse(URLBITCOINSSELL);
		    // Starts a view intent in another app; this activity stays on the stack, so Back
		    // returns here.
		    startActivity(new Intent(Intent.ACTION_VIEW, url));
		}else if(view.getId() == R.id.btnbitcoinshelp2){
			Uri url = Uri.parse(URLBITCOINSHELP);
		    startActivity(new Intent(Intent.ACTION_VIEW, url));
		}else if(view.getId() == R.id.btnbitcoinswallet2){
			Uri url = Uri.parse(URLBITCOINSWALLET);
		    startActivity(new Intent(Intent.ACTION_VIEW, url));
		}
	}//end onclick
	/**
	 * Shows a titled dialog whose OK button only dismisses it.
	 */
	private void msg(String TITLE, String MSG){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(TITLE);
        alert.setMessage(MSG);
        alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {    
                }
            });
        alert.show();
	}
	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_commission);
		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("Commission");
		actionBar.setDisplayHomeAsUpEnabled(true);
		Button btnpay    	= (Button) findViewById(R.id.btnpaycommission); 
		Button btnbithelp 	= (Button) findViewById(R.id.btnbitcoinshelp2); 
		Button btnbitwall 	= (Button) findViewById(R.id.btnbitcoinswallet2);
		Button btnbuy 		= (Button) findViewById(R.id.btnbitcoinssell);
		btnpay.setOnClickListener(this);
		btnbithelp.setOnClickListener(this);
		btnbitwall.setOnClickListener(this);
		btnbuy.setOnClickListener(this);
		TextView txtbtc  = (TextView) findViewById(R.id.txtcommissionbtc);
		TextView txtpaid = (TextView) findViewById(R.id.txtcommissionpaid);
		
		// These defaults of 0 show as 0.00000 when the activity starts without extras;
		// Bundle.getDouble also gives 0.0 for a missing key.
		double COMMTOTALBTC = 0;
		double COMMPAIDSOFARBTC = 0;
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			COMMTOTALBTC = extras.getDouble("COMMISSION");
			COMMPAIDSOFARBTC = extras.getDouble("COMMISSIONPAID");
		}
		try{
			// One space before and two after give the number a margin inside its green box; for
			// 0.5 the string is " 0.50000  ", of length 10.
			SpannableString spntxt = new SpannableString(" " + formatbtc.format(COMMTOTALBTC) + "  ");
			// Spans run from 0 to length - 1, end exclusive, so in that example they colour
			// characters 0 through 8 and leave the last trailing space uncoloured.
			spntxt.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spntxt.length() - 1, 0);
			spntxt.setSpan(new BackgroundColorSpan(Color.GREEN), 0, spntxt.length() - 1, 0);
			// BufferType.SPANNABLE keeps the spans on the text so the colours show.
			txtbtc.setText(spntxt, TextView.BufferType.SPANNABLE);
			SpannableString spnpaid = new SpannableString(" " + formatbtc.format(COMMPAIDSOFARBTC) + "  ");
			spnpaid.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spnpaid.length() - 1, 0);
			spnpaid.setSpan(new BackgroundColorSpan(Color.GREEN), 0, spnpaid.length() - 1, 0);
			txtpaid.setText(spnpaid, TextView.BufferType.SPANNABLE);
		}catch(Exception e){}
		
	} //end onCreate
	
    /**
     * Any menu item returns true; only Up acts, finishing without a result so the caller gets
     * RESULT_CANCELED.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return true;
    }

	private void tmsg(String msg){
		// Shows the message for Toast.LENGTH_LONG without blocking the screen.
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * Modal error dialog; the pay branch returns right after calling it, so the screen stays open
	 * for another try.
	 */
	private void errmsg(String str){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("******* ERROR *******");
        alert.setMessage(str);
        alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) { 
                }
            }); 
        alert.show();
    }
}
