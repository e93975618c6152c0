/*
 * Lists the recurring transactions of the account chosen in preferences and opens an editor for a
 * tapped entry. readDataFromLocal rebuilds the list from the database in onResume, so returning
 * from another screen shows current rows. The click listener reads _data at click time, which is
 * the list the adapter was last given, so positions line up with the visible rows. Banner and
 * interstitial ads are requested only when a network is available, and the banner follows the
 * activity's resume, pause and destroy.
 */
package com.am.expensemanager.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.am.expensemanager.R;
import com.am.expensemanager.adapters.Recurrent_Transaction_Activity_BaseAdapter;
import com.am.expensemanager.datalist.recurrent_datalist;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.DBHelper;
import com.am.expensemanager.utils.utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Recurrent_Transaction_Activity extends AppCompatActivity implements Constant_Values {
	private DBHelper myDB;
	private ListView lv;
	/**
	 * Rows of the current account. The list is replaced on each reload and shared by the adapter
	 * and the click listener.
	 */
	private ArrayList<recurrent_datalist> _data;
	private ProgressBar pBar;
	private TextView tvNoTransAvailable;
	private AdView adView;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so the chosen theme applies to the inflated layout.
		setPageTheme();

		// Starts empty. onResume fills it before the list is shown.
		_data = new ArrayList<>();
		setContentView(R.layout.exp_recurrent_transaction_activity);

		if (getSupportActionBar() != null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		getSupportActionBar().setTitle(getString(R.string.recurrent_transactions));

		myDB = new DBHelper(this);
		lv = (ListView) findViewById(R.id.listView1);
		pBar = (ProgressBar) findViewById(R.id.progressBar1);
		tvNoTransAvailable =  findViewById(R.id.textViewNoTransactionsFound);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Passes the row's id under RECURRENT_TRANSACTION_ID. The position indexes _data,
				// which matches the adapter set by the last reload.
				String rec_id = _data.get(position).getId();
				Intent intent = new Intent(Recurrent_Transaction_Activity.this, Recurrent_Transaction_Edit_Activity.class);
				intent.putExtra("RECURRENT_TRANSACTION_ID", rec_id);
				startActivity(intent);

			}
		});
		
		

		if (utils.isNetworkAvailable(Recurrent_Transaction_Activity.this)) {
			ShowAds();
		}

	}

	private void setPageTheme() {
		SharedPreferences prefs = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
		int theme = prefs.getInt("pref_selected_app_number",0);
		// Maps theme numbers 0 to 23 to styles. Other values leave the declared theme.
		if(theme==0){
			setTheme(R.style.AppThemeForAll);
		}
		if(theme==1){
			setTheme(R.style.AppThemeForAll1);
		}
		if(theme==2){
			setTheme(R.style.AppThemeForAll2);
		}
		if(theme==3){
			setTheme(R.style.AppThemeForAll3);
		}
		if(theme==4){
			setTheme(R.style.AppThemeForAll4);
		}
		if(theme==5){
			setTheme(R.style.AppThemeForAll5);
		}
		if(theme==6){
			setTheme(R.style.AppThemeForAll6);
		}
		if(theme==7){
			setTheme(R.style.AppThemeForAll7);
		}
		if(theme==8){
			setTheme(R.style.AppThemeForAll8);
		}
		if(theme==9){
			setTheme(R.style.AppThemeForAll9);
		}
		if(theme==10){
			setTheme(R.style.AppThemeForAll10);
		}
		if(theme==11){
			setTheme(R.style.AppThemeForAll11);
		}
		if(theme==12){
			setTheme(R.style.AppThemeForAll12);
		}
		if(theme==13){
			setTheme(R.style.AppThemeForAll13);
		}
		
		if(theme==14){
			setTheme(R.style.AppThemeForAll14);
		}
		if(theme==15){
			setTheme(R.style.AppThemeForAll15);
		}
		if(theme==16){
			setTheme(R.style.AppThemeForAll16);
		}
		if(theme==17){
			setTheme(R.style.AppThemeForAll17);
		}
		if(theme==18){
			setTheme(R.style.AppThemeForAll18);
		}
		if(theme==19){
			setTheme(R.style.AppThemeForAll19);
		}
		if(theme==20){
			setTheme(R.style.AppThemeForAll20);
		}
		if(theme==21){
			setTheme(R.style.AppThemeForAll21);
		}
		if(theme==22){
			setTheme(R.style.AppThemeForAll22);
		}
		if(theme==23){
			setTheme(R.style.AppThemeForAll23);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.exp_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		// When that screen closes, onResume reloads this list.
		if (id == R.id.action_add_transaction) {
			startActivity(new Intent(Recurrent_Transaction_Activity.this,
					Add_Transaction_Activity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate keeps the list current after the edit or add
		// screens close.
		readDataFromLocal();

		if (adView != null) {
			adView.resume();
		}
	}

	private void readDataFromLocal() {
		// Only the progress bar shows while reading. The list or the empty message is revealed
		// afterwards.
		pBar.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
		tvNoTransAvailable.setVisibility(View.GONE);

		_data = new ArrayList<>();

		// account data will be read based on current account id
		String acc_id_selected = utils.prefGetValue(
				Recurrent_Transaction_Activity.this, "pref_acc_id");
		// Rows are filtered by the account id stored under pref_acc_id. A null cursor leaves the
		// list empty and shows the message.
		Cursor res = myDB.getRecurrentData(acc_id_selected);
		if (res != null) {
			// moveToFirst is false for an empty result, so the loop runs only when at least one
			// row exists. Each column is looked up by name.
			if (res.moveToFirst()) {
				do {
					String id = res.getString(res.getColumnIndex("Recurrent_Column_Id"));
					String rec_type = res.getString(res.getColumnIndex("Recurrent_Type"));
					String rec_next_date = res.getString(res.getColumnIndex("Recurrent_Next_Date"));
					String rec_pay_type = res.getString(res.getColumnIndex("Recurrent_PayType"));
					String rec_note = res.getString(res.getColumnIndex("Recurrent_Note"));
					String rec_amount = res.getString(res.getColumnIndex("Recurrent_Amount"));
					String rec_cat_id = res.getString(res.getColumnIndex("Recurrent_Cat_Id"));
					String rec_transaction_type = res.getString(res.getColumnIndex("Recurrent_Transaction_Type"));

					_data.add(new recurrent_datalist(id, rec_type,
							rec_next_date, rec_pay_type, rec_note, rec_amount,
							rec_cat_id, rec_transaction_type));
				} while (res.moveToNext()); // Move to next object
			}
			// The cursor is closed once its rows are copied into _data.
			res.close();
		}

		// if there is no data found
		if (_data.size() == 0) {
			pBar.setVisibility(View.GONE);
			lv.setVisibility(View.GONE);
			tvNoTransAvailable.setVisibility(View.VISIBLE);
		} else {// if data found
			pBar.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			tvNoTransAvailable.setVisibility(View.GONE);
		}

		// A new adapter is built over the freshly read list on each reload, so the view and _data
		// stay in step.
		Recurrent_Transaction_Activity_BaseAdapter adapter = new Recurrent_Transaction_Activity_BaseAdapter(Recurrent_Transaction_Activity.this, _data);
		lv.setAdapter(adapter);
	}

	private void ShowAds() {
		// Create the interstitial.
		interstitial = new InterstitialAd(Recurrent_Transaction_Activity.this);
		interstitial
				.setAdUnitId(Recurrent_Transaction_Activity.this
						.getString(R.string.ad_id_interstitial));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// The banner is shown once it loads, and the interstitial is shown as soon as it loads.
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}
		});

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();
			}
		});

	}

	/**
	 * Shows the interstitial only when it exists and has finished loading.
	 */
	private void displayInterstitial() {
		if (interstitial != null) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
	}

	@Override
	public void onPause() {
		// adView is null when no ads were requested, so each lifecycle call is guarded.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

}
