/*
 * Lets the user pick an expense category for the current account and hands the chosen name and id
 * back to the calling screen as the activity result. Categories come from DBHelper and are kept
 * twice: _dataAll holds every row and _data holds the rows matching the search box, and mAdapter
 * always draws from _data. A floating button opens an add-category dialog, which opens a second
 * icon-picker dialog. The two dialogs share selCatIconName and dialogcatIcon. The theme must be
 * applied before setContentView. Banner and interstitial ads load only when a network is
 * available.
 */
package com.am.expensemanager.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.datalist.category_datalist;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.DBHelper;
import com.am.expensemanager.utils.utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Implements Constant_Values, which declares no method used here, so its constants are in scope
 * unqualified.
 */
public class Category_Select_Activity extends AppCompatActivity implements Constant_Values {

	/**
	 * Shows _data through mAdapter; a clicked row's position indexes straight into _data.
	 */
	private ListView lv ;
	private DBHelper myDB;
	/**
	 * Rows currently visible, in list order. The search watcher and readCategoryData replace it
	 * with a new list rather than clearing it.
	 */
	private ArrayList<category_datalist> _data = new ArrayList<category_datalist>();
	/**
	 * Every category read for the account, unfiltered; the search watcher filters from this copy
	 * instead of querying the database again.
	 */
	private ArrayList<category_datalist> _dataAll = new ArrayList<category_datalist>();
	/**
	 * Account id from preferences. It scopes the category query, the duplicate check and the
	 * insert, so categories are per account.
	 */
	private String accID = "";
	
	/**
	 * The colour tints the add dialog's title and buttons; the number picks one of the
	 * AppThemeForAll styles in setPageTheme.
	 */
	private int selected_app_color,selected_app_color_number;
	
	/**
	 * Both stay null until ShowAds runs, which is why the lifecycle methods check adView for null.
	 */
	private AdView adView;
	private InterstitialAd interstitial;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sharedpreferences = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
		
