/*
 * Lets the user list, search, add, rename, re-icon and delete the spending categories stored for
 * the current account, with theme colours taken from shared preferences. onCreate reads the colour
 * settings, applies a theme, wires the list, search box and add button, then loads rows through
 * readCategoryData into _dataAll and the filtered _data that mAdapter draws. The add and update
 * dialogs share selCatIconName and dialogcatIcon with the icon picker, so a picker must only be
 * opened from one of those dialogs, which sets dialogcatIcon first. Banner and interstitial ads
 * are requested only when a network is available at creation, and the lifecycle methods forward
 * pause, resume and destroy to the banner when it exists.
 */
package com.am.expensemanager.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
 * Implements Constant_Values only as an interface; nothing in this class refers to its members by
 * name.
 */
public class Category_Manage_Activity extends AppCompatActivity implements Constant_Values {

    /**
     * Rows currently shown by mAdapter, a subset of _dataAll that matches the search text; list
     * positions index this list, so it must be rebuilt before the adapter is reset.
     */
    private ArrayList<category_datalist> _data = new ArrayList<>();
    /**
     * Every category of the account as last read from the database; the search filter always
     * starts from this list, not from _data.
     */
    private ArrayList<category_datalist> _dataAll = new ArrayList<>();
    private DBHelper myDB;
    private ListView lv;
    private ImageView dialogcatIcon;
    private int selected_app_color, selected_app_color_number;
    /**
     * Account id read from preferences in onCreate; it scopes the category query, the
     * duplicate-name check and new inserts.
     */
    private String accID = "";

    /**
     * Icon names backing the picker grid; a grid position maps straight to an entry here, so the
     * order added in fillList is the order shown.
     */
    private ArrayList<String> _iconName = new ArrayList<>();
    /**
     * Icon chosen in the add or update dialog; an empty string means none chosen yet and blocks
     * saving.
     */
    private String selCatIconName = "";

