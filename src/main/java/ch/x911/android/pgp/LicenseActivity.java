/*
 * Shows license text passed in the "VIEWTEXT" extra in a scrollable TextView and returns the
 * user's answer. Agree and Disagree both finish with RESULT_OK and a boolean "LICENSE" extra of
 * true or false. Leaving by the Up arrow finishes without calling setResult, so the caller then
 * gets no "LICENSE" value.
 */
package ch.x911.android.pgp;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

public class LicenseActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);
        ActionBar actionbar = getActionBar();
        actionbar.setTitle("License Agreement");
        actionbar.setDisplayHomeAsUpEnabled(true);
        Bundle extras = this.getIntent().getExtras();
        String ltext = "";
        if (extras != null) {
        	try {
        		ltext = extras.getString("VIEWTEXT");
        	} catch (Exception e) {
        		ltext = "";
        	}
        }
        TextView lview = (TextView)findViewById(R.id.txtviewlicense);
        // Lets a long text scroll inside the TextView itself.
        lview.setMovementMethod(new ScrollingMovementMethod());
        lview.setText(ltext);
        Button agree = (Button)findViewById(R.id.btnlicenseagree);
        agree.setOnClickListener(this);
        Button disagree = (Button)findViewById(R.id.btnlicensedisagree);
        disagree.setOnClickListener(this);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        return true;
    }
    
	@Override
	public void onClick(View view) {
       // The answer travels in the extra rather than the result code, so callers must read
       // "LICENSE" to tell agreement from refusal.
       if (view.getId() == R.id.btnlicenseagree)   {
              Intent intent = new Intent();
              intent.putExtra("LICENSE", true);
              setResult(RESULT_OK, intent);
              finish(); 
       } else if (view.getId() == R.id.btnlicensedisagree) {
              Intent intent = new Intent();
              intent.putExtra("LICENSE", false);
              setResult(RESULT_OK, intent);
              finish();   
       }	
	}
	
	
}
