/*
 * Lets the user edit the stored security question and answer. The form is prefilled from the
 * "sharedpreferences" file. A non-blank answer is saved together with the question, which may be
 * blank, and the screen then closes. The saved theme number is applied before the layout is
 * inflated, and the saved app colour tints the button. When the network is available, a banner and
 * an interstitial ad are requested, and each is revealed as soon as it loads.
 */
package com.am.expensemanager.activities.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.utils.utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Activity_Security_Question_Change extends AppCompatActivity {

	EditText et_que;
	EditText et_ans;
	SharedPreferences pref;
	private int selected_app_color_number;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        // Read before setPageTheme() and setContentView(), because a theme set after inflation
        // would not style views that already exist.
        selected_app_color_number = pref.getInt("pref_selected_app_number", 0);
		setPageTheme();
        setContentView(R.layout.activity_security_question);
        
        if (getSupportActionBar() != null) {
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        	setTitle("Change security question");
        }
        
        et_que=(EditText)findViewById(R.id.editText1);
        et_ans=(EditText)findViewById(R.id.editText2);
        
 		// Falls back to the colorPrimary resource when no colour has been saved yet.
 		int appcolor = pref.getInt("pref_selected_app_color", ContextCompat.getColor(this, R.color.colorPrimary));
         
        Button btn=(Button)findViewById(R.id.TextView02);
        btn.setBackgroundColor(appcolor);
        
        
        btn.setOnClickListener(new View.OnClickListener()
	      {
		
			@Override
			public void onClick(View arg0) {
				
				String que=et_que.getText().toString();
				String ans=et_ans.getText().toString();
				// Only the answer is required; an empty question is saved as it is.
				if(ans.equals(""))
				{
					Toast.makeText(Activity_Security_Question_Change.this,"Answer must not be blank", Toast.LENGTH_SHORT).show();
				}
				else
				{

					SharedPreferences.Editor editor=getSharedPreferences("sharedpreferences", MODE_PRIVATE).edit();
					
					editor.putString("question",que);
					editor.putString("answer",ans);
					editor.apply();
					
					finish();
					
				}
				
			}
	      });
        
        // Fills the fields with the currently stored values before the user can edit them; a
        // missing key gives an empty field.
        et_que.setText(pref.getString("question", ""));
        et_ans.setText(pref.getString("answer", ""));
        

        if(utils.isNetworkAvailable(Activity_Security_Question_Change.this))
        {
        	showAds();
			showAds();
        }

    	
    }
	/**
	 * Kept as a field so that displayInterstitial() can reach the ad created in showAds().
	 */
	private InterstitialAd interstitial;
	private void showAds()
	{
		// The banner is made visible only from onAdLoaded, so it appears once an ad is actually
		// ready.
		final AdView mAdView = (AdView) findViewById(R.id.adView);
	        
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
		 @Override
		 public void onAdLoaded() {
		  mAdView.setVisibility(View.VISIBLE);
		  super.onAdLoaded();
		 }
		});
		// The interstitial reuses the same request object and shows itself from its own load
		// callback, so it appears as soon as it is ready rather than at a later point in the flow.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.interstitial_id));  		
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}
	
		});  		 
		
	}
	private void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		}
	}


	/**
	 * Maps the numbers 0 to 23 to the matching AppThemeForAll style; for example, 5 selects
	 * AppThemeForAll5. Any other number makes no setTheme call, so the activity keeps its default
	 * theme.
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
            // The Up arrow enabled in onCreate closes this screen without saving anything.
            case android.R.id.home:
                    finish();
                    return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