    private AdView adView;
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme choice must happen before setContentView, which is why the preferences are read
        // and setPageTheme runs ahead of inflating the layout.
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreference = getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);

        selected_app_color_number = sharedPreference.getInt("pref_selected_app_number", 0);
        // Falls back to the primary colour resource when no colour was saved; this colour tints
        // dialog titles and buttons.
        selected_app_color = sharedPreference.getInt("pref_selected_app_color", ContextCompat.getColor(this, R.color.colorPrimary));

        setPageTheme();

        setContentView(R.layout.exp_activity_category_select);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.manage_category));

        myDB = new DBHelper(this);
        // accID must be set before the first readCategoryData call below, since the query and
        // later inserts use it.
        accID = utils.prefGetValue(this, "pref_acc_id");

        lv = findViewById(R.id.listView1);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Indexes _data, not _dataAll, because the list shows the filtered rows; with a
                // search active, position 0 is the first match, not the first category.
                dialogUpdateCategory(_data.get(position));

            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // The id is captured in a final local so the Delete callback still targets this
                // row even if _data is rebuilt by a search before the button is pressed.
                final String catID = _data.get(position).getId();
                String strMsg;
                Cursor cu = myDB.getTransactionDataCategoryIDWise(catID);

                // The cursor is used only for its row count, and it is closed before the dialog is
                // built; for example, 3 matching rows give the message starting "3 transactions
                // found".
                if (cu.getCount() > 0) {
                    strMsg = cu.getCount()
                            + " transactions found with this category, all transactions will be deleted, are you sure you want to delete this category with transactions?";
                } else {
                    strMsg = "Are you sure you want to delete this category?";

                }
                cu.close();
                final AlertDialog.Builder adb = new AlertDialog.Builder(Category_Manage_Activity.this);
                adb.setMessage(strMsg);
                adb.setPositiveButton("Delete",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Rows tied to the category are removed first, then recurring
                                // ones, then the category itself; readCategoryData then reloads
                                // both lists so the deleted row disappears while the current
                                // search stays applied.
                                myDB.deleteTransactionCategoryIDWise(catID);
                                myDB.deleteReccurentTransactionCategoryIDWise(catID);
                                myDB.deleteCategory(catID);
                                readCategoryData();
                                dialog.cancel();

                            }
                        });
                adb.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();
                            }
                        });
                adb.create().show();

                // Returning true consumes the long press, so the short-click update dialog does
                // not also open.
                return true;
            }
        });

        FloatingActionButton fabAddCategory = findViewById(R.id.addNewCategory);
        fabAddCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogAddNewCategory();
            }

        });

        EditText etSearch = findViewById(R.id.editTextSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // Rebuilds the shown list on each keystroke with a case-insensitive substring
                // match against _dataAll; for example "OD" becomes "od", which keeps "Food" and
                // drops "Fuel", and an empty box keeps every category.
                _data = new ArrayList<>();
                String strSearch = cs.toString();
                for (category_datalist s : _dataAll) {

                    if (s.getName().toLowerCase()
                            .contains(strSearch.toLowerCase())) {
                        _data.add(s);
                    }

                }
                // Resetting the adapter makes the list redraw from the new _data instance.
                lv.setAdapter(mAdapter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // Initial load; it also reads the search box, which is empty at this point, so every
        // category is shown.
        readCategoryData();

        // Ads are only requested when a network is available at creation; otherwise adView and
        // interstitial stay null and the lifecycle guards below skip them.
        if (utils.isNetworkAvailable(Category_Manage_Activity.this)) {
            ShowAds();
        }

    }

    /**
     * Maps the saved number 0 to 23 onto a matching theme style; any other value matches no branch
     * and the activity keeps the theme it was declared with.
     */
    private void setPageTheme() {
        if (selected_app_color_number == 0) {
            setTheme(R.style.AppThemeForAll);
        }
        if (selected_app_color_number == 1) {
            setTheme(R.style.AppThemeForAll1);
        }
        if (selected_app_color_number == 2) {
            setTheme(R.style.AppThemeForAll2);
        }
        if (selected_app_color_number == 3) {
            setTheme(R.style.AppThemeForAll3);
        }
        if (selected_app_color_number == 4) {
            setTheme(R.style.AppThemeForAll4);
        }
        if (selected_app_color_number == 5) {
            setTheme(R.style.AppThemeForAll5);
        }
        if (selected_app_color_number == 6) {
            setTheme(R.style.AppThemeForAll6);
        }
        if (selected_app_color_number == 7) {
            setTheme(R.style.AppThemeForAll7);
        }
        if (selected_app_color_number == 8) {
            setTheme(R.style.AppThemeForAll8);
        }
        if (selected_app_color_number == 9) {
            setTheme(R.style.AppThemeForAll9);
        }
        if (selected_app_color_number == 10) {
            setTheme(R.style.AppThemeForAll10);
        }
        if (selected_app_color_number == 11) {
            setTheme(R.style.AppThemeForAll11);
        }
        if (selected_app_color_number == 12) {
            setTheme(R.style.AppThemeForAll12);
        }
        if (selected_app_color_number == 13) {
            setTheme(R.style.AppThemeForAll13);
        }
        if (selected_app_color_number == 14) {
            setTheme(R.style.AppThemeForAll14);
        }
        if (selected_app_color_number == 15) {
            setTheme(R.style.AppThemeForAll15);
        }
        if (selected_app_color_number == 16) {
            setTheme(R.style.AppThemeForAll16);
        }
        if (selected_app_color_number == 17) {
            setTheme(R.style.AppThemeForAll17);
        }
        if (selected_app_color_number == 18) {
            setTheme(R.style.AppThemeForAll18);
        }
        if (selected_app_color_number == 19) {
            setTheme(R.style.AppThemeForAll19);
        }
        if (selected_app_color_number == 20) {
            setTheme(R.style.AppThemeForAll20);
        }
        if (selected_app_color_number == 21) {
            setTheme(R.style.AppThemeForAll21);
        }
        if (selected_app_color_number == 22) {
            setTheme(R.style.AppThemeForAll22);
        }
        if (selected_app_color_number == 23) {
            setTheme(R.style.AppThemeForAll23);
        }
    }

    private void dialogAddNewCategory() {

        // Cleared so an icon picked in an earlier dialog does not carry over; the user must pick
        // one here before Save succeeds.
        selCatIconName = "";

        final Dialog dialog = new Dialog(Category_Manage_Activity.this);

        dialog.setContentView(R.layout.exp_dialog_add_category);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView titleTextView = dialog.findViewById(R.id.textViewTitle);
        // The shared dialog layout is tinted with the user's colour; the title text itself is left
        // as the layout defines it for adding.
        titleTextView.setBackgroundColor(selected_app_color);

        TextView cancel = dialog.findViewById(R.id.textViewCancel);
        cancel.setTextColor(selected_app_color);

        TextView save = dialog.findViewById(R.id.textViewSave);
        save.setTextColor(selected_app_color);

        final EditText etCatName = dialog.findViewById(R.id.editTextCatName);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: empty name, then missing icon, then an existing name for
                // this account; only when all pass is the row inserted, the lists reloaded and the
                // dialog closed.
                if (etCatName.getText().toString().equals("")) {
                    Toast.makeText(Category_Manage_Activity.this, getString(R.string.toast_cat_name), Toast.LENGTH_LONG).show();
                } else if (selCatIconName.equals("")) {
                    Toast.makeText(Category_Manage_Activity.this, getString(R.string.toast_cat_icon), Toast.LENGTH_LONG).show();
                } else if (myDB.isCategoryExists(etCatName.getText().toString(), accID)) {
                    Toast.makeText(Category_Manage_Activity.this, getString(R.string.toast_cat_exists), Toast.LENGTH_LONG).show();
                } else {

                    myDB.insertCategory(etCatName.getText().toString(), selCatIconName, "0", accID);
                    readCategoryData();
                    dialog.dismiss();
                }
            }
        });

        // Storing this view in a field lets the icon picker update the preview of whichever add or
        // update dialog opened it last.
        dialogcatIcon = dialog.findViewById(R.id.imageViewCategoryIcon);
        dialogcatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryIconDialog();
            }
        });

        dialog.show();
    }

    private void dialogUpdateCategory(final category_datalist category) {
        // Immediately overwritten below with the category's current icon, so saving without
        // opening the picker keeps the old icon.
        selCatIconName = "";
        final Dialog dialog = new Dialog(Category_Manage_Activity.this);

        dialog.setContentView(R.layout.exp_dialog_add_category);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView titleTextView = dialog.findViewById(R.id.textViewTitle);
        titleTextView.setText(getString(R.string.label_dialog_title2));
        titleTextView.setBackgroundColor(selected_app_color);

        TextView cancel = dialog.findViewById(R.id.textViewCancel);
        cancel.setTextColor(selected_app_color);

        TextView save = dialog.findViewById(R.id.textViewSave);
        save.setTextColor(selected_app_color);

        final EditText etCatName = dialog.findViewById(R.id.editTextCatName);
        etCatName.setText(category.getName());
        // Places the cursor after the prefilled name so typing appends to it.
        etCatName.setSelection(etCatName.getText().toString().length());
        selCatIconName = category.getIconname();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (etCatName.getText().toString().equals("")) {
                    Toast.makeText(Category_Manage_Activity.this, getString(R.string.toast_cat_name), Toast.LENGTH_LONG).show();
                } else if (selCatIconName.equals("")) {
                    Toast.makeText(Category_Manage_Activity.this, getString(R.string.toast_cat_icon), Toast.LENGTH_LONG).show();
                } else if (!category.getName().equals(etCatName.getText().toString()) && myDB.isCategoryExists(etCatName.getText().toString(), accID)) {
                    Toast.makeText(Category_Manage_Activity.this,getString(R.string.toast_cat_exists),Toast.LENGTH_LONG).show();
                } else {
                    // Updates by the category's id, leaving the account and count untouched, then
                    // reloads so the list reflects the new name and icon under the current search.
                    myDB.updateCategory(etCatName.getText().toString(), selCatIconName, category.getId());
                    readCategoryData();
                    dialog.dismiss();
                }

            }
        });

        dialogcatIcon = dialog.findViewById(R.id.imageViewCategoryIcon);
        // The preview shows the existing icon in white over the colour derived from its icon name,
        // matching how list rows and picker cells draw it.
        dialogcatIcon.setColorFilter(ContextCompat.getColor(Category_Manage_Activity.this, R.color.colorWhite));
        dialogcatIcon.setBackgroundColor(Color.parseColor(utils.getColorFromIconName(category.getIconname())));
        dialogcatIcon.setImageResource(utils.getIconFromName(Category_Manage_Activity.this, category.getIconname()));

        dialogcatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategoryIconDialog();
            }
        });

        dialog.show();
    }

    /**
     * Shows a grid of every available icon; a tap stores the name in selCatIconName, repaints
     * dialogcatIcon and closes only this picker, leaving the add or update dialog open.
     */
    private void openCategoryIconDialog() {

        final Dialog dialog = new Dialog(Category_Manage_Activity.this);

        dialog.setContentView(R.layout.exp_dialog_activity_category_manage_category_icon);

        GridView gv = dialog.findViewById(R.id.gridView1);

        // Refills _iconName before the adapter is attached, so the grid count and positions come
        // from this fresh list.
        fillList();  // fill the IconName data

        gv.setAdapter(mAdapterCatIcon);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes _iconName directly, which is why the adapter and this
                // list must keep the same order.
                selCatIconName = _iconName.get(position);

                dialogcatIcon.setColorFilter(ContextCompat.getColor(Category_Manage_Activity.this, R.color.colorWhite));
                dialogcatIcon.setImageResource(utils.getIconFromName(Category_Manage_Activity.this, selCatIconName));
                dialogcatIcon.setBackgroundColor(Color.parseColor(utils.getColorFromIconName(selCatIconName)));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Grid adapter over _iconName; it reads the field on every call, so the list reassigned by
     * fillList is picked up without recreating the adapter.
     */
    BaseAdapter mAdapterCatIcon = new BaseAdapter() {

        @Override
        public int getCount() {
            return _iconName.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns null and id 0 for every position; the click handlers look up data by
            // position instead of through these methods.
            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(Category_Manage_Activity.this);
            View view = inflater.inflate(R.layout.exp_dialog_activity_category_manage_category_icon_list_items, parent, false);

            ImageView iconImageView = view.findViewById(R.id.imageViewCatIcon);

            iconImageView.setColorFilter(ContextCompat.getColor(Category_Manage_Activity.this, R.color.colorWhite));
            // Each cell draws the icon in white on a background colour derived from the icon name,
            // the same scheme the preview uses.
            iconImageView.setBackgroundColor(Color.parseColor(utils.getColorFromIconName(_iconName.get(position))));
            iconImageView.setImageResource(utils.getIconFromName(Category_Manage_Activity.this, _iconName.get(position)));

            return view;
        }
    };

    /**
     * Builds the fixed set of 57 selectable icon names, replacing the list each time so repeated
     * picker opens do not duplicate entries.
     */
    private void fillList() {
        _iconName = new ArrayList<>();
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
     * Reloads both lists from the database and reapplies the text already in the search box, so
     * adding, renaming or deleting does not clear the user's filter.
     */
    private void readCategoryData() {
        _data = new ArrayList<>();
        _dataAll = new ArrayList<>();
        // The search text is lower-cased once here and compared with each lower-cased name below,
        // giving the same case-insensitive match the text watcher uses.
        String strSearch = ((EditText) findViewById(R.id.editTextSearch)).getText().toString().toLowerCase();
        Cursor cur = myDB.getCategoryData(accID);
        // A null cursor leaves both lists empty, and the adapter below then shows an empty list
        // instead of stale rows.
        if (cur != null) {
            // looping through all rows and adding to list
            if (cur.moveToFirst()) {
                do {
                    String id = cur.getString(cur.getColumnIndex("Category_Id"));
                    String name = cur.getString(cur.getColumnIndex("Category_Name"));
                    String icon_name = cur.getString(cur.getColumnIndex("Category_Icon_Name"));
                    // The count column is read as a string and parsed, so it must hold a decimal
                    // integer; anything else makes parseInt throw.
                    int count = Integer.parseInt(cur.getString(cur.getColumnIndex("Category_Count")));
                    // Adding category to both lists, to the shown one as the search box filters it
                    if (name.toLowerCase().contains(strSearch)) {
                        _data.add(new category_datalist(id, name, icon_name, count));
                    }
                    _dataAll.add(new category_datalist(id, name, icon_name, count));
                } while (cur.moveToNext());
            }
            cur.close();
        }
        // Resetting the adapter forces the list view to redraw from the newly assigned _data.
        lv.setAdapter(mAdapter);
    }

    /**
     * List adapter over _data; like the icon adapter it reads the field on each call, so it always
     * reflects the latest filtered list.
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(Category_Manage_Activity.this);
            // A new row is inflated for each call, and the name, icon and circle colour all come
            // from the same _data entry.
            View view = inflater.inflate(R.layout.exp_activity_category_select_list_items, parent, false);

            ImageView iconImageView = view.findViewById(R.id.imageViewCatIcon);
            iconImageView.setColorFilter(ContextCompat.getColor(Category_Manage_Activity.this, R.color.colorWhite));

            TextView name = view.findViewById(R.id.textViewCatName);
            name.setText(_data.get(position).getName());
            iconImageView.setImageResource(utils.getIconFromName(Category_Manage_Activity.this, _data.get(position).getIconname()));

            CircleImageView circle = view.findViewById(R.id.imageViewCircle);
            // The circle behind the icon takes its colour from the icon name, so two categories
            // sharing an icon also share a colour.
            circle.setCircleBackgroundColor(Color.parseColor(utils.getColorFromIconName(_data.get(position).getIconname())));

            return view;
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home item is the up arrow enabled in onCreate; it simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the banner and the interstitial with one shared request; the banner becomes visible
     * only once it loads, and the interstitial shows as soon as its load completes.
     */
    private void ShowAds() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ad_id_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
    }

    /**
     * Guards both the null case and a not-yet-loaded ad, so calling it early does nothing.
     */
    private void displayInterstitial() {
        if (interstitial != null) {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adView is null when no network was available at creation, since ShowAds never ran; the
        // same guard applies in onPause and onDestroy.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // The banner is paused before the superclass call, mirroring onResume, where it
            // resumes after.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Releases the banner before the activity itself is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }
}
