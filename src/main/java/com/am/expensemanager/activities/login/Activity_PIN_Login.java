/*
 * Gates entry to the app behind the PIN stored under "pin". When no PIN is stored, the user is
 * sent to the setup screen instead and this one closes. Otherwise the screen applies the saved
 * theme and compares the typed PIN with the stored one. A match opens MainActivity and closes this
 * screen; a mismatch shakes the field. A "forgot" link opens the security-question screen.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.activities.MainActivity;

public class Activity_PIN_Login extends AppCompatActivity {

	EditText et_pin;
	SharedPreferences pref;
	private int selected_app_color_number;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("sharedpreferences", MODE_PRIVATE);

        // The redirect runs before any theme or layout setup. The return stops the rest of
        // onCreate, whose findViewById calls would return null without a content view.
        if(pref.getString("pin", "").equals(""))
        {
        	startActivity(new Intent(Activity_PIN_Login.this,Activity_PIN_Setup.class));
        	finish();
        	return;
        }

        selected_app_color_number = pref.getInt("pref_selected_app_number", 0);
		setPageTheme();
        setContentView(R.layout.activity_pin_login);

        et_pin=(EditText) findViewById(R.id.editTextPin);

        // Read once and reused for both the login button and the forgot link.
        int appcolor = pref.getInt("pref_selected_app_color", ContextCompat.getColor(this, R.color.colorPrimary));

        Button btn=(Button) findViewById(R.id.buttonLogin);
        btn.setBackgroundColor(appcolor);

        btn.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View arg0) {
				// Plain string equality against the stored PIN, with no length or format check
				// here.
				if(et_pin.getText().toString().equals(pref.getString("pin", "")))
				{
					startActivity(new Intent(Activity_PIN_Login.this,MainActivity.class));
					// Finishing removes the login screen from the back stack, so back from main
					// does not return to it.
					finish();
				}
				else
				{
					Animation shake = AnimationUtils.loadAnimation(Activity_PIN_Login.this, R.anim.shake);
					et_pin.startAnimation(shake);
				}
			}
        });

        TextView tv_forgot=(TextView) findViewById(R.id.textViewForgot);
        tv_forgot.setTextColor(appcolor);

        tv_forgot.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View arg0) {
				// Opened without finishing this screen, so back from the forgot flow lands here
				// again.
				startActivity(new Intent(Activity_PIN_Login.this,Activity_Security_Question_Forget.class));
			}
        });
    }

	/**
	 * Same 0–23 number-to-style mapping as on the PIN change screen; out-of-range numbers leave
	 * the theme unchanged.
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
}
