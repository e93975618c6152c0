/*
 * Shows, in each home-screen widget, the income, expense and balance of transactions filtered by
 * the account, payment type and period stored for that widget id. For each id, onUpdate calls
 * readLocalDatabase, which loads the widget's settings and sums matching transactions into
 * instance fields. onUpdate then renders those fields into RemoteViews, so myDB and context must
 * be set before that call. Taps broadcast back to this class with an action made of a prefix plus
 * the widget id; onReceive turns them into activity launches and then refreshes every instance.
 * onDeleted removes the stored settings.
 */
package com.am.expensemanager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.activities.Add_Transaction_Activity;
import com.am.expensemanager.activities.MainActivity;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.DBHelper;
import com.am.expensemanager.utils.utils;

import java.util.Date;

public class MyWidgetProvider extends AppWidgetProvider implements Constant_Values {
    /**
     * Per-widget results and settings, overwritten for each id inside onUpdate's loop and read
     * right after readLocalDatabase returns. The totals are reset per widget but the three
     * settings are not, so a widget without a stored row keeps the previous widget's settings, or
     * the empty constructor values.
     */
    private double income;
    private double expense;
    private double balance;
    private String payType;
    private String timePeriod;
    private String accID;
    private DBHelper myDB;
    /**
     * The widget id is appended to these prefixes, giving each widget its own actions; since every
     * PendingIntent uses request code 0, the action is what keeps them from replacing each other.
     */
    private static final String OPEN_MAIN_ACTIVITY="MAIN_ACTIVITY";
    private static final String OPEN_ADD_TRANSACTION="ADD_TRANSACTION_ACTIVITY";
    /**
     * Set by onUpdate and used by readLocalDatabase to load the comparison strings.
     */
    private Context context;
    public MyWidgetProvider() {
        income = 0;
        expense = 0;
        balance = 0;
        payType = "";
        timePeriod = "";
        accID = "";
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        this.context = context;
        myDB=new DBHelper(context);
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
            int widgetId = appWidgetIds[i];
            readLocalDatabase(String.valueOf(widgetId));
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.exp_widget_layout);
            String currencySymbol = utils.prefGetValue(context, "pref_currency_symbol");
            // An empty account id, as in the constructor default, leaves the account label as it
            // is.
            if(!accID.equals("")) {
                views.setTextViewText(R.id.textViewAccountName, "("+myDB.getAccountNameFromID(accID)+")");
            }
            views.setTextViewText(R.id.textViewTimePeriod, "("+timePeriod+")");
            views.setTextViewText(R.id.textViewPayType, "("+payType+")");
            views.setTextViewText(R.id.textViewIncome, currencySymbol + utils.formatAmount(income));
            views.setTextViewText(R.id.textViewExpense, currencySymbol + utils.formatAmount(expense));

            // A negative balance is shown as " - " before the symbol and the absolute amount, so
            // -25 displays " - " + symbol + formatted 25.
            if(balance<0){
                views.setTextViewText(R.id.textViewBalance, " - " + currencySymbol + utils.formatAmount(Math.abs(balance)));
            }
            else{
                views.setTextViewText(R.id.textViewBalance, currencySymbol + utils.formatAmount(Math.abs(balance)));
            }

