package com.am.expensemanager.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.am.expensemanager.R;
import com.am.expensemanager.adapters.Analytics_Activity_PagerAdapter;
import com.am.expensemanager.fragments.Fragment_Daily;
import com.am.expensemanager.utils.Constant_Values;

import java.util.ArrayList;
import java.util.List;

public class Analytics_Activity extends AppCompatActivity implements Constant_Values {

    private int selected_app_color_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sp = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        selected_app_color_number = sp.getInt("pref_selected_app_number", 0);

        setPageTheme();

        setContentView(R.layout.exp_activity_analytics);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(getString(R.string.analytics));

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new Fragment_Daily());

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new Analytics_Activity_PagerAdapter(this, getSupportFragmentManager(), fragments));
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