		// A missing preference gives 0, which maps to AppThemeForAll; the colour falls back to
		// colorPrimary.
		selected_app_color_number = sharedpreferences.getInt("pref_selected_app_number", 0);
		selected_app_color = sharedpreferences.getInt("pref_selected_app_color", ContextCompat.getColor(this, R.color.colorPrimary));
		// setTheme only affects views inflated afterwards, so it has to come before
		// setContentView.
		setPageTheme();
        setContentView(R.layout.exp_activity_category_select);

		

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);// show back button
		}
		setTitle(getString(R.string.select_category));

		myDB = new DBHelper(this);
		
		// Read before readCategoryData runs, because the query needs it.
		accID = utils.prefGetValue(this, "pref_acc_id");

		lv = (ListView)findViewById(R.id.listView1);

		// return the selected category to the caller
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position refers to the filtered _data, so during a search the id returned is
				// the one of the row the user actually saw. finish() then closes the screen and
				// delivers the result.
				Intent i = new Intent();
				i.putExtra("CAT_NAME", _data.get(position).getName());
				i.putExtra("CAT_ID", _data.get(position).getId());
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});

		((FloatingActionButton) findViewById(R.id.addNewCategory)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Validation and the database insert happen inside the dialog's Save handler, not
				// here.
				dialogAddNewCategory();
			}
		});


		// readCategoryData also reads this box, so the filter survives a reload after adding a
		// category.
		EditText et = (EditText) findViewById(R.id.editTextSearch);

		et.addTextChangedListener(new TextWatcher() {

			@Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    // _data is rebuilt from _dataAll on every keystroke with a case-insensitive
			    // substring match. For example, "fo" keeps "Food" and "Football", and empty text
			    // keeps every category.
			    _data = new ArrayList<category_datalist>();
				String searchedtext = s.toString();

				for (category_datalist category : _dataAll) {

					if (category.getName().toLowerCase().contains(searchedtext.toLowerCase())) {
						_data.add(category);
					}
				}
				// Setting the adapter again forces the list to redraw, since mAdapter reads the
				// _data field at call time.
				lv.setAdapter(mAdapter);
		    }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// This runs after the search box exists, because readCategoryData looks it up; on first
		// launch its text is empty, so every category is shown.
		readCategoryData();
		
		if(utils.isNetworkAvailable(this))
		{
			ShowAds();
		}
	}
	
	private void setPageTheme()
	{
		// Each value from 0 to 23 selects its own style. Any other number sets no theme here,
		// leaving the activity's default theme in place.
		if(selected_app_color_number == 0) setTheme(R.style.AppThemeForAll);
		if(selected_app_color_number == 1) setTheme(R.style.AppThemeForAll1);
		if(selected_app_color_number == 2) setTheme(R.style.AppThemeForAll2);
		if(selected_app_color_number == 3) setTheme(R.style.AppThemeForAll3);
		if(selected_app_color_number == 4) setTheme(R.style.AppThemeForAll4);
		if(selected_app_color_number == 5) setTheme(R.style.AppThemeForAll5);
		if(selected_app_color_number == 6) setTheme(R.style.AppThemeForAll6);
		if(selected_app_color_number == 7) setTheme(R.style.AppThemeForAll7);
		if(selected_app_color_number == 8) setTheme(R.style.AppThemeForAll8);
		if(selected_app_color_number == 9) setTheme(R.style.AppThemeForAll9);
		if(selected_app_color_number == 10) setTheme(R.style.AppThemeForAll10);
		if(selected_app_color_number == 11) setTheme(R.style.AppThemeForAll11);
		if(selected_app_color_number == 12) setTheme(R.style.AppThemeForAll12);
		if(selected_app_color_number == 13) setTheme(R.style.AppThemeForAll13);
		if(selected_app_color_number == 14) setTheme(R.style.AppThemeForAll14);
		if(selected_app_color_number == 15) setTheme(R.style.AppThemeForAll15);
		if(selected_app_color_number == 16) setTheme(R.style.AppThemeForAll16);
		if(selected_app_color_number == 17) setTheme(R.style.AppThemeForAll17);
		if(selected_app_color_number == 18) setTheme(R.style.AppThemeForAll18);
		if(selected_app_color_number == 19) setTheme(R.style.AppThemeForAll19);
		if(selected_app_color_number == 20) setTheme(R.style.AppThemeForAll20);
		if(selected_app_color_number == 21) setTheme(R.style.AppThemeForAll21);
		if(selected_app_color_number == 22) setTheme(R.style.AppThemeForAll22);
		if(selected_app_color_number == 23) setTheme(R.style.AppThemeForAll23);
	}
	
	/**
	 * Queries the account's categories and rebuilds both lists, applying the current search text
	 * to _data only. Category_Count is parsed with Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private void readCategoryData()
	{
		_data = new ArrayList<>();
		_dataAll = new ArrayList<category_datalist>();
		// Lowercased once here; each name is lowercased in the loop, so the match is
		// case-insensitive.
		String searchedtext = ((EditText) findViewById(R.id.editTextSearch)).getText().toString().toLowerCase();
		Cursor cursor = myDB.getCategoryData(accID);
		// A null cursor, or one with no rows, leaves both lists empty and the list blank.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String Category_Id = cursor.getString(cursor.getColumnIndex("Category_Id"));
					String Category_Name = cursor.getString(cursor.getColumnIndex("Category_Name"));
					String Category_Icon_Name = cursor.getString(cursor.getColumnIndex("Category_Icon_Name"));
					int Category_Count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Category_Count")));

					if (Category_Name.toLowerCase().contains(searchedtext)) { // as the search box filters it
						_data.add(new category_datalist(Category_Id,Category_Name, Category_Icon_Name, Category_Count));
					}
					_dataAll.add(new category_datalist(Category_Id,Category_Name, Category_Icon_Name, Category_Count));
				} while (cursor.moveToNext());
			}

			// Closed after reading so the cursor's resources are released before the list is
			// shown.
			cursor.close();
		}
		
		// set Adapter on Listview
		lv.setAdapter(mAdapter);
	}

	/**
	 * Inflates a new row for each call, ignoring convertView. The icon is tinted white over a
	 * circle whose colour comes from utils.getColorFromIconName. Color.parseColor throws
	 * IllegalArgumentException if that string is not a valid colour.
	 */
	BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = LayoutInflater.from(Category_Select_Activity.this)
					.inflate(R.layout.exp_activity_category_select_list_items, parent, false);

			ImageView imageViewCatIcon = (ImageView)v.findViewById(R.id.imageViewCatIcon);
			imageViewCatIcon.setColorFilter(ContextCompat.getColor(Category_Select_Activity.this, R.color.colorWhite));

			TextView txtCategoryName = (TextView)v.findViewById(R.id.textViewCatName);
			txtCategoryName.setText(_data.get(position).getName());

			imageViewCatIcon.setImageResource(utils.getIconFromName(Category_Select_Activity.this, _data.get(position).getIconname()));

			CircleImageView imageViewCatDesign = (CircleImageView) v.findViewById(R.id.imageViewCircle);
			imageViewCatDesign.setCircleBackgroundColor(Color.parseColor(utils.getColorFromIconName(_data.get(position).getIconname())));

			return v;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0 and getItem returns null, so the click handler works from
			// position alone.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			// Follows _data, so the row count shrinks as the search narrows.
			return _data.size();
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate finishes without calling setResult, so the caller
		// receives RESULT_CANCELED and no extras.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	
	/**
	 * Checks run in a fixed order: empty name, then no icon chosen, then a name that already
	 * exists for the account; only then is the category inserted. The icon choice is reset at the
	 * start so one from an earlier dialog is not reused.
	 */
	private void dialogAddNewCategory() {
		selCatIconName = "";

		final Dialog dialog  = new Dialog(Category_Select_Activity.this);
		dialog.setContentView(R.layout.exp_dialog_add_category);
		Window window = dialog.getWindow();
		// Stretches the dialog to full width; its height follows the content.
		if(window != null)
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		TextView tv_title = (TextView)dialog.findViewById(R.id.textViewTitle);
		tv_title.setBackgroundColor(selected_app_color);

		TextView tv_cancel = (TextView) dialog.findViewById(R.id.textViewCancel);
		tv_cancel.setTextColor(selected_app_color);

		TextView tv_add = (TextView) dialog.findViewById(R.id.textViewSave);
		tv_add.setTextColor(selected_app_color);

		// Final so the Save listener can read the typed name when it is clicked.
		final EditText et_catname = (EditText)dialog.findViewById(R.id.editTextCatName);

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// close dialog
				dialog.dismiss();
			}
		});

		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//check category name empty or not
				if(et_catname.getText().toString().equals(""))
				{
					// Only the exact empty string is caught here.
					Toast.makeText(Category_Select_Activity.this, getString(R.string.toast_cat_name), Toast.LENGTH_LONG).show();
				}
				else if(selCatIconName.equals(""))
				{
					// selCatIconName is still empty when the icon dialog was never used or was
					// closed without a pick.
					Toast.makeText(Category_Select_Activity.this, getString(R.string.toast_cat_icon), Toast.LENGTH_LONG).show();
				}
				else
				{
					// check category exists or not
					if(myDB.isCategoryExists(et_catname.getText().toString(), accID))
					{
						// Duplicates are checked through DBHelper for this account only.
						Toast.makeText(Category_Select_Activity.this, getString(R.string.toast_cat_exists), Toast.LENGTH_LONG).show();
					}
					else
					{
						// insert new category in database
						myDB.insertCategory(et_catname.getText().toString(),
							selCatIconName,
							"0",
							accID);
						// The new category is inserted with a count of "0". Re-running the query
						// makes it appear in both lists, still subject to the current search text,
						// before the dialog closes.
						readCategoryData();
						dialog.dismiss();
					}
				}
			}

		});


		// Kept in a field so the icon picker's click handler can update this preview in the add
		// dialog.
		dialogcatIcon = (ImageView)dialog.findViewById(R.id.imageViewCategoryIcon);
		dialogcatIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 openCategoryIconDialog();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Empty means no icon chosen. The icon picker sets it and the Save handler checks it.
	 */
	private String selCatIconName = "";
	private ImageView dialogcatIcon;
	private void openCategoryIconDialog()
	{
		// open dialog for select category icon
				final Dialog dialog  = new Dialog(Category_Select_Activity.this);
				dialog.setContentView(R.layout.exp_dialog_activity_category_manage_category_icon);
								
				GridView gv = (GridView)dialog.findViewById(R.id.gridView1);
				
				// fillList rebuilds _iconName before the adapter is attached, so each grid
				// position matches an icon name.
				fillList();
				
				gv.setAdapter(mAdapterCatIcon);
				
				gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The preview gets the same white tint and icon colour used in the
						// category list, then the picker closes, returning the user to the add
						// dialog.
						selCatIconName = _iconName.get(position);
						dialogcatIcon.setColorFilter(ContextCompat.getColor(Category_Select_Activity.this, R.color.colorWhite));
						dialogcatIcon.setImageResource(utils.getIconFromName(Category_Select_Activity.this, selCatIconName));
						dialogcatIcon.setBackgroundColor(Color.parseColor(utils.getColorFromIconName(selCatIconName)));
						dialog.dismiss();
					}
				});

				dialog.show();		
	}
	
	/**
	 * Icon names in grid order; mAdapterCatIcon and the picker's click handler both index it by
	 * position.
	 */
	private ArrayList<String> _iconName = new ArrayList<String>();
	
	/**
	 * Same pattern as mAdapter, drawn from _iconName, but the colour is set as the image view's
	 * background rather than on a circle.
	 */
	BaseAdapter mAdapterCatIcon = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = LayoutInflater.from(Category_Select_Activity.this).inflate(R.layout.exp_dialog_activity_category_manage_category_icon_list_items, parent, false);

			ImageView imageViewCatIcon = (ImageView)v.findViewById(R.id.imageViewCatIcon);
			imageViewCatIcon.setColorFilter(ContextCompat.getColor(Category_Select_Activity.this, R.color.colorWhite));
			imageViewCatIcon.setBackgroundColor(Color.parseColor(utils.getColorFromIconName(_iconName.get(position))));

			imageViewCatIcon.setImageResource(utils.getIconFromName(Category_Select_Activity.this, _iconName.get(position)));

			return v;
		}

		@Override
		public long getItemId(int position) {
			// Ids and items are unused; the picker's click handler indexes _iconName directly by
			// position.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return _iconName.size();
		}
	};
	
	/**
	 * The order of these names is the order of the grid, and a clicked position i selects the i-th
	 * name. Each name is turned into a drawable and a colour by utils.
	 */
	private void fillList() {
		_iconName = new ArrayList<String>();
		_iconName.add("icn_category_baseball");
		_iconName.add("icn_category_basketball");
		_iconName.add("icn_category_bed");
		_iconName.add("icn_category_beer");
		_iconName.add("icn_category_bicycle");
		_iconName.add("icn_category_book");
		_iconName.add("icn_category_bus");
		_iconName.add("icn_category_cake1");
		_iconName.add("icn_category_cake2");
		_iconName.add("icn_category_call_center");
		_iconName.add("icn_category_car");
		_iconName.add("icn_category_cloths");
		_iconName.add("icn_category_cricket");
		_iconName.add("icn_category_dress");
		_iconName.add("icn_category_drinks");
		_iconName.add("icn_category_dumbell");
		_iconName.add("icn_category_education");
		_iconName.add("icn_category_factory");
		_iconName.add("icn_category_flight");
		_iconName.add("icn_category_food");
		_iconName.add("icn_category_football");
		_iconName.add("icn_category_fuel");
		_iconName.add("icn_category_fun");
		_iconName.add("icn_category_gift");
		_iconName.add("icn_category_glass");
		_iconName.add("icn_category_health");
		_iconName.add("icn_category_home");
		_iconName.add("icn_category_hotel");
		_iconName.add("icn_category_label");
		_iconName.add("icn_category_merchandise");
		_iconName.add("icn_category_personal");
		_iconName.add("icn_category_pets");
		_iconName.add("icn_category_pizza");
		_iconName.add("icn_category_plumber");
		_iconName.add("icn_category_question");
		_iconName.add("icn_category_restaurent");
		_iconName.add("icn_category_restaurent2");
		_iconName.add("icn_category_bank");
		_iconName.add("icn_category_road");
		_iconName.add("icn_category_rugby");
		_iconName.add("icn_category_sandle");
		_iconName.add("icn_category_school");
		_iconName.add("icn_category_computer");
		_iconName.add("icn_category_scooter");
		_iconName.add("icn_category_shoes");
		_iconName.add("icn_category_taxi");
		_iconName.add("icn_category_telephone");
		_iconName.add("icn_category_tickets");
		_iconName.add("icn_category_tip");
		_iconName.add("icn_category_train");
		_iconName.add("icn_category_transport");
		_iconName.add("icn_category_tshirt");
		_iconName.add("icn_category_boat");
		_iconName.add("icn_category_headphone");
		_iconName.add("icn_category_mechanic");
		_iconName.add("icn_category_mechanic_tools");
		_iconName.add("icn_category_laptop");
		
	}

	/**
	 * Builds one AdRequest and reuses it for both the banner and the interstitial.
	 */
	private void ShowAds()
	{
		// create interstitial object
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.ad_id_interstitial));// set ad id

		AdRequest adRequest = new AdRequest.Builder().build();
		
		// found view on xml file 
        adView = (AdView) findViewById(R.id.adView);
		
        adView.loadAd(adRequest);
		
		// The banner is set to visible only once an ad has actually loaded.
		adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);// display banner ad
            }
        });
		
		interstitial.loadAd(adRequest);
	    // The interstitial is shown as soon as it finishes loading, with no user action needed.
	    interstitial.setAdListener(new AdListener() {
	      @Override
	      public void onAdLoaded() {
	        displayInterstitial();
	      }
	    });
	}

	/**
	 * Guards against the ad not existing yet or not having finished loading; show() is called only
	 * when both checks pass.
	 */
	private void displayInterstitial() {
		// if interstitial ad is loaded then show it
	    if (interstitial != null && interstitial.isLoaded()) {
	    	interstitial.show();
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// resume banner ad
		if(adView != null)
		{
			// adView is null when ShowAds never ran, for example when there was no network at
			// creation.
			adView.resume();
		}
	}
	
	@Override
	public void onPause() {
		// pause banner ad
		if(adView != null)
		{
			// The banner is paused before super.onPause, so it stops while the activity is still
			// in a valid state.
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// destroy banner ad
		if(adView != null)
		{
			// The banner is destroyed before super.onDestroy; the interstitial object is simply
			// dropped with the activity.
			adView.destroy();
		}
		super.onDestroy();
	}
}
