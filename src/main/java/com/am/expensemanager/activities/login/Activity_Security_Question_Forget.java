/*
 * Recovers a forgotten PIN. The stored security question is shown read-only, and the user's typed
 * answer is compared with the stored one, ignoring case. On a match, a dialog reveals the stored
 * PIN and its Done button closes the screen. Otherwise a dialog asks the user to try again and the
 * screen stays open. It reuses the security question layout, relabelled for a PIN reset, and
 * applies the saved theme and button colour as the change screen does.
 */
package com.am.expensemanager.activities.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.google.android.gms.ads.AdView;

public class Activity_Security_Question_Forget extends AppCompatActivity {

	EditText et_que;
	EditText et_ans;
	SharedPreferences pref;
	private int selected_app_color_number;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		pref = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
		// Loaded before setContentView() so that setPageTheme() can style the layout as it is
		// inflated.
		selected_app_color_number = pref.getInt("pref_selected_app_number", 0);
		setPageTheme();
        setContentView(R.layout.activity_security_question);
        
        if (getSupportActionBar() != null) {
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        	setTitle("Forget password");
        }
        
        et_que=(EditText)findViewById(R.id.editText1);
        et_ans=(EditText)findViewById(R.id.editText2);
        
        // Making the question field not focusable keeps the user from editing the question while
        // it stays visible.
        et_que.setFocusable(false);
        
        int appcolor = pref.getInt("pref_selected_app_color", ContextCompat.getColor(this, R.color.colorPrimary));

        Button btn = (Button) findViewById(R.id.TextView02);
        btn.setBackgroundColor(appcolor);
         
        btn.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View arg0) {
				
				String ans=et_ans.getText().toString();
				
				ShowPIN(ans);
				
			}
        });
        
        // A missing question key leaves the field empty.
        et_que.setText(pref.getString("question", ""));
        final TextView tv_heading = (TextView) findViewById(R.id.textView1);
        final TextView tv_text = (TextView) findViewById(R.id.TextView03);

        // Replaces the shared layout's heading and hint text so the screen reads as a PIN reset.
        tv_heading.setText(getString(R.string.reset_pin));
        tv_text.setText(getString(R.string.please_answer_your_security_question));

        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The ad banner is hidden here, and no ad request is made on this screen.
        mAdView.setVisibility(View.GONE);
        
    	
    }
	/**
	 * Uses the same mapping as the change screen: 0 to 23 select AppThemeForAll through
	 * AppThemeForAll23, and other values leave the default theme.
	 */
	private void setPageTheme() {

		if(selected_app_color_number==0)
			setTheme(R.style.AppThemeForAll);
		if(selected_app_color_number==1)
			setTheme(R.style.AppThemeForAll1);
		if(selected_app_color_number==2)
			setTheme(R.style.AppThemeForAll2);
		if(selected_app_color_number==3)
			setTheme(R.style.AppThemeForAll3);
		if(selected_app_color_number==4)
			setTheme(R.style.AppThemeForAll4);
		if(selected_app_color_number==5)
			setTheme(R.style.AppThemeForAll5);
		if(selected_app_color_number==6)
			setTheme(R.style.AppThemeForAll6);
		if(selected_app_color_number==7)
			setTheme(R.style.AppThemeForAll7);
		if(selected_app_color_number==8)
			setTheme(R.style.AppThemeForAll8);
		if(selected_app_color_number==9)
			setTheme(R.style.AppThemeForAll9);
		if(selected_app_color_number==10)
			setTheme(R.style.AppThemeForAll10);
		if(selected_app_color_number==11)
			setTheme(R.style.AppThemeForAll11);
		if(selected_app_color_number==12)
			setTheme(R.style.AppThemeForAll12);
		if(selected_app_color_number==13)
			setTheme(R.style.AppThemeForAll13);
		if(selected_app_color_number==14)
			setTheme(R.style.AppThemeForAll14);
		if(selected_app_color_number==15)
			setTheme(R.style.AppThemeForAll15);
		if(selected_app_color_number==16)
			setTheme(R.style.AppThemeForAll16);
		if(selected_app_color_number==17)
			setTheme(R.style.AppThemeForAll17);
		if(selected_app_color_number==18)
			setTheme(R.style.AppThemeForAll18);
		if(selected_app_color_number==19)
			setTheme(R.style.AppThemeForAll19);
		if(selected_app_color_number==20)
			setTheme(R.style.AppThemeForAll20);
		if(selected_app_color_number==21)
			setTheme(R.style.AppThemeForAll21);
		if(selected_app_color_number==22)
			setTheme(R.style.AppThemeForAll22);
		if(selected_app_color_number==23)
			setTheme(R.style.AppThemeForAll23);
	}


	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                    finish();
                    return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
private void ShowPIN(String ans) {
		
		
		// Both sides are lower-cased before the comparison, so "Blue" matches a stored "blue";
		// spacing and every other character must still match exactly.
		if(ans.toLowerCase().equals(pref.getString("answer", "").toLowerCase()))
		{
			
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("PIN");
			// A missing pin key shows an empty value after the label.
			alertbox.setMessage("Your PIN is: "+pref.getString("pin", ""));
			alertbox.setPositiveButton("Done",
			  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
						  // The screen closes only from Done, so dismissing the dialog any other
						  // way leaves the user on this screen.
						  finish();
				  }
			});
		
			
			alertbox.setIcon(android.R.drawable.ic_dialog_alert);		
			alertbox.show();
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard that was opened for the answer field so it does not cover the
			// dialog.
			imm.hideSoftInputFromWindow(et_ans.getWindowToken(), 0);
			
		}
		else
		{
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setTitle("PIN");
			alertbox.setMessage("Answer not match, please try again.");
			alertbox.setNegativeButton("OK",
					  new DialogInterface.OnClickListener() {
						// The empty listener only lets the button dismiss the dialog, keeping the
						// typed answer for another try.
						public void onClick(DialogInterface arg0, int arg1) {
						  }
					 });
		
			
			alertbox.setIcon(android.R.drawable.ic_dialog_alert);		
			alertbox.show();
		}
		
	}
}
