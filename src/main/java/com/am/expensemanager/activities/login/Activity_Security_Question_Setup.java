/*
 * Follows PIN setup. It saves the security question and a non-blank answer to the private
 * "sharedpreferences" file, opens MainActivity, and finishes itself so Back does not lead back
 * into setup.
 */
package com.am.expensemanager.activities.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.am.expensemanager.R;
import com.am.expensemanager.activities.MainActivity;
import com.google.android.gms.ads.AdView;

public class Activity_Security_Question_Setup extends AppCompatActivity {

	EditText et_que;
	EditText et_ans;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        // Unlike the change and forget screens, no saved theme or button colour is applied here.
        setTitle(getString(R.string.setup_security_question));

        et_que=(EditText)findViewById(R.id.editText1);
        et_ans=(EditText)findViewById(R.id.editText2);
        
        Button btn=(Button)findViewById(R.id.TextView02);
        
        btn.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View arg0) {
				
				String que=et_que.getText().toString();
				String ans=et_ans.getText().toString();
				// Only a blank answer is rejected; the question may be saved empty.
				if(ans.equals(""))
				{
					Toast.makeText(Activity_Security_Question_Setup.this,"Answer must not be blank", Toast.LENGTH_SHORT).show();
				}
				else
				{

					SharedPreferences.Editor editor=getSharedPreferences("sharedpreferences", MODE_PRIVATE).edit();
					
					editor.putString("question",que);
					editor.putString("answer",ans);
					editor.apply();
					
					Intent  intent=new Intent(Activity_Security_Question_Setup.this,MainActivity.class);
					startActivity(intent);
			        finish();
				}
				
			}
        });

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner is hidden, and no ad is requested during setup.
        mAdView.setVisibility(View.GONE);
        
    }
}
