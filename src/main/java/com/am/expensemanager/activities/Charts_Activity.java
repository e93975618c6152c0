/*
 * Builds a bar chart of one account's income and expense, grouped by day, month or year, with the
 * totals and balance shown beneath it. onCreate applies the stored theme, wires the three period
 * tabs and starts readDatabaseTask. That task clears the chart and shows a blocking dialog. Its
 * background step, readLocalDatabase, rebuilds three parallel lists and two running totals that
 * the activity fields share. Its UI step turns those lists into the chart and the text views. Each
 * tab click changes chartType first and then starts a new task, because the background step reads
 * chartType to pick the grouping.
 */
package com.am.expensemanager.activities;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.DBHelper;
import com.am.expensemanager.utils.utils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Charts_Activity extends AppCompatActivity implements Constant_Values, View.OnClickListener {

    private AdView adView;
    private InterstitialAd interstitial;
    private BarChart barChart;
    private DBHelper myDB;
    /**
     * Index of the colour theme saved in shared preferences; setPageTheme maps 0 to 23 to a style,
     * and any other value leaves the manifest theme in place.
     */
    private int selected_app_color_number;

    private TextView tvDaily, tvMonthly, tvYearly, tvIncomeAmount, tvExpenseAmount, tvBalanceAmount;
    private View viewDaily, viewMonthly, viewYearly;

    /**
     * Running totals over every transaction read; they feed the three amount text views.
     */
    private double income = 0, expense = 0;
    /**
     * Chosen grouping, compared against the daily, monthly and yearly string resources; the
     * currency symbol is put in front of every amount shown.
     */
    private String currency = "", chartType = "Daily";

    /**
     * Parallel lists in which index i is one bar slot: its label, its income sum and its expense
     * sum. All three must grow together, or the chart entries would no longer line up with their
     * labels.
     */
    private ArrayList<String> _Date = new ArrayList<>();
    private ArrayList<Float> _AmountIn = new ArrayList<>();
    private ArrayList<Float> _AmountEx = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same preference file supplies both the theme index and, further down, the currency
        // symbol.
        SharedPreferences sp = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        selected_app_color_number = sp.getInt("pref_selected_app_number", 0);

        // The theme has to be set before setContentView, because the layout is inflated with
        // whatever theme is active at that moment.
        setPageTheme();

        setContentView(R.layout.exp_activity_charts);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportActionBar().setElevation(0);

        setTitle(getString(R.string.charts));

        myDB = new DBHelper(this);

        barChart = (BarChart) findViewById(R.id.barchart);

        tvDaily = (TextView) findViewById(R.id.textViewDaily);
        tvMonthly = (TextView) findViewById(R.id.textViewMonthly);
        tvYearly = (TextView) findViewById(R.id.textViewYearly);
        tvIncomeAmount = (TextView) findViewById(R.id.textViewIncomeAmount);
        tvExpenseAmount = (TextView) findViewById(R.id.textViewExpenseAmount);
        tvBalanceAmount = (TextView) findViewById(R.id.textViewBalanceAmount);

        LinearLayout lay_daily = (LinearLayout) findViewById(R.id.layDaily);
        LinearLayout lay_monthly = (LinearLayout) findViewById(R.id.layMonthly);
        LinearLayout lay_yearly = (LinearLayout) findViewById(R.id.layYearly);

        lay_daily.setOnClickListener(this);
        lay_monthly.setOnClickListener(this);
        lay_yearly.setOnClickListener(this);

        viewDaily = findViewById(R.id.viewDaily);
        viewMonthly = findViewById(R.id.viewMonthly);
        viewYearly = findViewById(R.id.viewYearly);

        setSelected();

        // Ads load only when a network is available; otherwise adView stays null, and the
        // lifecycle methods check for that.
        if (utils.isNetworkAvailable(this)) {
            ShowAds();
        }

        currency = sp.getString("pref_currency_symbol", "");

        // The first load uses the initial chartType value; later loads are started from onClick.
        new readDatabaseTask().execute();
    }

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

    /**
     * Runs the database read off the UI thread and then builds the chart on the UI thread. The
     * fields it shares with the activity are written only in doInBackground and read only in
     * onPostExecute.
     */
    private class readDatabaseTask extends AsyncTask<Void, Integer, String> {

        private ProgressDialog pDialog;

        protected void onPreExecute() {

            // Clearing the chart first stops old bars from staying on screen while the new data
            // loads.
            barChart.clear();

            pDialog = new ProgressDialog(Charts_Activity.this);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot switch tabs while the lists are being rebuilt in
            // the background.
            pDialog.setCancelable(false);
            pDialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            readLocalDatabase();

            return "";
        }

        /**
         * Runs on the UI thread once readLocalDatabase has filled the lists, so the chart and text
         * views can be touched safely here.
         */
        protected void onPostExecute(String str) {

            ArrayList<BarEntry> valueSetExpense = new ArrayList<>();

            for (int i = 0; i < _AmountEx.size(); i++) {
                // BarEntry(value, index) places each sum at the x slot whose label sits at the
                // same index in _Date.
                valueSetExpense.add(new BarEntry(_AmountEx.get(i), i));
            }

            ArrayList<BarEntry> valueSetIncome = new ArrayList<>();
            for (int i = 0; i < _AmountIn.size(); i++) {
                valueSetIncome.add(new BarEntry(_AmountIn.get(i), i));
            }

            BarDataSet dataSetExpense = new BarDataSet(valueSetExpense, "EXPENSE");
            dataSetExpense.setColor(ContextCompat.getColor(Charts_Activity.this, R.color.colorExpense));

            BarDataSet dataSetIncome = new BarDataSet(valueSetIncome, "INCOME");
            dataSetIncome.setColor(ContextCompat.getColor(Charts_Activity.this, R.color.colorIncome));

            ArrayList<BarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSetExpense);
            dataSets.add(dataSetIncome);

            // Labels and datasets are passed together, so both entry lists must match _Date in
            // length and order.
            BarData data = new BarData(_Date, dataSets);

            // Invalidation comes before setData here; the chart picks up the new data when it is
            // next drawn.
            barChart.invalidate();

            barChart.setData(data);

            barChart.setDescription("");

            tvIncomeAmount.setText(currency + utils.formatAmount(income));
            tvExpenseAmount.setText(currency + utils.formatAmount(expense));

            // The balance sign is written by hand: with income 100 and expense 150, totalAmt is
            // -50, so the view shows "-" followed by the currency and 50.
            double totalAmt = income - expense;
            if (totalAmt < 0) {
                tvBalanceAmount.setText("-" + currency + utils.formatAmount(Math.abs(income - expense)));
            }else {
                tvBalanceAmount.setText(currency + utils.formatAmount(Math.abs(income - expense)));
            }

            if (!isDestroyed()) {
                pDialog.dismiss(); // a destroyed activity has taken its window
            }

            super.onPostExecute(str);
        }
    }

    /**
     * Replaces the lists with new ones instead of clearing them, resets both totals, and then sums
     * every transaction of the account stored under the pref_acc_id preference into slots chosen
     * by chartType.
     */
    private void readLocalDatabase() {
        _Date = new ArrayList<String>();
        _AmountIn = new ArrayList<Float>();
        _AmountEx = new ArrayList<Float>();

        income = 0;
        expense = 0;

        // Rows come ordered by date ascending, so the first and last rows give the full date
        // range.
        Cursor cursor = myDB.getTransactionDataOrderbyDateASC(utils.prefGetValue(Charts_Activity.this, "pref_acc_id"));
        if (cursor != null) {
            if (cursor.moveToFirst()) {

                String temp_date;
                String startDate = cursor.getString(cursor.getColumnIndex("Transaction_Date"));
                // Reads the last row only to get the end date, then goes back to the first row so
                // the loop below still sees every row.
                cursor.moveToLast();
                String endDate = cursor.getString(cursor.getColumnIndex("Transaction_Date"));
                cursor.moveToFirst();

                // Pre-fills zero slots across the range, so periods without transactions still
                // appear as empty bars.
                getDates(startDate, endDate);

                do {

                    String date = cursor.getString(cursor.getColumnIndex("Transaction_Date"));
                    String amount = cursor.getString(cursor.getColumnIndex("Transaction_Amount"));
                    String transType = cursor.getString(cursor.getColumnIndex("Transaction_Type"));

                    // Converts the stored date into the label for the current grouping; an unknown
                    // chartType puts every row under the empty label.
                    if (chartType.equals(getString(R.string.daily))) {
                        temp_date = utils.convertDateSaveToChartDaily(date);
                    } else if (chartType.equals(getString(R.string.monthly))) {
                        temp_date = utils.convertDateSaveToChartMonthly(date);
                    } else if (chartType.equals(getString(R.string.yearly))) {
                        temp_date = utils.convertDateSaveToChartYearly(date);
                    } else {
                        temp_date = "";
                    }

                    // A label that already exists has its slot incremented, and a new label adds a
                    // slot to all three lists at once. Any type other than "INCOME" counts as an
                    // expense.
                    if (_Date.contains(temp_date)) {
                        if (transType.equals("INCOME")) {
                            float i = _AmountIn.get(_Date.indexOf(temp_date));
                            // The amount is parsed as a float for the bar and separately as a
                            // double for the total, so the totals do not build up float rounding
                            // across many rows.
                            _AmountIn.set(_Date.indexOf(temp_date), i + Float.parseFloat(amount));
                            income += Double.parseDouble(amount);
                        } else {
                            float e = _AmountEx.get(_Date.indexOf(temp_date));
                            _AmountEx.set(_Date.indexOf(temp_date), e + Float.parseFloat(amount));
                            expense += Double.parseDouble(amount);
                        }
                    } else {
                        _Date.add(temp_date);
                        if (transType.equals("INCOME")) {
                            _AmountIn.add(Float.parseFloat(amount));
                            _AmountEx.add(Float.valueOf(0));
                            income += Double.parseDouble(amount);
                        } else {
                            _AmountEx.add(Float.parseFloat(amount));
                            _AmountIn.add(Float.valueOf(0));
                            expense += Double.parseDouble(amount);
                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Walks day by day from the first date to the last, both inclusive, and adds one zero slot per
     * label. For monthly and yearly grouping, repeated labels are skipped. For example, days from
     * 30 January to 2 March add three monthly slots, while daily grouping adds one slot for each
     * of the 33 days.
     */
    private void getDates(String dateString1, String dateString2) {

        Date date1 = null;
        Date date2 = null;

        try {
            // Both strings are parsed with the same format used for stored transaction dates.
            date1 = dateFormatSave.parse(dateString1);
            date2 = dateFormatSave.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar start = Calendar.getInstance();
        start.setTime(date1);

        Calendar end = Calendar.getInstance();
        end.setTime(date2);

        // The after() test keeps the loop going while start is on or before end, so the end date
        // gets its own slot.
        for (; !start.after(end); start.add(Calendar.DATE, 1)) {
            if (chartType.equals(getString(R.string.daily))) {
                _Date.add(dateFormatCustomDates.format(start.getTime()));
                _AmountIn.add(Float.valueOf(0));
                _AmountEx.add(Float.valueOf(0));
            } else if (chartType.equals(getString(R.string.monthly))) {
                if (!_Date.contains(dateFormatmonthly_short_string.format(start.getTime()))) {
                    _Date.add(dateFormatmonthly_short_string.format(start.getTime()));
                    _AmountIn.add(Float.valueOf(0));
                    _AmountEx.add(Float.valueOf(0));
                }
            } else if (chartType.equals(getString(R.string.yearly))) {
                if (!_Date.contains(dateFormatYearOnly.format(start.getTime()))) {
                    _Date.add(dateFormatYearOnly.format(start.getTime()));
                    _AmountIn.add(Float.valueOf(0));
                    _AmountEx.add(Float.valueOf(0));
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Highlights the tab that matches chartType: it gets white text and a white underline, and the
     * other two get grey text and an underline in the primary colour.
     */
    private void setSelected() {
        int colorWhite = ContextCompat.getColor(Charts_Activity.this, R.color.colorWhite);
        int colorGrey = ContextCompat.getColor(Charts_Activity.this, R.color.textColorLightGrey);
        int colorPrimary = ContextCompat.getColor(Charts_Activity.this, R.color.colorPrimary);

        if (chartType.equals(getString(R.string.daily))) {
            tvDaily.setTextColor(colorWhite);
            tvMonthly.setTextColor(colorGrey);
            tvYearly.setTextColor(colorGrey);

            viewDaily.setBackgroundColor(colorWhite);
            viewMonthly.setBackgroundColor(colorPrimary);
            viewYearly.setBackgroundColor(colorPrimary);
        } else if (chartType.equals(getString(R.string.monthly))) {
            tvDaily.setTextColor(colorGrey);
            tvMonthly.setTextColor(colorWhite);
            tvYearly.setTextColor(colorGrey);

            viewDaily.setBackgroundColor(colorPrimary);
            viewMonthly.setBackgroundColor(colorWhite);
            viewYearly.setBackgroundColor(colorPrimary);
        } else if (chartType.equals(getString(R.string.yearly))) {
            tvDaily.setTextColor(colorGrey);
            tvMonthly.setTextColor(colorGrey);
            tvYearly.setTextColor(colorWhite);

            viewDaily.setBackgroundColor(colorPrimary);
            viewMonthly.setBackgroundColor(colorPrimary);
            viewYearly.setBackgroundColor(colorWhite);
        }
    }

    @Override
    public void onClick(View view) {
        // Each case sets chartType before starting the task, because the background read decides
        // the grouping from it.
        switch (view.getId()) {

            case R.id.layDaily:
                chartType = getString(R.string.daily);
                setSelected();
                new readDatabaseTask().execute();
                // Resets any zoom or pan right away; execute() returns at once, so this runs
                // before the new data is drawn.
                barChart.fitScreen();
                break;

            case R.id.layMonthly:
                chartType = getString(R.string.monthly);
                setSelected();
                new readDatabaseTask().execute();
                barChart.fitScreen();
                break;

            case R.id.layYearly:
                chartType = getString(R.string.yearly);
                setSelected();
                new readDatabaseTask().execute();
                barChart.fitScreen();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * One AdRequest serves both the banner and the interstitial. The banner becomes visible only
     * once it has loaded, and the interstitial is shown as soon as it loads.
     */
    private void ShowAds() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ad_id_interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();

        adView = (AdView) findViewById(R.id.adView);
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

    private void displayInterstitial() {
        // isLoaded is checked again so that show() is called only on an ad that is ready.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed in onResume, so it only
        // refreshes while the screen is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down; adView is null when ads were never
        // loaded.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
