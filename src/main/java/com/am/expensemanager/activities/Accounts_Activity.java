package com.am.expensemanager.activities;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.am.expensemanager.R;
import com.am.expensemanager.adapters.Accounts_BaseAdapter;
import com.am.expensemanager.datalist.accounts_datalist;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.DBHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class Accounts_Activity extends AppCompatActivity implements Constant_Values {

    private int selected_app_color_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        selected_app_color_number = sp.getInt("pref_selected_app_number", 0);

        setPageTheme();

        setContentView(R.layout.exp_activity_accounts);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.accounts));

        //read all accounts
        ArrayList<accounts_datalist> _data = new ArrayList<>();
        Cursor c = new DBHelper(this).getAccountData();
        if (c != null) {
            if (c.moveToFirst()) {
                do {
                    _data.add(new accounts_datalist(c.getString(c.getColumnIndex("Account_Id")), c.getString(c.getColumnIndex("Account_Name"))));
                } while (c.moveToNext());
            }
            c.close();
        }

        final Accounts_BaseAdapter mAdapter = new Accounts_BaseAdapter(this, _data);
        ListView lv = (ListView) findViewById(R.id.listView1);
        lv.setAdapter(mAdapter);

        //add new account
        FloatingActionButton fabAddAccount = (FloatingActionButton) findViewById(R.id.addNewAccount);
        fabAddAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.dialogEditAccount(0, "", "");
            }
        });
    }

    private void setPageTheme() {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
