/*
 * Per-widget setup screen for the balance widget: a dialog offers period, payment type and account
 * spinners. OK stores the choices under the widget id, renders that widget at once through
 * MyWidgetProvider and returns RESULT_OK with the id. onCreate builds the lists, with accounts
 * read by getAccounts, reads the widget id from the launching intent and shows the dialog; any
 * dismissal of the dialog finishes the activity. The stored period and payment-type values are the
 * selected display strings, which MyWidgetProvider compares against the same string resources.
 */
package com.am.expensemanager.widget;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.am.expensemanager.R;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.DBHelper;
import com.am.expensemanager.utils.utils;

import java.util.ArrayList;

public class WidgetConfigurationActivity extends AppCompatActivity implements View.OnClickListener, Constant_Values {

    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no id.
     */
    private int mAppWidgetId;
    private Spinner spPayType;
    private Spinner spPeriod;
    private Spinner spAccount;
    /**
     * Parallel lists: the name at a spinner position and the id at the same index belong to one
     * account.
     */
    ArrayList<String> _accountNames = new ArrayList<>();
    ArrayList<String> _accountIDs = new ArrayList<>();
    private DBHelper myDB;
    private Dialog configPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myDB=new DBHelper(this);
        configPopup = new Dialog(this);
        configPopup.setContentView(R.layout.exp_activity_widget_configuration);
        TextView actionCancel = configPopup.findViewById(R.id.textViewCancel);
        TextView actionOk = configPopup.findViewById(R.id.textViewOk);
        actionCancel.setOnClickListener(this);
        actionOk.setOnClickListener(this);
        spAccount = configPopup.findViewById(R.id.spinnerAccount);
        spPeriod = configPopup.findViewById(R.id.spinnerPeriod);
        spPayType = configPopup.findViewById(R.id.spinnerPayType);

        // The first entry of each list is the "all" string, which the widget treats as no filter.
        ArrayList<String> arrayListPeriod = new ArrayList<>();
        arrayListPeriod.add(getString(R.string.all));
        arrayListPeriod.add(getString(R.string.daily));
        arrayListPeriod.add(getString(R.string.monthly));
        arrayListPeriod.add(getString(R.string.yearly));

        ArrayList<String> arrayListPayType = new ArrayList<>();
        arrayListPayType.add(getString(R.string.all));
        arrayListPayType.add(getString(R.string.cash));
        arrayListPayType.add(getString(R.string.bank_transfer));
        arrayListPayType.add(getString(R.string.cheque));
        arrayListPayType.add(getString(R.string.credit_card));
        arrayListPayType.add(getString(R.string.debit_card));

        // Must run before the account adapter is built, because getAccounts replaces _accountNames
        // with a new list and the adapter keeps the list it is given.
        getAccounts();

        ArrayAdapter arrayAdapterPeriod= new ArrayAdapter<>(this, R.layout.exp_activity_widget_configuration_spinner_list_items, arrayListPeriod);
        spPeriod.setAdapter(arrayAdapterPeriod);

        ArrayAdapter arrayAdapterPayType= new ArrayAdapter<>(this, R.layout.exp_activity_widget_configuration_spinner_list_items, arrayListPayType);
        spPayType.setAdapter(arrayAdapterPayType);

        ArrayAdapter arrayAdapterAccounts= new ArrayAdapter<>(this, R.layout.exp_activity_widget_configuration_spinner_list_items, _accountNames);
        spAccount.setAdapter(arrayAdapterAccounts);


        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        Log.d("WIDGET ID", String.valueOf(mAppWidgetId));

        // Fires for OK, Cancel and any other way the dialog closes, so the activity never outlives
        // its dialog.
        configPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        configPopup.show();
    }

    /**
     * With no stored accounts, a "Personal" account is inserted and listed with id "1", which is
     * also saved as the current account in preferences, so the spinner is never empty.
     */
    private void getAccounts(){
        _accountNames = new ArrayList<>();
        _accountIDs = new ArrayList<>();
        Cursor accountCursor = myDB.getAccountData();
        if (accountCursor != null) {
            if (accountCursor.moveToFirst()){
                do{
                    String account_Id = accountCursor.getString(accountCursor.getColumnIndex("Account_Id"));
                    String account_Name = accountCursor.getString(accountCursor.getColumnIndex("Account_Name"));
                    _accountNames.add(account_Name);
                    _accountIDs.add(account_Id);
                }while (accountCursor.moveToNext());
            }
            accountCursor.close();
        }
        if(_accountIDs.size()==0){
            _accountIDs.add("1");
            _accountNames.add("Personal");
            myDB.insertAccountData("Personal");
            utils.prefSaveValue(this, "pref_acc_id", "1");
            utils.prefSaveValue(this, "pref_acc_name", "Personal");
        }
    }

    @Override
    public void onClick(View v) {
        int clickID = v.getId();
        switch (clickID){
            // Settings are inserted before onUpdate runs because it reads them back from the
            // database; a fresh MyWidgetProvider is used since this activity is not the provider.
            case R.id.textViewOk:
                final String period = spPeriod.getSelectedItem().toString();
                final String payType = spPayType.getSelectedItem().toString();
                final String accID = _accountIDs.get(spAccount.getSelectedItemPosition());
                myDB.insertWidgetData(String.valueOf(mAppWidgetId),period,payType,accID);
                new MyWidgetProvider().onUpdate(this, AppWidgetManager.getInstance(this), new int[]{mAppWidgetId});
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_OK, resultValue);
                configPopup.dismiss(); // its dismiss finishes the activity
                break;
            // No result is set, so the activity ends with the default RESULT_CANCELED.
            case R.id.textViewCancel:
                configPopup.dismiss();
                break;

        }
    }
}
