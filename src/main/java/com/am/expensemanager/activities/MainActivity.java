/*
 * Shows one account's transactions for a chosen month and year, with income, expense and balance
 * totals, and hosts a navigation drawer that opens other screens, copies or deletes a month of
 * transactions, and backs up or restores the database file. onCreate settles the account ID from
 * preferences or a widget extra, seeds a default account, categories and currency on first run,
 * and routes drawer rows, arrows and account buttons to onClick. onResume rereads the account from
 * preferences, posts any recurring transactions that have fallen due, then starts
 * readDatabaseTask, whose background step rebuilds _data and the income and expense totals through
 * readLocalDatabase. The month and year label texts are the shared state that decides which rows
 * are read, deleted or shown, and the copy and delete tasks each end by starting a fresh read.
 * Backup and restore first obtain storage permission, then copy the database file to or from
 * EM-prefixed files under external storage.
 */
package com.am.expensemanager.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.am.expensemanager.R;
import com.am.expensemanager.adapters.MainActivity_BaseAdapter;
import com.am.expensemanager.datalist.expense_datalist;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.DBHelper;
import com.am.expensemanager.utils.utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: holds a listview which having all transactions of that month. Also have Income, Expense and Balance text view on top.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, Constant_Values {

    /**
     * Created once in onCreate and used both on the UI thread (recurrence catch-up, account
     * switching, restore) and from the doInBackground steps of the three tasks.
     */
    private DBHelper myDB;

    /**
     * Rows behind the list; each read assigns a new list and appends to it, and the row click
     * handler indexes it by list position, so it has to hold the rows the current adapter was
     * built from.
     */
    private ArrayList<expense_datalist> _data = new ArrayList<>();

    /**
     * tvMonth holds a full English month name and tvYear a "yyyy" year; their text is the selected
     * period that the list read and the monthly delete filter on.
     */
    private TextView tvAmountIncome, tvAmountExpense, tvAmountBalance, tvYear, tvMonth, tvAccNameNavHeader, tvAccountName;

    private ListView lv;

    private ProgressBar pBar;

    private TextView tvNoTransFound;

    /**
     * Current account ID as a string, as stored under "pref_acc_id"; it is empty only until
     * onCreate seeds account "1" or reads the saved one.
     */
    private String accID = "";

    /**
     * One of "Date", "Income" or "Expense", set from the options menu; readLocalDatabase uses it
     * to arrange rows, and any other value leaves the list empty.
     */
    private String sortingOrder = "Date";

    /**
     * Month totals, reset and summed inside doInBackground and read back in onPostExecute to fill
     * the three amount labels.
     */
    private double income = 0, expense = 0;

    private readDatabaseTask currentReadTask; // the newest read; an older one's result is dropped

    /**
     * Theme index and primary color loaded in onCreate; onResume compares the stored color with
     * this copy to detect a theme change made elsewhere.
     */
    int selected_app_color, selected_app_color_number;

    /**
     * Set by the backup location chooser before the permission check, so exportDatabase still
     * knows whether to share the file when the grant arrives later through
     * onRequestPermissionsResult.
     */
    boolean send_email = false;

    /**
     * Stays null unless ShowAds ran, which happens only with a network connection; onResume,
     * onPause, onDestroy and removeUpgradeToProOption check it before use.
     */
    private AdView adView;

    /**
     * Created in ShowAds and set to null by removeUpgradeToProOption; displayInterstitial shows it
     * only while the field is non-null and its ad has loaded.
     */
    private InterstitialAd interstitial;

    /**
     * Both upgrade views are looked up in initDrawerClickListeners, which must run before
     * removeUpgradeToProOption hides them.
     */
    private View vUpgradeToPro;

    private LinearLayout LayUpgradeToPro;

    /**
     * Drawer container searched for header, icon, label and row views; assigned in onCreate before
     * initDrawerFonts and initDrawerClickListeners read it.
     */
    private NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set theme based on user seleted color
        SharedPreferences mPrefs = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        // Both values fall back to index 0 and the primary color resource when nothing has been
        // stored yet, which gives the first style in setPageTheme.
        selected_app_color_number = mPrefs.getInt("pref_selected_app_number", 0);
        selected_app_color = mPrefs.getInt("pref_selected_app_color", ContextCompat.getColor(this, R.color.colorPrimary));
        // setTheme only affects views inflated afterwards, so this call has to stay ahead of
        // setContentView.
        setPageTheme();

        setContentView(R.layout.exp_activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so the options menu and the drawer toggle appear in
        // it.
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name_expense_manager));

        //Navigation
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu button to the drawer; syncState sets the icon to
        // match whether the drawer is open or closed right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //init database
        myDB = new DBHelper(this);

        //chk for saved account id
        accID = utils.prefGetValue(this, "pref_acc_id");
        // An empty saved ID means a first launch: account "1" named "Personal" is written to
        // preferences and inserted, so the reads below have an account to filter by.
        if(accID.equals("")){
            //no account saved, create default one
            utils.prefSaveValue(this, "pref_acc_id", "1");
            utils.prefSaveValue(this, "pref_acc_name", "Personal");
            myDB.insertAccountData("Personal");

            accID = "1";
        }
        //get widget id
        Bundle extras = getIntent().getExtras();
        // A launch from a home screen widget carries WIDGET_ID; the account bound to that widget
        // replaces the saved one and is written back to preferences, because onResume rereads the
        // preference and would otherwise switch back.
        if (extras != null) {
            String strWidgetID = extras.getString("WIDGET_ID");
            if(strWidgetID != null && !strWidgetID.equals("")){
                //intent came from widget
                accID = myDB.getAccountIDFromWidgetID(strWidgetID);
                utils.prefSaveValue(this, "pref_acc_id", accID);
                utils.prefSaveValue(this, "pref_acc_name", myDB.getAccountNameFromID(accID));
            }
        }

        //Navigation view
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header shows the saved account name on a background in the chosen theme color.
        tvAccNameNavHeader = (TextView) navigationView.findViewById(R.id.textViewAccountName);
        tvAccNameNavHeader.setText(utils.prefGetValue(this, "pref_acc_name"));
        RelativeLayout layHeader = (RelativeLayout) navigationView.findViewById(R.id.layHeaderMain);
        layHeader.setBackgroundColor(selected_app_color);

        //get Widgets
        pBar = (ProgressBar) findViewById(R.id.progressBar1);
        tvNoTransFound = (TextView) findViewById(R.id.textViewNoTransactionsFound);
        lv = (ListView) findViewById(R.id.listView1);
        tvYear = (TextView) findViewById(R.id.textViewYearText);
        tvMonth = (TextView) findViewById(R.id.textViewMonthText);
        tvAmountIncome = (TextView) findViewById(R.id.textViewIncomeAmount);
        tvAmountExpense = (TextView) findViewById(R.id.textViewExpenseAmount);
        tvAmountBalance = (TextView) findViewById(R.id.textViewBalanceAmount);
        tvAccountName = (TextView) findViewById(R.id.textViewAccountName);
        // The four arrows step the month or year label and rerun the read through onClick; all
        // four are tinted with the same blue.
        ImageView imageViewNextMonth = (ImageView) findViewById(R.id.imageViewNextMonth);
        ImageView imageViewPreviousMonth = (ImageView) findViewById(R.id.imageViewPreviousMonth);
        ImageView imageViewNextYear = (ImageView) findViewById(R.id.imageViewNextYear);
        ImageView imageViewPreviousYear =  (ImageView) findViewById(R.id.imageViewPreviousYear);
        imageViewNextMonth.setOnClickListener(this);
        imageViewPreviousMonth.setOnClickListener(this);
        imageViewNextYear.setOnClickListener(this);
        imageViewPreviousYear.setOnClickListener(this);
        imageViewNextMonth.setColorFilter(ContextCompat.getColor(this, R.color.textColorBlue));
        imageViewPreviousMonth.setColorFilter(ContextCompat.getColor(this, R.color.textColorBlue));
        imageViewNextYear.setColorFilter(ContextCompat.getColor(this, R.color.textColorBlue));
        imageViewPreviousYear.setColorFilter(ContextCompat.getColor(this, R.color.textColorBlue));

        // Labels start at today's month and year; after this only the arrow handlers change them.
        tvYear.setText(getCurrentYear());
        tvMonth.setText(getCurrentMonth());

        // These two round buttons cycle through saved accounts in table order and share the theme
        // color.
        CircleImageView FABAccNext = (CircleImageView) findViewById(R.id.fabAccNext);
        FABAccNext.setCircleBackgroundColor(selected_app_color);

        CircleImageView FABAccPrevious = (CircleImageView) findViewById(R.id.fabAccPrevious);
        FABAccPrevious.setCircleBackgroundColor(selected_app_color);

        FABAccNext.setOnClickListener(this);
        FABAccPrevious.setOnClickListener(this);

        // Both helpers look up views inside navigationView, so they run after it is assigned;
        // initDrawerClickListeners also fills LayUpgradeToPro and vUpgradeToPro, which
        // removeUpgradeToProOption later hides.
        initDrawerFonts();
        initDrawerClickListeners();

        // Runs after accID is final, so first-run categories belong to the account chosen above,
        // widget launches included; the currency default follows the same run-once pattern.
        addDefaultCategories();
        setDefaultCurrency();

        //add rate dialog
        RateDialog();

        // Without a connection no ads are requested, and adView and interstitial stay null, which
        // the null checks in the lifecycle methods allow for.
        if(utils.isNetworkAvailable(this)) {
            //show ggogle ads
            ShowAds();
        }

        //remove upgrade option
        removeUpgradeToProOption();

        //list item click
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //send to add transaction activity
                Intent intent = new Intent(MainActivity.this, Add_Transaction_Activity.class);
                // Position indexes _data, the list the current adapter was built from; the
                // transaction's ID is passed so the editor opens that existing record.
                intent.putExtra("TRANSACTION_ID", _data.get(position).getId());
                startActivity(intent);
            }
        });
        //add trans
        FloatingActionButton fabAddTrans =  (FloatingActionButton) findViewById(R.id.imageView1);
        // Same editor opened without a TRANSACTION_ID extra, unlike the row click above; the
        // options menu's add item does the same.
        fabAddTrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Add_Transaction_Activity.class));
            }
        });
    }

    /**
     * @desc  set activity theme bases user selected color number
     */
    private void setPageTheme() {
        // Maps the stored index to one of 24 styles; an index outside 0 to 23 matches no branch
        // and the activity keeps the theme it was declared with.
        if(selected_app_color_number == 0)          this.setTheme(R.style.AppTheme);
        if(selected_app_color_number == 1)          this.setTheme(R.style.AppTheme1);
        if(selected_app_color_number == 2)          this.setTheme(R.style.AppTheme2);
        if(selected_app_color_number == 3)          this.setTheme(R.style.AppTheme3);
        if(selected_app_color_number == 4)          this.setTheme(R.style.AppTheme4);
        if(selected_app_color_number == 5)          this.setTheme(R.style.AppTheme5);
        if(selected_app_color_number == 6)          this.setTheme(R.style.AppTheme6);
        if(selected_app_color_number == 7)          this.setTheme(R.style.AppTheme7);
        if(selected_app_color_number == 8)          this.setTheme(R.style.AppTheme8);
        if(selected_app_color_number == 9)          this.setTheme(R.style.AppTheme9);
        if(selected_app_color_number == 10)   this.setTheme(R.style.AppTheme10);
        if(selected_app_color_number == 11)   this.setTheme(R.style.AppTheme11);
        if(selected_app_color_number == 12)   this.setTheme(R.style.AppTheme12);
        if(selected_app_color_number == 13)   this.setTheme(R.style.AppTheme13);
        if(selected_app_color_number == 14)   this.setTheme(R.style.AppTheme14);
        if(selected_app_color_number == 15)   this.setTheme(R.style.AppTheme15);
        if(selected_app_color_number == 16)   this.setTheme(R.style.AppTheme16);
        if(selected_app_color_number == 17)   this.setTheme(R.style.AppTheme17);
        if(selected_app_color_number == 18)   this.setTheme(R.style.AppTheme18);
        if(selected_app_color_number == 19)   this.setTheme(R.style.AppTheme19);
        if(selected_app_color_number == 20)   this.setTheme(R.style.AppTheme20);
        if(selected_app_color_number == 21)   this.setTheme(R.style.AppTheme21);
        if(selected_app_color_number == 22)   this.setTheme(R.style.AppTheme22);
        if(selected_app_color_number == 23)   this.setTheme(R.style.AppTheme23);
    }

    /**
     * @desc  set currency as defaul as USD when first time app install
     */
    private void setDefaultCurrency(){
        // An empty stored symbol means no currency was ever chosen; the dollar sign and its
        // descriptive text are saved together so both preferences are filled at once.
        if(utils.prefGetValue(this, "pref_currency_symbol").equals("")) {
            utils.prefSaveValue(this, "pref_currency_symbol", "$");
            utils.prefSaveValue(this, "pref_currency_text", "USD - United States Dollar - $");
        }
    }

    /**
     * @desc  cal asynctask to read from database and update list view
     */
    @Override
    public void onResume() {
        // A theme change made on another screen shows up as a different stored color; recreate
        // rebuilds the activity so onCreate applies the new style, while the rest of this method
        // still runs for the current instance.
        if(selected_app_color != utils.prefGetValueInt(this, "pref_selected_app_color", ContextCompat.getColor(this, R.color.colorPrimary))){
            //color change recreate activity
            recreate();
        }
        //chk for account id
        accID = utils.prefGetValue(this, "pref_acc_id");

        // The account can change in other screens, through the account buttons or after a restore,
        // so the ID and both name labels are reread from preferences on every resume.
        tvAccNameNavHeader.setText(utils.prefGetValue(this, "pref_acc_name"));
        tvAccountName.setText("Account Name: " + utils.prefGetValue(this, "pref_acc_name"));
        // Due recurring transactions are inserted first, synchronously on the UI thread, so the
        // read started on the next line already includes them in the list and totals.
        readReccDatabase();
        new readDatabaseTask().execute();
        super.onResume();

        // The banner exists only if ShowAds ran; resuming it pairs with the pause in onPause.
        if(adView!=null){
            adView.resume();
        }
    }

    /**
     * @desc an asynctask to join/get data from database and update list view
     */
    private class readDatabaseTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread inside execute(), so the task started last holds
            // currentReadTask by the time any earlier task's result arrives and is dropped.
            currentReadTask = this;
            // List hidden and spinner shown until onPostExecute of the newest read swaps them
            // back; an outdated task returns before touching them.
            lv.setVisibility(ListView.GONE);
            pBar.setVisibility(ProgressBar.VISIBLE);
            tvNoTransFound.setVisibility(View.GONE);
            super.onPreExecute();
        }

        //background database read, no ui should be modified; reads run one after another, each from empty totals
        @Override
        protected String doInBackground(Void... params) {
            // A new list is assigned rather than the old one cleared, and readLocalDatabase
            // appends to whatever _data holds at that point.
            income = 0;
            expense = 0;
            _data = new ArrayList<>();
            // Fills _data, income and expense using the current label texts, accID and
            // sortingOrder.
            readLocalDatabase();
            return "";
        }

        //after call done, update background in ui thread
        @Override
        protected void onPostExecute(String result) {
            if (currentReadTask != this) {
                return; // a newer read refills the list and totals
            }
            // Each amount is the saved currency symbol followed by formatAmount's text for the
            // total.
            tvAmountIncome.setText(utils.prefGetValue(MainActivity.this,"pref_currency_symbol") + utils.formatAmount(income));
            // The balance below keeps the sign outside formatAmount: income 50 and expense 80 give
            // a difference of -30, displayed as "-" then the symbol then formatAmount(30); a zero
            // or positive difference gets no sign.
            tvAmountExpense.setText(utils.prefGetValue(MainActivity.this,"pref_currency_symbol") + utils.formatAmount(expense));
            //show balance
            if(income - expense < 0)
                tvAmountBalance.setText("-" + utils.prefGetValue(MainActivity.this,"pref_currency_symbol") + utils.formatAmount(Math.abs(income - expense)));
            else
                tvAmountBalance.setText(utils.prefGetValue(MainActivity.this,"pref_currency_symbol") + utils.formatAmount(Math.abs(income - expense)));

            //Base Adapter
            MainActivity_BaseAdapter mAdapter = new MainActivity_BaseAdapter(MainActivity.this, _data);
            // A new adapter is built on every read from the list just filled.
            lv.setAdapter(mAdapter);

            lv.setVisibility(ListView.VISIBLE);
            // An empty _data shows the no-transactions label alongside the now-visible empty list.
            pBar.setVisibility(ProgressBar.GONE);
            //check list size
            if(_data.size() == 0)
                tvNoTransFound.setVisibility(View.VISIBLE);
            else
                tvNoTransFound.setVisibility(View.GONE);
            super.onPostExecute(result);
        }
    }

    /**
     * @desc init drawer fonts and color
     */
    private void initDrawerFonts() {
        // Each drawer icon gets its own color resource, while every label, including the more-apps
        // row that has no icon here, gets the same semi-dark text color.
        int color_semi_dark = ContextCompat.getColor(this, R.color.textColorSemiDark);

        ImageView imageViewAlytics = (ImageView) navigationView.findViewById(R.id.imageViewAlytics);
        ImageView imageViewCharts = (ImageView) navigationView.findViewById(R.id.imageViewCharts);
        ImageView imageViewCurrency = (ImageView) navigationView.findViewById(R.id.imageViewCurrency);
        ImageView imageViewnRecurrent = (ImageView) navigationView.findViewById(R.id.imageViewnRecurrent);
        ImageView imageViewCategory = (ImageView) navigationView.findViewById(R.id.imageViewCategory);
        ImageView imageViewBackupRestore = (ImageView) navigationView.findViewById(R.id.imageViewBackupRestore);
        ImageView imageViewBackupRestoreLocal = (ImageView) navigationView.findViewById(R.id.imageViewBackupRestoreLocal);
        ImageView imageViewSettings = (ImageView) navigationView.findViewById(R.id.imageViewSettings);
        ImageView imageViewCopyPreviousMonthData = (ImageView) navigationView.findViewById(R.id.imageViewCopyPreviousMonthData);
        ImageView imageViewDeleteAllTransactionsMonthly = (ImageView) navigationView.findViewById(R.id.imageViewDeleteAllTransactionsMonthly);
        ImageView imageViewUpgradeToPro = (ImageView) navigationView.findViewById(R.id.imageViewUpgradeToPro);
        ImageView imageViewAccounts = (ImageView) navigationView.findViewById(R.id.imageViewAccounts);
        ImageView imageViewAbout = (ImageView) navigationView.findViewById(R.id.imageViewAbout);
        ImageView imageViewEmailUs = (ImageView) navigationView.findViewById(R.id.imageViewEmailUs);
        ImageView imageViewShare = (ImageView) navigationView.findViewById(R.id.imageViewShare);
        ImageView imageViewRate = (ImageView) navigationView.findViewById(R.id.imageViewRate);

        imageViewAlytics.setColorFilter(ContextCompat.getColor(this, R.color.colorAnalytics));
        imageViewCharts.setColorFilter(ContextCompat.getColor(this, R.color.colorCharts));
        imageViewCurrency.setColorFilter(ContextCompat.getColor(this, R.color.colorCurrency));
        imageViewnRecurrent.setColorFilter(ContextCompat.getColor(this, R.color.colorRecurrentTransactions));
        imageViewCategory.setColorFilter(ContextCompat.getColor(this, R.color.colorCategoryManagement));
        imageViewBackupRestore.setColorFilter(ContextCompat.getColor(this, R.color.colorBackupRestore));
        imageViewBackupRestoreLocal.setColorFilter(ContextCompat.getColor(this, R.color.colorBackupRestoreLocal));
        imageViewSettings.setColorFilter(ContextCompat.getColor(this, R.color.colorSettings));
        imageViewCopyPreviousMonthData.setColorFilter(ContextCompat.getColor(this, R.color.colorPreviousMonth));
        imageViewDeleteAllTransactionsMonthly.setColorFilter(ContextCompat.getColor(this, R.color.colorDeleteTransactions));
        imageViewUpgradeToPro.setColorFilter(ContextCompat.getColor(this, R.color.colorUpgradeToPro));
        imageViewAccounts.setColorFilter(ContextCompat.getColor(this, R.color.colorAccounts));
        imageViewAbout.setColorFilter(ContextCompat.getColor(this, R.color.colorAboutApp));
        imageViewEmailUs.setColorFilter(ContextCompat.getColor(this, R.color.colorEmailUs));
        imageViewShare.setColorFilter(ContextCompat.getColor(this, R.color.colorShareApp));
        imageViewRate.setColorFilter(ContextCompat.getColor(this, R.color.colorRateApp));

        TextView textViewAnalytics = (TextView) navigationView.findViewById(R.id.textViewAnalytics);
        TextView textVieCharts = (TextView) navigationView.findViewById(R.id.textViewCharts);
        TextView textVieCurrency = (TextView) navigationView.findViewById(R.id.textViewCurrency);
        TextView textVieRecurrent = (TextView) navigationView.findViewById(R.id.textVieRecurrent);
        TextView textVieCategory = (TextView) navigationView.findViewById(R.id.textVieCategory);
        TextView textVieBackupRestore = (TextView) navigationView.findViewById(R.id.textVieBackupRestore);
        TextView textVieBackupRestoreLocal = (TextView) navigationView.findViewById(R.id.textVieBackupRestoreLocal);
        TextView textVieSettings = (TextView) navigationView.findViewById(R.id.textVieSettings);
        TextView textVieCopyPreviousMonthData = (TextView) navigationView.findViewById(R.id.textVieCopyPreviousMonthData);
        TextView textVieDeleteAllTransactionsMonthly = (TextView) navigationView.findViewById(R.id.textVieDeleteAllTransactionsMonthly);
        TextView textVieUpgradeToPro = (TextView) navigationView.findViewById(R.id.textVieUpgradeToPro);
        TextView textVieAccounts = (TextView) navigationView.findViewById(R.id.textVieAccounts);
        TextView textVieAbout = (TextView) navigationView.findViewById(R.id.textVieAbout);
        TextView textViewEmailUs = (TextView) navigationView.findViewById(R.id.textViewEmailUs);
        TextView textVieShareApp = (TextView) navigationView.findViewById(R.id.textVieShareApp);
        TextView textVieRateApp = (TextView) navigationView.findViewById(R.id.textVieRateApp);
        TextView textVieMoreApps = (TextView) navigationView.findViewById(R.id.textVieMoreApps);

        textViewAnalytics.setTextColor(color_semi_dark);
        textVieCharts.setTextColor(color_semi_dark);
        textVieCurrency.setTextColor(color_semi_dark);
        textVieRecurrent.setTextColor(color_semi_dark);
        textVieCategory.setTextColor(color_semi_dark);
        textVieBackupRestore.setTextColor(color_semi_dark);
        textVieBackupRestoreLocal.setTextColor(color_semi_dark);
        textVieSettings.setTextColor(color_semi_dark);
        textVieCopyPreviousMonthData.setTextColor(color_semi_dark);
        textVieDeleteAllTransactionsMonthly.setTextColor(color_semi_dark);
        textVieUpgradeToPro.setTextColor(color_semi_dark);
        textVieAccounts.setTextColor(color_semi_dark);
        textVieAbout.setTextColor(color_semi_dark);
        textViewEmailUs.setTextColor(color_semi_dark);
        textVieShareApp.setTextColor(color_semi_dark);
        textVieRateApp.setTextColor(color_semi_dark);
        textVieMoreApps.setTextColor(color_semi_dark);
    }

    /**
     * @desc init onclick listeners
     */
    private void initDrawerClickListeners() {
        // Every row is routed to this activity's onClick, which dispatches on the row's view ID.
        LinearLayout layAnalytics = (LinearLayout) navigationView.findViewById(R.id.layAnalytics);
        LinearLayout layCharts = (LinearLayout) navigationView.findViewById(R.id.layCharts);
        LinearLayout layCurrency = (LinearLayout) navigationView.findViewById(R.id.layCurrency);
        LinearLayout layRecurrent = (LinearLayout) navigationView.findViewById(R.id.layRecurrent);
        LinearLayout layCategory = (LinearLayout) navigationView.findViewById(R.id.layCategory);
        LinearLayout layBackupRestore = (LinearLayout) navigationView.findViewById(R.id.layBackupRestore);
        LinearLayout layBackupRestoreLocal = (LinearLayout) navigationView.findViewById(R.id.layBackupRestoreLocal);
        LinearLayout laySettings = (LinearLayout) navigationView.findViewById(R.id.laySettings);
        LinearLayout layCopyPreviousMonthData = (LinearLayout) navigationView.findViewById(R.id.layCopyPreviousMonthData);
        LinearLayout layDeleteAllTransactionsMonthly = (LinearLayout) navigationView.findViewById(R.id.layDeleteAllTransactionsMonthly);
        // The upgrade row is kept in a field because removeUpgradeToProOption hides it later in
        // onCreate.
        LayUpgradeToPro = (LinearLayout) navigationView.findViewById(R.id.layUpgradeToPro);
        LinearLayout layAccounts = (LinearLayout) navigationView.findViewById(R.id.layAccounts);
        LinearLayout layAbout = (LinearLayout) navigationView.findViewById(R.id.layAbout);
        LinearLayout layEmailUs = (LinearLayout) navigationView.findViewById(R.id.layEmailUs);
        LinearLayout layShareApp = (LinearLayout) navigationView.findViewById(R.id.layShareApp);
        LinearLayout layRateApp = (LinearLayout) navigationView.findViewById(R.id.layRateApp);
        LinearLayout layMoreApps = (LinearLayout) navigationView.findViewById(R.id.layMoreApps);

        // Hidden together with the upgrade row by removeUpgradeToProOption.
        vUpgradeToPro = navigationView.findViewById(R.id.viewUpgradeToPro);

        layAnalytics.setOnClickListener(this);
        layCharts.setOnClickListener(this);
        layCurrency.setOnClickListener(this);
        layRecurrent.setOnClickListener(this);
        layCategory.setOnClickListener(this);
        layBackupRestore.setOnClickListener(this);
        layBackupRestoreLocal.setOnClickListener(this);
        laySettings.setOnClickListener(this);
        layCopyPreviousMonthData.setOnClickListener(this);
        layDeleteAllTransactionsMonthly.setOnClickListener(this);
        LayUpgradeToPro.setOnClickListener(this);
        layAccounts.setOnClickListener(this);
        layAbout.setOnClickListener(this);
        layEmailUs.setOnClickListener(this);
        layShareApp.setOnClickListener(this);
        layRateApp.setOnClickListener(this);
        layMoreApps.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        // Dispatches on view ID for drawer rows, month and year arrows and account buttons; drawer
        // rows first call onBackPressed, which closes the open drawer instead of leaving the
        // activity.
        switch (v.getId()) {
            case R.id.layAnalytics:
                this.onBackPressed();
                Intent intent = new Intent(this, Analytics_Activity.class);
                startActivity(intent);
                break;
            case R.id.layCharts:
                this.onBackPressed();
                intent = new Intent(this, Charts_Activity.class);
                startActivity(intent);
                break;
            case R.id.layCurrency:
                this.onBackPressed();
                intent = new Intent(this, Currency_Activity.class);
                startActivity(intent);
                break;
            case R.id.layRecurrent:
                this.onBackPressed();
                intent = new Intent(this, Recurrent_Transaction_Activity.class);
                startActivity(intent);
                break;
            case R.id.layCategory:
                this.onBackPressed();
                intent = new Intent(this, Category_Manage_Activity.class);
                startActivity(intent);
                break;
            case R.id.layBackupRestore:
                this.onBackPressed();
                intent = new Intent(this, Backup_And_Restore_Activity.class);
                startActivity(intent);
                break;
            case R.id.layBackupRestoreLocal:
                this.onBackPressed();
                // Local backup stays on this screen as a chain of dialogs rather than opening
                // another activity.
                backupRestoreOption();
                break;
            case R.id.laySettings:
                this.onBackPressed();
                intent = new Intent(this, Settings_Activity.class);
                startActivity(intent);
                break;
            case R.id.layCopyPreviousMonthData:
                this.onBackPressed();
                //ask user if want to copy
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.strAreYouSureYouWantToCopyAllPreviousMonthTransactions))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the copy; it runs off the UI
                                // thread and its onPostExecute starts a fresh read.
                                new copyDataTask().execute();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                break;
            case R.id.layDeleteAllTransactionsMonthly:
                this.onBackPressed();
                //ask user if want to delete
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.strAreYouSureYouWantToDeleteAllTransactionsOfThisMonth))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes only the current account's rows in the month and year
                                // currently shown; the negative button does nothing.
                                new deleteDataMonthlyTask().execute();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                break;
            case R.id.layUpgradeToPro:
                this.onBackPressed();
                // The dialog's button dismisses it only when a network connection is available.
                upgradeToProDialog();
                break;
            case R.id.layAccounts:
                this.onBackPressed();
                intent = new Intent(this, Accounts_Activity.class);
                startActivity(intent);
                break;
            case R.id.layAbout:
                this.onBackPressed();
                DialogAbout();
                break;

            case R.id.layEmailUs:
                this.onBackPressed();
                // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the address
                // comes from a string resource and the subject names the app.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",getString(R.string.email_support), null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Mail to " + getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "Send email..."));
                break;

            case R.id.layShareApp:
                this.onBackPressed();
                // Share text embeds the store link built from this app's package name.
                String shareBody = getString(R.string.app_name) + ", Manage your daily Expenses and tasks! URL: https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share Via"));
                break;
            case R.id.layRateApp:
                this.onBackPressed();
                // The market scheme needs a store app; when none handles it,
                // ActivityNotFoundException falls back to the web page for the same package.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.layMoreApps:
                this.onBackPressed();
                try{
                    // Publisher search in the store app, with the same fallback to the web page
                    // when the market scheme has no handler.
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getString(R.string.dev_pub_account)));
                    startActivity(i);

                } catch (ActivityNotFoundException anfm) {
                    Intent intents = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + getString(R.string.dev_pub_account)));
                    startActivity(intents);
                }
                break;
            case R.id.fabAccNext:
                // Preferences are changed first, then onResume is called directly to reread accID
                // and the names and start the reads for the newly selected account.
                getNextSavedAccount();
                onResume();
                break;
            case R.id.fabAccPrevious:
                getPreviousSavedAccount();
                onResume();
                break;
            case R.id.imageViewNextMonth:
                // Only the month label changes: stepping past December gives January without
                // touching the year label, since addMonth works on the month name alone.
                tvMonth.setText(addMonth(tvMonth.getText().toString(), 1));
                new readDatabaseTask().execute();
                break;
            case R.id.imageViewPreviousMonth:
                tvMonth.setText(addMonth(tvMonth.getText().toString(), -1));
                new readDatabaseTask().execute();
                break;
            case R.id.imageViewNextYear:
                // The year label steps by one while the month label stays; each arrow starts a new
                // read, and earlier reads still running are dropped on arrival.
                tvYear.setText(addYear(tvYear.getText().toString(), 1));
                new readDatabaseTask().execute();
                break;
            case R.id.imageViewPreviousYear:
                tvYear.setText(addYear(tvYear.getText().toString(), -1));
                new readDatabaseTask().execute();
                break;
        }
    }

    /**
     * @desc get next saved account from Accounts Table and update in preferences
     */
    private void getNextSavedAccount(){
        // All account IDs and names are loaded in cursor order into parallel lists, so index i in
        // one matches index i in the other.
        ArrayList<String> aData = new ArrayList<>();
        ArrayList<String> aDataName = new ArrayList<>();

        Cursor c = myDB.getAccountData();
        if(c != null) {
            if (c.moveToFirst()) {
                do {
                    String strTempID = c.getString(c.getColumnIndex("Account_Id"));
                    String strTempName = c.getString(c.getColumnIndex("Account_Name"));

                    aData.add(strTempID);
                    aDataName.add(strTempName);

                } while (c.moveToNext());
            }
            c.close();
        }
        //chk for next name
        String currID = utils.prefGetValue(this, "pref_acc_id");
        // Picks the entry after the current ID, wrapping at the end: with IDs 1, 3, 7 and current
        // 7 the match is at index 2, next becomes 3, past the end, so index 0 and ID 1 are saved.
        // If the current ID is absent from the table nothing is saved.
        for(int i = 0; i < aData.size(); i++){
            if(aData.get(i).equals(currID)){
                int next = i+1;
                if(next >= aData.size())
                    next = 0;
                utils.prefSaveValue(this, "pref_acc_id", aData.get(next));
                utils.prefSaveValue(this, "pref_acc_name", aDataName.get(next));
            }
        }
    }

    /**
     * @desc get previous saved account from Accounts Table and update in preferences
     */
    private void getPreviousSavedAccount(){
        // Same load as getNextSavedAccount, one ID and name per account row.
        ArrayList<String> aData = new ArrayList<>();
        ArrayList<String> aDataName = new ArrayList<>();

        Cursor c = myDB.getAccountData();
        if(c != null) {
            if (c.moveToFirst()) {
                do {
                    String strTempID = c.getString(c.getColumnIndex("Account_Id"));
                    String strTempName = c.getString(c.getColumnIndex("Account_Name"));

                    aData.add(strTempID);
                    aDataName.add(strTempName);

                } while (c.moveToNext());
            }
            c.close();
        }
        //chk for previous name
        String currID = utils.prefGetValue(this, "pref_acc_id");
        // Steps back with wrap: with IDs 1, 3, 7 and current 1 the match is at index 0, previous
        // becomes -1 and is replaced by index 2, so ID 7 and its name are saved.
        for(int i = 0; i < aData.size(); i++){
            if(aData.get(i).equals(currID)){
                int previous = i-1;
                if(previous < 0)
                    previous = aData.size()-1;
                utils.prefSaveValue(this, "pref_acc_id", aData.get(previous));
                utils.prefSaveValue(this, "pref_acc_name", aDataName.get(previous));
            }
        }
    }
    
    /**
     * @desc show upgrade to get rid of advertisements
     */
    private void upgradeToProDialog(){
        final Dialog dialog = new Dialog(this);
        // Dialog width is stretched to the screen and height follows the content.
        dialog.setContentView(R.layout.exp_dialog_upgrade_to_pro);
        if(dialog.getWindow()!=null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textViewIGetItNow = (TextView) dialog.findViewById(R.id.buttonUpgrade);
        textViewIGetItNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, the dialog closes; offline, an alert with the offline message appears
                // and this dialog stays open.
                if (utils.isNetworkAvailable(MainActivity.this)) {
                    //show dialog
                    dialog.dismiss();
                } else {
                    utils.AlertDialog(MainActivity.this, getString(R.string.InterconnOffline));
                }
            }
        });
        // Transparent window background so only the layout's own drawing shows around the content.
        dialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * @desc show app about details
     */
    private void DialogAbout(){
        // Title takes the theme color; the banner inside this dialog is requested separately from
        // the screen's banner and made visible once an ad arrives.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.exp_dialog_about);
        LinearLayout layOK = (LinearLayout) dialog.findViewById(R.id.layOK);
        TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
        textViewTitle.setTextColor(selected_app_color);
        layOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        AdView dialogAdView = (AdView) dialog.findViewById(R.id.adView);
        //Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Banner Ads
        dialogAdView.loadAd(adRequest);
        // Set Ad Listener to use the callbacks below
        dialogAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                dialogAdView.setVisibility(View.VISIBLE);
            }
        });
        dialog.show();
    }

    /**
     * @desc get current month name
     */
    private String getCurrentMonth() {
        // Full English month name such as "March", the form addMonth parses back and
        // readLocalDatabase cuts to three letters; the fixed English locale lets addMonth parse it
        // whatever the device language.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat mon = new SimpleDateFormat("MMMM", Locale.ENGLISH);
        return mon.format(c.getTime());
    }

    /**
     * @desc get current year
     */
    private String getCurrentYear() {
        // Year text in the "yyyy" form that addYear parses back.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat year = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        return year.format(c.getTime());
    }

    /**
     * @desc add or minus number of months based on difference parameter
     */
    private String addMonth(String month, int diff) {
        // Returns an empty string when the text does not parse as an English month name.
        String newMonth = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("MMMM", Locale.ENGLISH);
            // Parsing a month alone yields a date in that month of the formatter's default year;
            // only the month field is formatted after the shift, so "December" with diff 1 becomes
            // "January" and "January" with diff -1 becomes "December".
            Date date = df.parse(month);
            Calendar cal = Calendar.getInstance();

            cal.setTime(date);
            cal.add(Calendar.MONTH, diff);
            newMonth = df.format(cal.getTime());
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return newMonth;
    }

    /**
     * @desc add or minus number of years based on difference parameter
     */
    private String addYear(String year, int diff) {
        String newYear = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            // Parsing only a year gives the first day of that year; adding diff years and
            // formatting with "yyyy" gives the shifted year text, and a parse failure leaves the
            // empty default.
            Date date = df.parse(year);
            Calendar cal = Calendar.getInstance();

            cal.setTime(date);
            cal.add(Calendar.YEAR, diff);
            newYear = df.format(cal.getTime());
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return newYear;
    }

    /**
     * @desc read recurrent data and chk if need recurrence for current month and day
     */
    private void readReccDatabase(){
        //get account recurrence only
        Cursor c = myDB.getRecurrentData(accID);
        // Each row is one recurring rule for this account; its next date is advanced until it lies
        // after today, posting one transaction per due occurrence.
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    String strTempId = c.getString(c.getColumnIndex("Recurrent_Column_Id"));
                    String strTempType = c.getString(c.getColumnIndex("Recurrent_Type"));
                    String strTempNextDate = c.getString(c.getColumnIndex("Recurrent_Next_Date"));
                    String strTemppayby = c.getString(c.getColumnIndex("Recurrent_PayType"));
                    String strTempNote = c.getString(c.getColumnIndex("Recurrent_Note"));
                    String strTempAmmount = c.getString(c.getColumnIndex("Recurrent_Amount"));
                    String strTempCatID = c.getString(c.getColumnIndex("Recurrent_Cat_Id"));
                    String strTempTransactionType = c.getString(c.getColumnIndex("Recurrent_Transaction_Type"));

                    //check if needs to insert transaction table
                    String strCurrenctDate = utils.getCurrDate();
                    // Today is fetched again for each rule and compared as a Date, so the loop
                    // below treats a next date equal to today as due.
                    Date dateCurrrent = utils.strToDate(strCurrenctDate);
                    Date dateNext = utils.strToDate(strTempNextDate);
                    // Catch-up loop posting one transaction per missed occurrence, each dated with
                    // that occurrence's date rather than today. For example, if
                    // getTransactionNextDate moves a date by seven days and the stored next date
                    // is fourteen days ago, rows are posted for fourteen days ago, seven days ago
                    // and today, and the saved next date ends seven days ahead.
                    while(dateNext.equals(dateCurrrent) || dateNext.before(dateCurrrent) ){
                        //insert in transaction database
                        myDB.insertTransaction(strTemppayby, strTempNextDate, strTempNote, String.valueOf(strTempAmmount), strTempTransactionType, strTempCatID, accID);
                        //update next date
                        String nxtDate = utils.getTransactionNextDate(this, strTempType, strTempNextDate);
                        // The loop condition is tested on this new date, so the loop ends only
                        // once getTransactionNextDate returns a date later than today.
                        strTempNextDate = nxtDate;
                        dateNext = utils.strToDate(strTempNextDate);

                        // The next date is saved after every posting, so a later run resumes from
                        // the last advanced date instead of reposting.
                        myDB.updateRecurrentNextDate(nxtDate, strTempId);
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
    }

    /**
     * @desc read from database and get matching day, month and account id's transactions
     */
    private void readLocalDatabase(){
        //get list of data in array [INCOME then Expence]
        ArrayList<expense_datalist> incomeArr = new ArrayList<>();
        // Per-type lists are used only for the Income and Expense orders; the Date order appends
        // straight into _data.
        ArrayList<expense_datalist> expenceArr = new ArrayList<>();

        // Rows arrive oldest first for this account only; the final reverse makes the displayed
        // list newest first.
        Cursor c = myDB.getTransactionDataOrderbyDateASC(accID);
        if(c != null) {
            if (c.moveToFirst()) {
                do {
                    String strTempDate = c.getString(c.getColumnIndex("Transaction_Date"));
                    String strTempDateDisplayFormat = utils.convertDateSaveToDisplay(strTempDate);
                    // Matching is by substring on the display form of the date: the month label
                    // shortened to its first three letters, so "September" becomes "Sep", and the
                    // year text must both appear in it.
                    String strShortMonth = tvMonth.getText().toString().substring(0,3); //shortened month
                    String strYear = tvYear.getText().toString();
                    //chk for current selected day and month
                    if(strTempDateDisplayFormat.contains(strShortMonth) && strTempDateDisplayFormat.contains(strYear)) {
                        //take all info
                        String strTempTransID = c.getString(c.getColumnIndex("Transaction_Id"));
                        String strTempPaybyName = c.getString(c.getColumnIndex("Transaction_PayType"));
                        String strTempTransNote = c.getString(c.getColumnIndex("Transaction_Note"));
                        String strTempAmmount = c.getString(c.getColumnIndex("Transaction_Amount"));
                        String strTempTransType = c.getString(c.getColumnIndex("Transaction_Type"));
                        // Totals count every matching row whatever the sort order, and any type
                        // other than "INCOME" is added to expense.
                        if(strTempTransType.equals("INCOME"))
                            income = income + Double.parseDouble(strTempAmmount);
                        else
                            expense = expense + Double.parseDouble(strTempAmmount);
                        String strTempTransCatID = c.getString(c.getColumnIndex("Transaction_Cat_Id"));
                        // Category name and icon are fetched per row with two more database calls,
                        // keyed by the row's category ID.
                        String strTempCatName = myDB.getCategoryNameFromID(strTempTransCatID);
                        String strTempIconName = myDB.getCategoryIconNameFromID(strTempTransCatID);

                        //take day number and month name
                        String strDay = utils.getDayFromDate(strTempDate);
                        // Day number and month name are split out of the stored date for the row
                        // display.
                        String strMonth = utils.getMonthStringFromDate(strTempDate);

                        // Date order keeps the cursor order; Income and Expense split rows by type
                        // so the two groups can be placed below.
                        if(sortingOrder.equals("Date"))
                            _data.add(new expense_datalist(strTempTransID, strDay, strMonth, strTempPaybyName, strTempTransNote, strTempAmmount, strTempCatName, strTempIconName, strTempTransCatID, strTempTransType, strTempDateDisplayFormat));
                        else if(sortingOrder.equals("Income") || sortingOrder.equals("Expense")){
                            if(strTempTransType.equals("INCOME"))
                                incomeArr.add(new expense_datalist(strTempTransID, strDay, strMonth, strTempPaybyName, strTempTransNote, strTempAmmount, strTempCatName, strTempIconName, strTempTransCatID, strTempTransType, strTempDateDisplayFormat));
                            else
                                expenceArr.add(new expense_datalist(strTempTransID, strDay, strMonth, strTempPaybyName, strTempTransNote, strTempAmmount, strTempCatName, strTempIconName, strTempTransCatID, strTempTransType, strTempDateDisplayFormat));
                        }
                    }
                } while (c.moveToNext());
            }
            c.close();
        }
        // Groups are added in the opposite order to the one wanted because the list is reversed
        // afterwards: for Income, expenses then incomes become incomes first, each group newest
        // first; Expense works the same way mirrored.
        if(sortingOrder.equals("Income")) {
            //data put INCOME first
            _data.addAll(expenceArr);
            _data.addAll(incomeArr);
        }
        else if(sortingOrder.equals("Expense")){
            //data put EXPENCE first
            _data.addAll(incomeArr);
            _data.addAll(expenceArr);
        }
        // Reversing turns oldest-first into newest-first; with an unknown sortingOrder nothing was
        // added, so the list stays empty while the totals are still summed.
        Collections.reverse(_data);
    }

    /**
     * @desc chk navigation view, if open close it
     * on back press - if navigate view open then close else go to back
     */
    @Override
    public void onBackPressed() {
        // Drawer handlers call this to close the drawer; with the drawer already closed, the
        // default back behaviour runs.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.exp_main, menu);
        // Returning true keeps the inflated menu shown in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Sort choices store the new order and rerun the read; the totals come out the same
        // because they ignore the order.
        if (id == R.id.action_add_transaction) {
            // open add transaction screen
            Intent add_transaction_intent = new Intent(this, Add_Transaction_Activity.class);
            startActivity(add_transaction_intent);
            return true;
        }
        if (id == R.id.action_sort_by_date) {
            sortingOrder = "Date";
            new readDatabaseTask().execute();
            return true;
        }
        if (id == R.id.action_sort_by_income) {
            sortingOrder = "Income";
            new readDatabaseTask().execute();
            return true;
        }
        if (id == R.id.action_sort_by_expense) {
            sortingOrder = "Expense";
            new readDatabaseTask().execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @desc predefined categories add
     */
    private void addDefaultCategories(){
        // A stored flag, not the category table, decides whether defaults are added, so they are
        // inserted once while the flag stays stored and only for the account current at that
        // moment.
        if(utils.prefGetValue(this, "pref_default_category_added").equals("")) {
            myDB.insertCategory("Cloths", "icn_category_cloths", "0", accID);
            myDB.insertCategory("Drinks", "icn_category_drinks", "0", accID);
            myDB.insertCategory("Education", "icn_category_education", "0", accID);
            myDB.insertCategory("Food", "icn_category_food", "0", accID);
            myDB.insertCategory("Fuel", "icn_category_fuel", "0", accID);
            myDB.insertCategory("Fun", "icn_category_fun", "0", accID);
            myDB.insertCategory("Health", "icn_category_health", "0", accID);
            myDB.insertCategory("Highway", "icn_category_road", "0", accID);
            myDB.insertCategory("Hotel", "icn_category_hotel", "0", accID);
            myDB.insertCategory("Merchandise", "icn_category_merchandise", "0", accID);
            myDB.insertCategory("Other", "icn_category_question", "0", accID);
            myDB.insertCategory("Personnal", "icn_category_personal", "0", accID);
            myDB.insertCategory("Pets", "icn_category_pets", "0", accID);
            myDB.insertCategory("Restaurant", "icn_category_restaurent", "0", accID);
            myDB.insertCategory("Tips", "icn_category_tip", "0", accID);
            myDB.insertCategory("Tansport", "icn_category_transport", "0", accID);

            // Written only after all sixteen inserts have run.
            utils.prefSaveValue(this, "pref_default_category_added", "true");
        }
    }

    /**
     * @desc open another dialog to ask for rating
     */
    private void RateDialog() {
        // Counts launches through onCreate: the count rises to 10, and the next launch with the
        // status still LATER resets it to 0 and shows the dialog, so the prompt comes every
        // eleventh launch. Once the status is RATED or NEVER the count stays at 10 and nothing
        // more happens.
        SharedPreferences mPref = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        //chk for already rated, NEVER , LATER
        String prefRate = mPref.getString("pref_rate_app", "LATER");
        //chk for counter
        int count = mPref.getInt("pref_rate_app_count", 0);
        if(count < 10) {
            count++;
            SharedPreferences.Editor editor = mPref.edit();
            editor.putInt("pref_rate_app_count", count);
            editor.apply();
        }
        else{
            if(prefRate.equals("LATER")) {
                //reset counter
                SharedPreferences.Editor editor = mPref.edit();
                editor.putInt("pref_rate_app_count", 0);
                editor.apply();

                ShowRateDialog();
            }
        }
    }

    /**
     * @desc rate dialog
     */
    private void ShowRateDialog(){
        final Dialog dialog = new Dialog(this);
        // No title bar; the three choices take the theme color.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exp_dialog_rate_app);

        TextView textViewRateNow = (TextView) dialog.findViewById(R.id.TextView02);
        TextView textViewLater = (TextView) dialog.findViewById(R.id.textView2);
        TextView textViewNever = (TextView) dialog.findViewById(R.id.TextView03);

        textViewRateNow.setTextColor(selected_app_color);
        textViewLater.setTextColor(selected_app_color);
        textViewNever.setTextColor(selected_app_color);

        textViewRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //mark as rated
                SharedPreferences mPref = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = mPref.edit();
                // RATED stops further prompts because RateDialog shows the dialog only while the
                // status is LATER.
                editor.putString("pref_rate_app", "RATED");
                editor.apply();
                dialog.dismiss();
                try {
                    //direct to market
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    //direct to browser
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName()));
                    startActivity(intent);
                }
            }
        });
        textViewLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //later dialog show up again
                SharedPreferences mPref = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = mPref.edit();
                // Later only resets the counter; the status stays LATER, so the dialog returns
                // once the count climbs back to 10 and one more launch follows.
                editor.putInt("pref_rate_app_count", 0);
                editor.apply();
                dialog.dismiss();
            }
        });
        textViewNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //never dialog show up again
                //mark as never cano pop up again
                SharedPreferences mPref = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = mPref.edit();
                // NEVER, like RATED, fails the LATER check in RateDialog, so the counter stops at
                // 10 for good.
                editor.putString("pref_rate_app", "NEVER");
                editor.apply();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * @desc remove upgrade to pro option as a pro version
     * <br/>hide ads and drop the interstitial
     */
    private void removeUpgradeToProOption(){
        // Hides the upgrade row and its companion view, hides the banner if one exists and drops
        // the interstitial reference; onCreate calls it after ShowAds, so a later interstitial
        // load finds the field null and displayInterstitial shows nothing.
        LayUpgradeToPro.setVisibility(View.GONE);
        vUpgradeToPro.setVisibility(View.GONE);
        if(adView != null)
            adView.setVisibility(View.GONE);
        if(interstitial != null)
            interstitial = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner only if ShowAds created it.
        if(adView !=null)
            adView.destroy();
    }

    /**
     * One AdRequest serves both the banner and the interstitial; the banner turns visible when its
     * ad loads, and the interstitial's load callback tries to display it straight away.
     */
    private void ShowAds(){
        //Admob
        interstitial = new InterstitialAd(MainActivity.this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getString(R.string.ad_id_interstitial));
        //Locate the Banner Ad in activity
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = (AdView) this.findViewById(R.id.adView);

        //Request for Ads
        adView.loadAd(adRequest);

        // Set Ad Listener to use the callbacks below
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        interstitial.loadAd(adRequest);
        // Prepare an Interstitial Ad Listener
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Call displayInterstitial() function
                displayInterstitial();
            }

        });

    }

    /**
     * Shows nothing once the field is null or before its ad has loaded.
     */
    private void displayInterstitial() {
        // If Ads are loaded, show Interstitial else show nothing.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onPause() {
        // Pausing the banner pairs with the resume in onResume.
        if(adView !=null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * @desc ask user for backup / restore the database
     */
    private void backupRestoreOption(){
        // Non-cancellable chooser: index 0 leads to backup and index 1 to restore, while Cancel
        // only closes it.
        final CharSequence[] items = {"Backup", "Restore"};
        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Choose option");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                if(pos == 0){
                    backup();
                }
                else {
                    restore();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * @desc ask user for backup to Local phone memory or to e-mail
     */
    private void backup(){
        // Both choices save to phone memory first; Email also shares the saved file afterwards.
        // The flag is set before the permission check because the grant may arrive later.
        final CharSequence[] items = {"Phone Memory", "Email"};
        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Choose location");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                if(pos == 0){
                    send_email = false;
                    check_Permission_for_write_external_storage();
                }
                else {
                    send_email = true;
                    check_Permission_for_write_external_storage();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * @desc ask user for restore to old Backup database
     */
    private void restore(){
        // Restore needs the same storage permission before listing backup folders.
        check_Permission_for_write_external_storage_restore();
    }

    /**
     ********************************* BACKUP **************************************************
     * @desc get permission to write backup data to Local phone memory
     */
    private void check_Permission_for_write_external_storage() {
        // When already granted, the export runs at once; otherwise request code 113 brings the
        // answer back to the backup case of onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    113);
        } else {
            exportDatabase("expense_manager.sqlite");
        }
    }

    /**
     ********************************* RESTORE **************************************************
     * @desc get permission to get Local phone memory Backup Folder *******
     */
    private void check_Permission_for_write_external_storage_restore() {
        // Same check with request code 114, which routes a grant to the restore case.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    114);
        } else {
            readFile();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first result is read because each request asks for one permission; an empty
        // array means the request was cancelled and counts as denied.
        switch (requestCode) {
            case 113: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, do the backup
                    exportDatabase("expense_manager.sqlite");
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 114: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, do the restore
                    readFile();
                } else {
                    Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * @desc backup database
     */
    public void exportDatabase(String databaseName) {
        try {

            // Backups go to a folder named after the app at the root of external storage, the same
            // folder the restore chooser's first option scans.
            File sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name));
            if (!sd.exists()) {
                sd.mkdirs();
            }

            // When the folder cannot be written, the method ends without any message.
            if (sd.canWrite()) {
                // The "EM_" prefix matters: getFiles lists only files whose names start with "EM".
                String backupDBPath = "EM_" + getTimeStamp() + ".db" ;
                // Source is the app's private database file with the given name; if it does not
                // exist, nothing is copied.
                File currentDB = getDatabasePath(databaseName);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Copies the whole file from position 0 through file channels, then closes
                    // both before reporting success.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();

                    // The email path shares the saved copy through FileProvider; the authority
                    // must match a provider declared as the package name plus ".provider", or
                    // getUriForFile throws and the catch below shows Error.
                    if(send_email){

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        if (backupDB.exists()) {

                            sendIntent.setType("application/xls");
                            Uri uri = FileProvider.getUriForFile(
                                    this,
                                    getPackageName() + ".provider",
                                    backupDB);

                            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing ToDo List");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Sharing ToDo List");
                            startActivity(Intent.createChooser(sendIntent, "Share ToDo List"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, from creating the folder through sharing, ends here with the Error
            // toast.
            e.printStackTrace();
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }
    private String getTimeStamp() {
        // Timestamp gives each backup a distinct name down to the second.
        SimpleDateFormat sdate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        String date = sdate.format(new Date());
        return date;
    }
    //========================== RESTORE ====================================

    /**
     * @desc restore db
     */
    private void readFile() {
        // Restore starts by asking which folder to scan.
        showChooser();
    }

    /**
     * @desc ask option based on location of backup database
     */
    private void showChooser(){
        // Choices map to the app folder, Download or Documents, each under the external storage
        // root.
        final CharSequence[] items = {"Self", "Download", "Documents"};
        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Choose folder");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                String folderName = "";
                if(pos == 0)
                    folderName = getString(R.string.app_name);
                else if(pos == 1)
                    folderName = "Download";
                else if(pos == 2)
                    folderName = "Documents";

                // Fills _files synchronously; an empty result shows a toast and reopens this
                // chooser instead of showing an empty list.
                getListOfFiles(folderName);

                if(_files.size() == 0) {
                    Toast.makeText(MainActivity.this, "No valid backup files found in " + folderName, Toast.LENGTH_SHORT).show();
                    showChooser();
                }
                else
                    showDialog();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    //get files list
    ArrayList<File> _files = new ArrayList<>();

    /**
     * @dec adapter for dialog listview
     * Base Adapter
     */
    public BaseAdapter mAdapterBackup = new BaseAdapter() {

        // Reads _files directly, so the list shows what the last getListOfFiles call found; each
        // row is inflated fresh and shows only the file name.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            convertView = mInflater.inflate(R.layout.exp_dialog_list_view_list_items, null);

            String name = _files.get(position).getName();
            TextView txtName = (TextView) convertView.findViewById(R.id.textViewName);
            txtName.setText(name);

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // IDs and items are unused; clicks are resolved by position against _files.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // Row count follows the current size of _files whenever the list asks.
            return _files.size();
        }
    };

    // do after choose folder
    private void showDialog(){
        final Dialog dialog = new Dialog(this);
        // Title-less dialog listing the backup files found in the chosen folder.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exp_dialog_listview);

        // Local ListView shadowing the field lv, so the main transaction list is untouched.
        ListView lv = (ListView) dialog.findViewById(R.id.listView1);

        lv.setAdapter(mAdapterBackup);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                //ask user if want to restore
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Warning !")
                        .setMessage("Restore old Backup Data will remove your current saved (All Expense & Income) Entries. Are you " +
                                "Sure you want to Restore Old backup Data?")
                        .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // Proceed overwrites the live database file with the chosen
                                // backup, then checks that the saved account still exists in the
                                // restored data and calls onResume to reload preferences and
                                // reread the list.
                                File currentDB = getDatabasePath("expense_manager.sqlite");
                                File backupDB = _files.get(position);
                                try {
                                    copyFile(backupDB, currentDB);
                                    //chk for account existance
                                    utils.checkSelectedAccountExistance(MainActivity.this);
                                    Toast.makeText(MainActivity.this, "Success", Toast.LENGTH_SHORT).show();
                                    onResume();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(MainActivity.this, "Error while restoring data", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                // The list dialog closes as soon as a file is tapped; the confirmation stays open
                // on its own.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * @desc copy file from backup database
     */
    void copyFile(File src, File dst) throws IOException {
        // The destination is truncated and overwritten; both channels close in finally even when
        // the transfer throws, and the IOException then reaches the caller.
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try
        {
            // transferTo from position 0 for the source's full size copies the whole file.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            outChannel.close();
        }
    }

    /**
     * @desc get list of all backup files in the given folder
     */
    private void getListOfFiles(String folderPath){
        // A new list replaces the old one so files from a previously chosen folder do not linger.
        _files = new ArrayList<>();
        getFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folderPath));
    }

    /**
     * @desc chk files where backup files are stored
     */
    private void getFiles(File dir){
        // Scans one level only: subfolders are skipped, and a file is kept when it has the SQLite
        // header and a name starting with "EM", as exportDatabase writes.
        if(dir.exists()) {
            File listFile[] = dir.listFiles();
            // listFiles returns null when the folder can't be read
            if (listFile != null && listFile.length > 0) {
                for (File file : listFile) {
                    if (!file.isDirectory()) {
                        //chk if valid sqlite file
                        if (isValidSQLite(file.getAbsolutePath())) {
                            String s = file.getName();
                            if (s.startsWith("EM")) {
                                _files.add(file);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @desc static final String for verifing sqlite database
     */
    private static final String SQLITE_HEADER_STRING = "SQLite format 3\0";
    /**
     *
     * @return - true if valid sqlite db file otherwise false.
     */
    public boolean isValidSQLite(String pathToFile) {
        File f = new File(pathToFile);
        // Missing or unreadable files fail before any read is attempted.
        if(!f.exists() || !f.canRead()) {
            return false;
        }
        // The first 16 characters are compared with the SQLite file header, "SQLite format 3"
        // followed by a zero character; the buffer starts zero-filled, so positions not read
        // compare as zero characters.
        char[] buffer = new char[16];
        String header = "";
        FileReader r;
        try {
            // FileReader uses Android's default UTF-8 decoding, which maps the ASCII header bytes
            // one to one onto chars.
            r = new FileReader(pathToFile);
            r.read(buffer, 0, 16);
            header = String.valueOf(buffer);
            r.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any read error counts as not a valid file.
            return false;
        }

        return header.equals(SQLITE_HEADER_STRING);
    }

    /**
     ********************************* COPY PREVIOUS MONTH **************************************************
     * @desc an asynctask to copy previous month transactions to current month and update list view
     */
    private class copyDataTask extends AsyncTask<String, Void, String> {
        /**
         * Blocking progress dialog, not cancellable, shown for the duration of the copy.
         */
        private ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage(getString(R.string.strCopyingTransactions));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        //background database work, no ui should be modified
        @Override
        protected String doInBackground(String... params) {
            //add previous month to current month
            Calendar c = Calendar.getInstance();
            // The previous month is taken from today, not from the month shown on screen.
            c.add(Calendar.MONTH, -1);
            // "MMM" gives the English three-letter month, matched by substring against each
            // display date together with the year.
            SimpleDateFormat smf = new SimpleDateFormat("MMM", Locale.ENGLISH);
            SimpleDateFormat smfy = new SimpleDateFormat("yyyy", Locale.ENGLISH);
            String prevMonth = smf.format(c.getTime());
            String prevYear = smfy.format(c.getTime());

            // No account ID is passed here, unlike the list read; each copy keeps the account ID
            // from its source row.
            Cursor c1 = myDB.getTransactionDataOrderbyDate();
            if(c1 != null) {
                if (c1.moveToFirst()) {
                    do {
                        String strTempDate = c1.getString(c1.getColumnIndex("Transaction_Date"));
                        String strTempDateDisplayFormat = utils.convertDateSaveToDisplay(strTempDate);
                        //chk for previous month and year
                        if(strTempDateDisplayFormat.contains(prevMonth) && strTempDateDisplayFormat.contains(prevYear)) {
                            try {
                                // dateFormatSave parses the stored date; a row whose date fails to
                                // parse is skipped after printing the stack trace.
                                Date date = dateFormatSave.parse(strTempDate);
                                if(date != null) {
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(date);
                                    // Calendar.add moves to the same day next month and clamps
                                    // when that day does not exist, so the 31st of a month
                                    // followed by a 30-day month lands on the 30th.
                                    cal.add(Calendar.MONTH, 1);  // Next Month
                                    String strTempNextMonthDate = dateFormatSave.format(cal.getTime());
                                    //take all info
                                    String strTempPayBy = c1.getString(c1.getColumnIndex("Transaction_PayType"));
                                    String strTempNote = c1.getString(c1.getColumnIndex("Transaction_Note"));
                                    String strTempType = c1.getString(c1.getColumnIndex("Transaction_Type"));
                                    String strTempAmount = c1.getString(c1.getColumnIndex("Transaction_Amount"));
                                    String strTempCatID = c1.getString(c1.getColumnIndex("Transaction_Cat_Id"));
                                    String strTempAccountID = c1.getString(c1.getColumnIndex("Transaction_Account_Id"));
                                    // Inserts a new row and leaves the original, so running the
                                    // copy twice duplicates the month.
                                    myDB.insertTransaction(strTempPayBy, strTempNextMonthDate,
                                            strTempNote, strTempAmount, strTempType, strTempCatID, strTempAccountID);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } while (c1.moveToNext());
                }
                c1.close();
            }
            return "Executed";
        }

        //after call done, update background in ui thread
        @Override
        protected void onPostExecute(String result) {
            // The progress dialog closes before the reread starts.
            if(pDialog !=null && pDialog.isShowing())
                pDialog.dismiss();
            // The fresh read shows the copies when the month on screen is the current one.
            new readDatabaseTask().execute();
        }

        @Override
        protected void  onProgressUpdate(Void... values)
        {

        }
    }

    /**
     ********************************* Delete ALL MONTH TRANSACTIONS **************************************************
     * @desc an asynctask to delete all transactions of the selected month and update list view
     */
    private class deleteDataMonthlyTask extends AsyncTask<String, Void, String> {
        private ProgressDialog pDialog;
        /**
         * Captured in onPreExecute on the UI thread so doInBackground does not read the labels.
         */
        private String currMonth, currYear;
        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage(getString(R.string.strCopyingTransactions));
            pDialog.setCancelable(false);
            pDialog.show();
            //selected month and year
            currMonth = tvMonth.getText().toString().substring(0, 3);
            currYear = tvYear.getText().toString();
        }

        //background database work, no ui should be modified
        @Override
        protected String doInBackground(String... params) {
            // Only this account's rows are scanned; each match is deleted by its transaction ID.
            Cursor c1 = myDB.getTransactionDataOrderbyDateASC(accID);
            if(c1 != null) {
                if (c1.moveToFirst()) {
                    do {
                        String strTempDate = c1.getString(c1.getColumnIndex("Transaction_Date"));
                        String strTempDateDisplayFormat = utils.convertDateSaveToDisplay(strTempDate);
                        //chk for current selected month and year
                        if(strTempDateDisplayFormat.contains(currMonth) && strTempDateDisplayFormat.contains(currYear)) {
                            String strTempId = c1.getString(c1.getColumnIndex("Transaction_Id"));
                            myDB.deleteTransaction(strTempId);//delete old
                        }
                    } while (c1.moveToNext());
                }
                c1.close();
            }
            return "Executed";
        }

        //after call done, update background in ui thread
        @Override
        protected void onPostExecute(String result) {
            if(pDialog !=null && pDialog.isShowing())
                pDialog.dismiss();
            // Rereads so the emptied month shows its no-transactions label.
            new readDatabaseTask().execute();
        }

        @Override
        protected void  onProgressUpdate(Void... values)
        {

        }
    }
}
