/*
 * Collects a PIN typed twice and checks both entries. A blank or mismatched field shakes. When the
 * entries match and are at least 4 characters long, the PIN is stored under "pin" in the private
 * "sharedpreferences" file. The screen then opens security question setup and finishes, so Back
 * cannot return to it.
 */
package com.am.expensemanager.activities.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.am.expensemanager.R;
import com.google.android.gms.ads.AdView;

public class Activity_PIN_Setup extends AppCompatActivity {
	
	TextView tv_text;
	EditText et_pin;
	EditText et_pin_re;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setup);
        
        tv_text=(TextView) findViewById(R.id.TextView03);
        tv_text.setText("This PIN is required to launch "+getResources().getString(R.string.app_name));
        
        et_pin=(EditText) findViewById(R.id.editText1);
        et_pin_re=(EditText) findViewById(R.id.EditText01);
        
        Button btn_set=(Button) findViewById(R.id.TextView02);
        
       
          btn_set.setOnClickListener(new View.OnClickListener()
          {

		@Override
		public void onClick(View arg0) {
			String pin=et_pin.getText().toString();
			
			String re=et_pin_re.getText().toString();
	
			
			// The checks run in order, so only the first failing field shakes: a blank first field
			// takes priority over a blank or mismatched confirmation.
			if(pin.equals(""))
			{
				showError(et_pin);
			}
			else if(re.equals(""))
			{
				showError(et_pin_re);
			}
			else if(!pin.equals(re))
			{
				showError(et_pin_re);
			}
			else if(pin.equals(re) && pin.length()>=4)
			{
				SharedPreferences.Editor editor= getSharedPreferences("sharedpreferences", MODE_PRIVATE).edit();
				
				editor.putString("pin", pin);
				// apply() updates the in-memory preferences at once and writes to disk in the
				// background, so the click handler does not block.
				editor.apply();
				
				Intent  intent=new Intent(Activity_PIN_Setup.this,Activity_Security_Question_Setup.class);
				startActivity(intent);
				finish();
				
			}
			else
			{
				// Reached only when both entries match but are shorter than 4 characters, because
				// every other case is caught above; for example "123" typed twice lands here.
				Toast.makeText(Activity_PIN_Setup.this,"Password must be at least 4 characters long", Toast.LENGTH_SHORT).show();
			}
			
			
		}
          	          	  
          });
        
          AdView mAdView = (AdView) findViewById(R.id.adView);
          mAdView.setVisibility(View.GONE);
        
    }
	
	/**
	 * Plays the shake animation on the given field as feedback; the field's text is not cleared
	 * and no error message is set.
	 */
	private void showError(EditText et)
	{
		Animation shake = AnimationUtils.loadAnimation(Activity_PIN_Setup.this, R.anim.shake);
		 
		et.startAnimation(shake);
	}
}
