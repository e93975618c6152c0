/*
 * Lets the user replace the PIN kept under the "pin" key of the "sharedpreferences" store.
 * onCreate applies the saved colour theme before inflating the layout and wires the save button.
 * The button runs four checks in order, and the first one that fails shakes its field or shows a
 * toast: the old PIN must match the stored one, the new PIN must not be empty, the repeat must
 * match it, and it must have at least four characters. Only when all pass is the new PIN written
 * and the screen closed.
 */
package com.am.expensemanager.activities.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;

public class Activity_PIN_Change extends AppCompatActivity {

	EditText et_old;
	EditText et_pin;
	EditText et_pin_re;
	SharedPreferences pref;
	private int selected_app_color_number;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        selected_app_color_number = pref.getInt("pref_selected_app_number", 0);
		// setTheme only affects views inflated after it, so it has to run before setContentView.
		setPageTheme();
        setContentView(R.layout.activity_pin_change);

        // The action bar can be null under a theme without one. The up arrow enabled here is
        // handled in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        	setTitle("Change PIN");
        }

        et_old=(EditText) findViewById(R.id.editTextOldPin);
        et_pin=(EditText) findViewById(R.id.editTextNewPin);
        et_pin_re=(EditText) findViewById(R.id.editTextNewPinRe);

        Button btn=(Button) findViewById(R.id.buttonSave);
        // Tints the button with the saved app colour, falling back to colorPrimary when none is
        // stored.
        btn.setBackgroundColor(pref.getInt("pref_selected_app_color", ContextCompat.getColor(this, R.color.colorPrimary)));

        btn.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View arg0) {
				String pin=et_pin.getText().toString();
				String re=et_pin_re.getText().toString();

				// The checks form one else-if chain, so only the first failing condition gives
				// feedback.
				if(!et_old.getText().toString().equals(pref.getString("pin", "")))
				{
					showError(et_old);
				}
				else if(pin.equals(""))
				{
					showError(et_pin);
				}
				else if(!pin.equals(re))
				{
					showError(et_pin_re);
				}
				else if(pin.length()>=4)
				{
					SharedPreferences.Editor editor=pref.edit();
					editor.putString("pin", pin);
					// apply writes in the background. Finishing right after it returns to the
					// previous screen with the new PIN already visible in the in-memory
					// preferences.
					editor.apply();
					finish();
				}
				else
				{
					Toast.makeText(Activity_PIN_Change.this,"Password must be at least 4 characters long", Toast.LENGTH_SHORT).show();
				}
			}
        });
    }

	/**
	 * Gives failure feedback by playing the shake animation on the given field; no text is shown.
	 */
	private void showError(EditText et)
	{
		Animation shake = AnimationUtils.loadAnimation(Activity_PIN_Change.this, R.anim.shake);
		et.startAnimation(shake);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the action-bar up arrow, which closes this screen just as back would.
        switch (item.getItemId()) {
            case android.R.id.home:
                    finish();
                    return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	/**
	 * Maps the saved number 0–23 to a matching style; the separate ifs can match at most one
	 * value. Any other number calls no setTheme and keeps the theme the activity already has.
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
