/*
 * Lets the user add one fee-sharing subaccount email, or pick existing ones to delete, and hands
 * the choice back to the calling activity as its result. onCreate turns the ACCOUNTS extra, a JSON
 * array of objects with an email field, into a multiple-choice list through setlistaccounts, which
 * keeps the adapter in listadapter. onClick either checks a typed address and returns it with
 * DELETE false, or, after a confirm dialog, gathers the checked rows through
 * getcheckedlistaccounts and returns them as a JSON array with DELETE true. Each of these paths
 * ends with finish().
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.app.Activity;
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

public class AccountsActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Raw JSON text from the ACCOUNTS extra; it stays empty when the activity starts without
	 * extras.
	 */
	private String ACCOUNTS = "";
	/**
	 * Adapter behind the list; getcheckedlistaccounts reads emails back from it by row position,
	 * so it must be the one installed by setlistaccounts.
	 */
	ArrayAdapter<String> listadapter = null;

	@Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accounts);
		ActionBar actionBar = getActionBar();
		actionBar.setTitle("Fee Sharing Subaccounts");
		actionBar.setDisplayHomeAsUpEnabled(true);
		Button btnadd 		= (Button) 		findViewById(R.id.btnaccountadd);
		Button btnrem 		= (Button) 		findViewById(R.id.btnaccountdel);
		btnadd.setOnClickListener(this);
		btnrem.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
		    ACCOUNTS = extras.getString("ACCOUNTS");
		    JSONArray array = new JSONArray();
		    // Text that fails to parse leaves the empty array, so the list simply shows no rows.
		    try{ array = new JSONArray(ACCOUNTS); }catch(Exception e){}
		    String[] EMAILACCOUNTS = new String[array.length()];
		    // An entry without an "email" string is skipped; the loop carries on with the next
		    // entry, and the unused slots are cut off the end.
		    int n = 0;
		    for(int iii = 0; iii < array.length(); iii++) try{ EMAILACCOUNTS[n] = array.getJSONObject(iii).getString("email"); n++; }catch(Exception e){ }
		    setlistaccounts(java.util.Arrays.copyOf(EMAILACCOUNTS, n));
		}
		
	} //end onCreate
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled; only Up acts, finishing without setResult so the
        // caller sees RESULT_CANCELED.
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return true;
    }
	public void onClick(View view){
		if(view.getId() == R.id.btnaccountadd){
			String NEWEMAIL = ((EditText) findViewById(R.id.txtemailaccount)).getText().toString();
			if(NEWEMAIL.trim().equals("")){ errmsg("YOU DID NOT ENTER AN EMAIL ADDRESS."); return; }
			if(!isEmailValid(NEWEMAIL)){ errmsg("ERROR - THE EMAIL ADDRESS "+NEWEMAIL+" IS NOT A VALID EMAIL ADDRESS"); return; }
			Intent res = new Intent();
			// The caller tells an add from a delete by the DELETE flag, reading EMAIL here and
			// DELACCOUNT in the delete branch.
			res.putExtra("DELETE", false);
			res.putExtra("EMAIL", NEWEMAIL);
			setResult(Activity.RESULT_OK, res);
			finish();
		}else if (view.getId() == R.id.btnaccountdel){
			String[] DELETEEMAILS = getcheckedlistaccounts();
			// Tested before the dialog opens, so an empty selection never asks for confirmation.
			if(DELETEEMAILS.length == 0){ errmsg("YOU DID NOT SELECT ANY ACCOUNTS TO DELETE. CHECK OFF ACCOUNTS IN THE LIST TO DELETE FIRST."); return; }
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        alert.setTitle("DELETE ACCOUNTS?");
	        alert.setMessage("DELETE CHECKED ACCOUNTS NOW?"); 
	        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) { 
		        	  JSONArray array = new JSONArray();
		        	  // The selection is read again when Yes is pressed rather than reused from
		        	  // the outer test.
		        	  String[] DELETEEMAILS = getcheckedlistaccounts();
			          for(int iii = 0; iii < DELETEEMAILS.length; iii++){
		    			try{ 
			    			JSONObject account = new JSONObject(); 
			    			account.put("email",DELETEEMAILS[iii]);
			    			array.put(account);
		    			}catch(Exception e){} 
		    		  }  
			          Intent res = new Intent(); 
			          res.putExtra("DELETE", true); 
			          res.putExtra("DELACCOUNT", array.toString());
			          setResult(Activity.RESULT_OK, res);
			          finish();
		           }
		        }); //end alert.setPositiveButton
	        // No only closes the dialog, leaving the checks and the activity as they were.
	        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                }
	            }); 
	        alert.show();
		}
	}//end onclick
	boolean isEmailValid(CharSequence emailstr) {
	    // matches() needs the whole string to fit the platform email pattern, not just a part of
	    // it.
	    return android.util.Patterns.EMAIL_ADDRESS.matcher(emailstr).matches();
	}
	/**
	 * Shows a modal error box whose OK button only dismisses it; callers return right after, so
	 * nothing else changes.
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
	private String[] getcheckedlistaccounts(){
		ListView listaccounts = (ListView) findViewById(R.id.listaccounts);
		// The array can also hold positions that were unchecked again, with value false, hence the
		// valueAt test; keys come in ascending order, so emails keep list order.
		SparseBooleanArray checked = listaccounts.getCheckedItemPositions();
		ArrayList<String> selectedItems = new ArrayList<String>();
		for (int i = 0; i < checked.size(); i++) { 
		    int position = checked.keyAt(i); 
		    if (checked.valueAt(i)) selectedItems.add(listadapter.getItem(position));
		}
		String[] outputStrArr = new String[selectedItems.size()];
		for (int i = 0; i < selectedItems.size(); i++) outputStrArr[i] = selectedItems.get(i);
		return outputStrArr;
	}
	private void setlistaccounts(String[] str){
		 ListView list = (ListView) findViewById(R.id.listaccounts);
		 // The row layout with a checkbox plus CHOICE_MODE_MULTIPLE let several rows be checked at
		 // once, which getCheckedItemPositions then reports.
		 listadapter = new ArrayAdapter<String>(AccountsActivity.this,android.R.layout.simple_list_item_multiple_choice,str);
		 list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		 if(str.length == 0) listadapter.clear();
		 list.setAdapter(listadapter);
	}
}