            views.setOnClickPendingIntent(R.id.layWidgetMain, getPendingSelfIntent(context, OPEN_MAIN_ACTIVITY + widgetId));
            views.setOnClickPendingIntent(R.id.imageViewAddTransaction, getPendingSelfIntent(context, OPEN_ADD_TRANSACTION + widgetId));
            views.setInt(R.id.imageViewExpenseArrow, "setColorFilter", ContextCompat.getColor(context, R.color.colorExpense));
            views.setInt(R.id.imageViewIncomeArrow, "setColorFilter", ContextCompat.getColor(context, R.color.colorIncome));
            appWidgetManager.updateAppWidget(widgetId, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * A transaction counts when its payment type equals the widget's, or the widget's is the "all"
     * string, and its date fits the period. For daily the full saved date must equal today's, for
     * monthly the month-year string must equal the current one, for yearly the year must match,
     * and "all" accepts any date. E.g. with monthly and cash, only cash transactions of the
     * current month are summed. Types other than "INCOME" add to expense.
     */
    private void readLocalDatabase(String widgetId) {

        income = 0;
        expense = 0;
        balance = 0;
        //Read widget data
        Cursor widgetCursor = myDB.getWidgetData(widgetId);
        if (widgetCursor != null) {
            if (widgetCursor.moveToFirst()){
                timePeriod = widgetCursor.getString(widgetCursor.getColumnIndex("Widget_Period"));
                payType = widgetCursor.getString(widgetCursor.getColumnIndex("Widget_Payment_Type"));
                accID = widgetCursor.getString(widgetCursor.getColumnIndex("Widget_Account_Id"));
            }
            widgetCursor.close();
        }
        //Read Transaction Data
        Cursor transactionCursor = myDB.getTransactionDataOrderbyDateASC(accID);
        if (transactionCursor != null) {
            if (transactionCursor.moveToFirst()){
                do{
                    String tr_Pay_Type_Value = transactionCursor.getString(transactionCursor.getColumnIndex("Transaction_PayType"));
                    String tr_Date_Value = transactionCursor.getString(transactionCursor.getColumnIndex("Transaction_Date"));
                    String tr_Month_Value = utils.getMonthYearStringFromSavedDate(tr_Date_Value);
                    String tr_Year_Value = utils.getYearStringFromSavedDate(tr_Date_Value);
                    // Today's strings are rebuilt for every row with the shared date formats and
                    // compared by plain string equality.
                    String date_day = getCurrDay();
                    String date_month = getCurrMonth();
                    String date_year = getCurrYear();

                    if(tr_Pay_Type_Value.equals(payType)||payType.equals(context.getString(R.string.all))){
                        if((timePeriod.equals(context.getString(R.string.daily))&&tr_Date_Value.equals(date_day))
                                ||(timePeriod.equals(context.getString(R.string.monthly))&&tr_Month_Value.equals(date_month))
                                ||(timePeriod.equals(context.getString(R.string.yearly))&&tr_Year_Value.equals(date_year))
                                ||(timePeriod.equals(context.getString(R.string.all)))){
                            String amount = transactionCursor.getString(transactionCursor.getColumnIndex("Transaction_Amount"));
                            String transactionType = transactionCursor.getString(transactionCursor.getColumnIndex("Transaction_Type"));
                            if(transactionType.equals("INCOME")) {
                                income += Double.parseDouble(amount);
                            }
                            else {
                                expense += Double.parseDouble(amount);
                            }
                        }
                    }
                }while (transactionCursor.moveToNext());
            }
            transactionCursor.close();
        }
        balance = income - expense;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // Stripping the prefix recovers the id, e.g. "MAIN_ACTIVITY12" gives "12", passed on as
        // the WIDGET_ID extra; actions matching neither prefix, such as the standard update, skip
        // both branches.
        if(intent.getAction().startsWith(OPEN_MAIN_ACTIVITY))
        {
            String widgetId = intent.getAction().replace(OPEN_MAIN_ACTIVITY,"");
            Intent launchMain = new Intent(context, MainActivity.class);
            launchMain.putExtra("WIDGET_ID", widgetId);
            launchMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchMain);
        }
        else if(intent.getAction().startsWith(OPEN_ADD_TRANSACTION))
        {
            String widgetId = intent.getAction().replace(OPEN_ADD_TRANSACTION,"");
            Intent launchAddTransaction = new Intent(context, Add_Transaction_Activity.class);
            launchAddTransaction.putExtra("WIDGET_ID", widgetId);
            launchAddTransaction.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchAddTransaction);
        }

        // Every received broadcast, taps included, re-renders all instances through a fresh
        // provider object; super.onReceive then still dispatches the standard widget broadcasts to
        // onUpdate or onDeleted.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisAppWidget = new ComponentName(context.getPackageName(), MyWidgetProvider.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
        if (appWidgetIds.length > 0) {
            new MyWidgetProvider().onUpdate(context, appWidgetManager, appWidgetIds);

        }

        super.onReceive(context, intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        myDB = new DBHelper(context); // this instance got no onUpdate
        // Drops the stored settings row of each removed widget.
        for (int appWidgetId : appWidgetIds) {
            if(myDB!=null){
                myDB.deleteWidgetData(String.valueOf(appWidgetId));
            }
        }
    }


    /**
     * Explicit broadcast back to this same class, so the tap reaches onReceive.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private String getCurrDay(){
        Date dateToday = new Date();
        return dateFormatSave.format(dateToday);
    }

    private String getCurrMonth(){
        Date dateToday = new Date();
        return dateFormatmonthly_string.format(dateToday);
    }
    private String getCurrYear(){
        Date dateToday = new Date();
        return dateFormatYearOnly.format(dateToday);
    }

}
