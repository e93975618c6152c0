/*
 * Lets the user pick a currency from a list read out of a raw resource, filter it by typing, and
 * store the choice in shared preferences. onCreate first loads the stored choice. readSymbols then
 * fills the full list and the visible list and records the row matching the stored text, and a
 * delayed scroll brings that row into view. The click listener, the search watcher and the adapter
 * share _data and sel_symbol_text, and a row shows checked when its "name - country - symbol" text
 * equals sel_symbol_text. The save button and the save menu item both write the two preference
 * keys and close the screen.
 */
package com.am.expensemanager.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.datalist.currency_datalist;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class Currency_Activity extends AppCompatActivity implements
		Constant_Values {
	
	private ListView lv;
	// Currency
	private ArrayList<currency_datalist> _dataAll = new ArrayList<currency_datalist>();
	/**
	 * Rows currently shown. The adapter and the click listener index into this list, while
	 * _dataAll stays whole so filtering can rebuild from it.
	 */
	private ArrayList<currency_datalist> _data = new ArrayList<currency_datalist>();
	/**
	 * Index of the stored selection within the list as first read. It stays 0 when nothing
	 * matches, so the list then scrolls to the top.
	 */
	private int selPos = 0;
	/**
	 * Symbol and display text of the current choice, preloaded from preferences. Saving without a
	 * click rewrites the stored values, or empty strings if none were stored.
	 */
	private String sel_symbol;
	private String sel_symbol_text;
	private SharedPreferences pref;
	private AdView adView;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView so the inflated views pick it up.
		setPageTheme();
		setContentView(R.layout.exp_activity_currency);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setTitle(getString(R.string.select_currency));
		pref = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
		sel_symbol_text = pref.getString("pref_currency_text", "");
		sel_symbol = pref.getString("pref_currency_symbol", "");

		lv = (ListView) findViewById(R.id.listView1);

		try {
			// Must run before the adapter is attached and the scroll is posted, since it fills
			// _data and sets selPos. An IOException keeps whatever rows were already read.
			readSymbols();
		} catch (IOException e) {
			e.printStackTrace();
		}

		lv.setAdapter(mAdapter);
		Handler handler = new Handler();
		// The 100 ms delay lets the list lay out its rows before scrolling. The chosen row lands
		// 100 pixels below the top over a 100 ms animation.
		handler.postDelayed(new Runnable() {
			public void run() {
				lv.smoothScrollToPositionFromTop(selPos, 100, 100);
			}
		}, 100);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position refers to the filtered list, so the text is built from the row
				// actually shown. This format must match the one in getView and readSymbols, or no
				// row will show as checked.
				sel_symbol_text = _data.get(position).getName()
						+ " - " + _data.get(position).getCountryName() + " - " +  _data.get(position).getSymbol();
				sel_symbol = _data.get(position).getSymbol();
				// notifying list adapter about data changes
				// so that it renders the list view with updated data
				mAdapter.notifyDataSetChanged();
			}
		});

		EditText editText = (EditText) findViewById(R.id.editTextSearch);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matching is a case-insensitive substring test on name, country or symbol. Empty
				// text keeps every row.
				String text = s.toString();
				// filter logic
				_data = new ArrayList<currency_datalist>();
				// The visible list is replaced rather than cleared, and the adapter is attached
				// again below so the list reads its count from the new list.
				for (currency_datalist item : _dataAll) {
					String name = item.getName();
					String countryName = item.getCountryName();
					String symbol = item.getSymbol();
					if (name.toLowerCase().contains(text.toLowerCase()) || countryName.toLowerCase().contains(text.toLowerCase())
							|| symbol.toLowerCase().contains(text.toLowerCase())) {
						_data.add(item);
					}
				}
				// notifying list adapter about data changes
				// so that it renders the list view with updated data
				lv.setAdapter(mAdapter);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		Button button = (Button) findViewById(R.id.buttonSave);
		// The button takes the stored app colour, falling back to the primary colour when none is
		// stored.
		button.setBackgroundColor(pref.getInt(
				"pref_selected_app_color", ContextCompat.getColor(Currency_Activity.this,R.color.colorPrimary)));

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = pref.edit();
				// Both keys are written together. apply saves in the background, so the screen can
				// finish right away.
				editor.putString("pref_currency_symbol", sel_symbol);
				editor.putString("pref_currency_text", sel_symbol_text);
				editor.apply();
				finish();
			}
		});

		// Ads are requested only when a network is available. Otherwise adView stays null and the
		// lifecycle methods skip it.
		if (utils.isNetworkAvailable(this)) {
			ShowAds();
		}
		
	}

	private void setPageTheme() {
		SharedPreferences prefs = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
		int theme = prefs.getInt("pref_selected_app_number", 0);
		// Maps stored theme numbers 0 to 23 to styles. Any other value sets no style here and
		// leaves the activity's declared theme.
		if (theme == 0) {
			setTheme(R.style.AppThemeForAll);
		}
		if (theme == 1) {
			setTheme(R.style.AppThemeForAll1);
		}
		if (theme == 2) {
			setTheme(R.style.AppThemeForAll2);
		}
		if (theme == 3) {
			setTheme(R.style.AppThemeForAll3);
		}
		if (theme == 4) {
			setTheme(R.style.AppThemeForAll4);
		}
		if (theme == 5) {
			setTheme(R.style.AppThemeForAll5);
		}
		if (theme == 6) {
			setTheme(R.style.AppThemeForAll6);
		}
		if (theme == 7) {
			setTheme(R.style.AppThemeForAll7);
		}
		if (theme == 8) {
			setTheme(R.style.AppThemeForAll8);
		}
		if (theme == 9) {
			setTheme(R.style.AppThemeForAll9);
		}
		if (theme == 10) {
			setTheme(R.style.AppThemeForAll10);
		}
		if (theme == 11) {
			setTheme(R.style.AppThemeForAll11);
		}
		if (theme == 12) {
			setTheme(R.style.AppThemeForAll12);
		}
		if (theme == 13) {
			setTheme(R.style.AppThemeForAll13);
		}
		if (theme == 14) {
			setTheme(R.style.AppThemeForAll14);
		}
		if (theme == 15) {
			setTheme(R.style.AppThemeForAll15);
		}
		if (theme == 16) {
			setTheme(R.style.AppThemeForAll16);
		}
		if (theme == 17) {
			setTheme(R.style.AppThemeForAll17);
		}
		if (theme == 18) {
			setTheme(R.style.AppThemeForAll18);
		}
		if (theme == 19) {
			setTheme(R.style.AppThemeForAll19);
		}
		if (theme == 20) {
			setTheme(R.style.AppThemeForAll20);
		}
		if (theme == 21) {
			setTheme(R.style.AppThemeForAll21);
		}
		if (theme == 22) {
			setTheme(R.style.AppThemeForAll22);
		}
		if (theme == 23) {
			setTheme(R.style.AppThemeForAll23);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.exp_menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
			return true;
		}
		// Same save as the button: both keys are written and the screen closes.
		if (id == R.id.action_save) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("pref_currency_symbol", sel_symbol);
			editor.putString("pref_currency_text", sel_symbol_text);
			editor.apply();
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// Each line of the raw file is "country,name,symbol"
	private void readSymbols() throws IOException {
		// Each line is split from the right: the text after the last comma is the symbol, the text
		// after the comma before it is the name, and the rest is the country, so commas inside a
		// country survive. For "A,B,C,D" the symbol is "D", the name is "C" and the country is
		// "A,B".
		_dataAll = new ArrayList<currency_datalist>();
		_data = new ArrayList<currency_datalist>();
		InputStream inputStream = getResources().openRawResource(
				R.raw.currency);
		if (inputStream != null) {
			try {
				InputStreamReader inputreader = new InputStreamReader(
						inputStream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
				String currency_country_name;
				String currency_name;
				String currency_symbol;
				try {
					while ((line = buffreader.readLine()) != null) {
						// A line with fewer than two commas makes a substring call throw. The
						// catch below then ends reading and keeps the rows already added.
						currency_symbol = line.substring(
								line.lastIndexOf(",") + 1, line.length());
						line = line.substring(0, line.lastIndexOf(","));
						currency_name = line.substring(
								line.lastIndexOf(",") + 1, line.length());
						line = line.substring(0, line.lastIndexOf(","));
						currency_country_name = line;
						// Separate objects go into each list so the full list stays apart from the
						// filtered one.
						_data.add(new currency_datalist(currency_symbol, currency_name,
								currency_country_name));
						_dataAll.add(new currency_datalist(currency_symbol, currency_name,
								currency_country_name));

						String combinedString = currency_name + " - " + currency_country_name + " - " + currency_symbol;
						// Records the index of the row matching the stored display text. With
						// duplicate lines the last match wins.
						if (sel_symbol_text.equals(combinedString)) {
							selPos = _data.size() - 1;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
			}
		}

	}

	/**
	 * Adapter over _data. Rows are looked up by position directly, so getItem and getItemId play
	 * no part in lookup.
	 */
	BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return _data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = LayoutInflater.from(Currency_Activity.this).inflate(R.layout.exp_activity_currancy_list_items, parent,false);

			RadioButton radioButton = (RadioButton) rowView
					.findViewById(R.id.textViewCurrancy);
			String combinedString = _data.get(position).getName()
					+ " - " + _data.get(position).getCountryName() + " - " +  _data.get(position).getSymbol();
			radioButton.setText(combinedString);

			// The radio state is set on every bind so only the row equal to sel_symbol_text shows
			// checked.
			if (combinedString.equals(sel_symbol_text)) {
				radioButton.setChecked(true);
			} else {
				radioButton.setChecked(false);
			}

			return rowView;
		}

	};

	/**
	 * The banner becomes visible only after its ad loads. The interstitial uses the same request
	 * and is shown as soon as it loads.
	 */
	private void ShowAds() {
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(Currency_Activity.this
				.getString(R.string.ad_id_interstitial));

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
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

	private void displayInterstitial() {
		if (interstitial != null) {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		}
	}
	@Override
	public void onResume() {
		// Passes resume to the banner only when ads were requested.
		if (adView != null) {
			adView.resume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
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
