/*
 * Runs the settings screen. It reads the saved palette index and accent color from the
 * "sharedpreferences" file, applies the matching theme before the layout is inflated, and tints
 * the section headers with the accent. A single onClick dispatcher sends each registered row to a
 * sub-screen, an external intent, a dialog or a preference toggle. Picking a swatch in the color
 * grid stores the color and its index, refreshes home-screen widgets and recreates the activity,
 * so onCreate runs again with the new theme. The reminder rows flip a boolean preference, and a
 * 24-hour time picker saves the chosen time as text and then redisplays the time that
 * AlarmReceiver.setAlarm returns.
 */
package com.am.expensemanager.activities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.am.expensemanager.R;
import com.am.expensemanager.activities.login.Activity_PIN_Change;
import com.am.expensemanager.activities.login.Activity_Security_Question_Change;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.utils;
import com.am.expensemanager.widget.AlarmReceiver;
import com.am.expensemanager.widget.MyWidgetProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the click listener for every settings row and as the time picker's callback.
 * Constant_Values supplies names used unqualified here, such as PREF_ALERT_RECURRENT.
 */
public class Settings_Activity extends AppCompatActivity implements View.OnClickListener, Constant_Values, TimePickerDialog.OnTimeSetListener {


    /**
     * Palette index from 0 to 23, defaulting to 0. It picks the style in setPageTheme, and a
     * swatch click writes back the grid position it came from.
     */
    private int selected_app_color_number;
    /**
     * Accent colors in palette order. fillList rebuilds this list each time the color dialog
     * opens. Until then it is empty, so the grid adapter reports zero items.
     */
    private ArrayList<Integer> _appColors = new ArrayList<>();
    /**
     * Dark shades, filled in the same order as _appColors, so index n in both lists belongs to the
     * same palette entry.
     */
    private ArrayList<Integer> _appColorsDark = new ArrayList<>();
    /**
     * Kept as a field so the click listener created inside the grid adapter can dismiss this
     * dialog before the activity is recreated.
     */
    private Dialog dialogAppColor;
    /**
     * Saved accent color, falling back to colorPrimary when none is stored. It tints the headers,
     * the About OK text and the color dialog title, and it decides which swatch shows the check
     * mark.
     */
    private int selected_app_color;
    private LinearLayout layPasscodeChange;
    private LinearLayout laySecurityQuestionChange;

    /**
     * Order matters here. The preferences are read first because setPageTheme depends on the
     * index. The theme is set before setContentView because views that are already inflated keep
     * their old styling. recreate() after a swatch click brings control back through this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Same private preferences file that the notification toggle and setNotificationVisibility
        // read and write.
        SharedPreferences sharedPreferences = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
        selected_app_color_number =
                sharedPreferences.getInt("pref_selected_app_number", 0);

        selected_app_color =
                sharedPreferences.getInt("pref_selected_app_color",
                        ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary));


        setPageTheme();

        setContentView(R.layout.activity_settings);


        // Whether an action bar exists depends on the applied theme, hence the null check. The up
        // arrow arrives in onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getString(R.string.settings));

        LinearLayout layAppTheme = (LinearLayout) findViewById(R.id.LinearAppTheme);
        LinearLayout layRate = (LinearLayout) findViewById(R.id.LineareRate);
        LinearLayout layShare = (LinearLayout) findViewById(R.id.LineareShare);
        LinearLayout layMoreApps = (LinearLayout) findViewById(R.id.LineareMoreApps);
        LinearLayout layFeedBack = (LinearLayout) findViewById(R.id.LineareFeedback);
        LinearLayout layPrivacyPolicy = (LinearLayout) findViewById(R.id.LinearePrivacyPolicy);
        LinearLayout layAbout = (LinearLayout) findViewById(R.id.LineareAbout);


        // Each row routes into the onClick switch, which tells them apart by view id.
        layAppTheme.setOnClickListener(this);
        layRate.setOnClickListener(this);
        layShare.setOnClickListener(this);
        layMoreApps.setOnClickListener(this);
        layFeedBack.setOnClickListener(this);
        layPrivacyPolicy.setOnClickListener(this);
        layAbout.setOnClickListener(this);


        TextView textViewCustomizeTag = (TextView) findViewById(R.id.textViewCustomizeTag);
        TextView textViewPasscodeTag = (TextView) findViewById(R.id.textViewPasscodeTag);
        TextView textViewNotificationTag = (TextView) findViewById(R.id.textViewNotificationTag);
        TextView textViewSupportUsTag = (TextView) findViewById(R.id.textViewSupportUsTag);
        TextView textViewOthersTag = (TextView) findViewById(R.id.textViewOthersTag);

        // All five section headers take the saved accent. For example, after picking swatch 4 they
        // show the colorPrimary4 value.
        textViewCustomizeTag.setTextColor(selected_app_color);
        textViewPasscodeTag.setTextColor(selected_app_color);
        textViewNotificationTag.setTextColor(selected_app_color);
        textViewSupportUsTag.setTextColor(selected_app_color);
        textViewOthersTag.setTextColor(selected_app_color);

        LinearLayout linearNotificationOnOff = (LinearLayout) findViewById(R.id.linearNotificationOnOff);
        linearNotificationOnOff.setOnClickListener(this);
        findViewById(R.id.layNotificationTime).setOnClickListener(this);

        // Visibility is set first so the time row is shown or hidden. setNotificationTime then
        // fills in the text that openTimePickerDialog later parses as its starting time.
        setNotificationVisibility();
        setNotificationTime();

        layPasscodeChange = (LinearLayout) findViewById(R.id.layPasscodeChange);
        laySecurityQuestionChange = (LinearLayout) findViewById(R.id.laySecurityQuestionChange);

        layPasscodeChange.setOnClickListener(this);
        laySecurityQuestionChange.setOnClickListener(this);

    }

    /**
     * Maps the saved index to a style with independent if tests, of which at most one can match.
     * An index outside 0 to 23 sets nothing and leaves the activity's default theme. For example,
     * a saved 5 applies AppThemeForAll5, which lines up with colorPrimary5 at position 5 in
     * fillList.
     */
    private void setPageTheme() {

        if (selected_app_color_number == 0)
            this.setTheme(R.style.AppThemeForAll);

        if (selected_app_color_number == 1)
            this.setTheme(R.style.AppThemeForAll1);

        if (selected_app_color_number == 2)
            this.setTheme(R.style.AppThemeForAll2);

        if (selected_app_color_number == 3)
            this.setTheme(R.style.AppThemeForAll3);

        if (selected_app_color_number == 4)
            this.setTheme(R.style.AppThemeForAll4);

        if (selected_app_color_number == 5)
            this.setTheme(R.style.AppThemeForAll5);

        if (selected_app_color_number == 6)
            this.setTheme(R.style.AppThemeForAll6);

        if (selected_app_color_number == 7)
            this.setTheme(R.style.AppThemeForAll7);

        if (selected_app_color_number == 8)
            this.setTheme(R.style.AppThemeForAll8);

        if (selected_app_color_number == 9)
            this.setTheme(R.style.AppThemeForAll9);

        if (selected_app_color_number == 10)
            this.setTheme(R.style.AppThemeForAll10);

        if (selected_app_color_number == 11)
            this.setTheme(R.style.AppThemeForAll11);

        if (selected_app_color_number == 12)
            this.setTheme(R.style.AppThemeForAll12);

        if (selected_app_color_number == 13)
            this.setTheme(R.style.AppThemeForAll13);

        if (selected_app_color_number == 14)
            this.setTheme(R.style.AppThemeForAll14);

        if (selected_app_color_number == 15)
            this.setTheme(R.style.AppThemeForAll15);

        if (selected_app_color_number == 16)
            this.setTheme(R.style.AppThemeForAll16);

        if (selected_app_color_number == 17)
            this.setTheme(R.style.AppThemeForAll17);

        if (selected_app_color_number == 18)
            this.setTheme(R.style.AppThemeForAll18);

        if (selected_app_color_number == 19)
            this.setTheme(R.style.AppThemeForAll19);

        if (selected_app_color_number == 20)
            this.setTheme(R.style.AppThemeForAll20);

        if (selected_app_color_number == 21)
            this.setTheme(R.style.AppThemeForAll21);

        if (selected_app_color_number == 22)
            this.setTheme(R.style.AppThemeForAll22);

        if (selected_app_color_number == 23)
            this.setTheme(R.style.AppThemeForAll23);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Always reports RESULT_OK with the launching intent and then closes, so a caller that started
     * this screen for a result gets OK whatever was changed.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * The toolbar up arrow behaves like Back. The item is still passed to the superclass, and its
     * answer is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id. Ids not listed here do nothing.
        switch (v.getId()) {

            case R.id.LinearAppTheme:
                dialogForThemeColor();

                break;

            case R.id.layPasscodeChange:
                startActivity(new Intent(Settings_Activity.this, Activity_PIN_Change.class));
                break;

            case R.id.laySecurityQuestionChange:
                startActivity(new Intent(Settings_Activity.this, Activity_Security_Question_Change.class));
                break;

            // Tries the market scheme first. If no installed app handles it, startActivity throws
            // ActivityNotFoundException and the store's web page for the same package id is opened
            // instead.
            case R.id.LineareRate:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
                break;

            case R.id.LineareShare:

                // The message embeds this package name, so the link points to this app's own
                // listing. The chooser lets the user pick which app sends it.
                String shareBody = getString(R.string.app_name) + ", Easily manage Income and Expense!\n" +
                        "Download URL: https://play.google.com/store/apps/details?id=" + this.getPackageName();
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(share, "Share Via"));
                break;

            case R.id.LineareMoreApps:

                // Same market-then-web fallback as the rating row, but it searches by the
                // publisher account held in a string resource.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:" + getString(R.string.dev_pub_account))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/developer?id=" + getString(R.string.dev_pub_account))));
                }

                break;

            case R.id.LineareFeedback:

                // ACTION_SENDTO with a mailto URI limits handlers to mail apps. The subject reads
                // "Mail to <app name> (<package>)".
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", getString(R.string.support_email_id), null));
                email.putExtra(Intent.EXTRA_SUBJECT, "Mail to " + getString(R.string.app_name) +
                        " (" + this.getPackageName() + ")");
                email.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(email, "Send email..."));
                break;

            case R.id.LinearePrivacyPolicy:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy"));
                startActivity(browserIntent);
                break;

            case R.id.LineareAbout:
                AboutDialog();
                break;

            case R.id.linearNotificationOnOff:
                SharedPreferences pref = getSharedPreferences("sharedpreferences", MODE_PRIVATE);
                // Inverts the stored flag, which starts from false when it is absent. apply()
                // updates the in-memory preferences at once, so the reads in the next two calls
                // already see the new value even though the disk write finishes later.
                pref.edit().putBoolean(PREF_ALERT_RECURRENT, !pref.getBoolean(PREF_ALERT_RECURRENT, false)).apply();
                setNotificationVisibility();
                setNotificationTime();
                break;

            case R.id.layNotificationTime:
                // Passes the time currently displayed, so the picker opens on the shown value
                // instead of on the current clock.
                openTimePickerDialog(((TextView) findViewById(R.id.textViewNotificationTime)).getText().toString());
                break;
        }
    }

    /**
     * Formats the getTime() result of AlarmReceiver.setAlarm(this) as 24-hour "HH:mm". The fixed
     * pattern and locale match the ones openTimePickerDialog uses to parse this text back.
     */
    private void setNotificationTime() {
        TextView textViewNotificationTime = (TextView) findViewById(R.id.textViewNotificationTime);
        textViewNotificationTime.setText(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(AlarmReceiver.setAlarm(this).getTime()));
    }

    /**
     * Parses the displayed time to seed the picker. For example, "21:05" gives hour 21 and minute
     * 5. If parsing fails, date keeps the current moment, so the picker opens at the time of day
     * it is now. The formatter and Calendar both use the default time zone, so the parsed hour
     * comes back unchanged.
     */
    private void openTimePickerDialog(String savedTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

        Date date = new Date();
        try {
            date = sdf.parse(savedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // Create a new 24-hour TimePickerDialog and show it
        TimePickerDialog timePickerDialog = new TimePickerDialog(Settings_Activity.this,
                this, hour, minute, true);

        timePickerDialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Stored as hour, colon, minute with no zero padding. For example, 7 and 5 become "7:5".
        // The label is then refreshed through setNotificationTime, not set from these arguments.
        utils.prefSaveValue(Settings_Activity.this,
                "pref_notification_time", hourOfDay + ":" + minute);

        setNotificationTime();
    }

    /**
     * Reads the reminder flag, which defaults to false. Off hides the time row with GONE, so it
     * also stops taking up layout space. On shows it.
     */
    private void setNotificationVisibility() {
        boolean on = getSharedPreferences("sharedpreferences", MODE_PRIVATE).getBoolean(PREF_ALERT_RECURRENT, false);
        TextView textViewNotificationOnOff = (TextView) findViewById(R.id.textViewNotificationOnOff);
        textViewNotificationOnOff.setText(on ? "On" : "Off");
        LinearLayout layNotificationTime = (LinearLayout) findViewById(R.id.layNotificationTime);
        layNotificationTime.setVisibility(on ? View.VISIBLE : View.GONE);
    }


    /**
     * Builds a new untitled dialog on each call. Its OK text takes the accent color and only
     * dismisses the dialog.
     */
    private void AboutDialog() {
        final Dialog dialog = new Dialog(Settings_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_about);
        TextView textView_OK = (TextView) dialog.findViewById(R.id.textViewOK);
        // if button is clicked, close the custom dialog
        textView_OK.setTextColor(selected_app_color);
        textView_OK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each opening creates a fresh Dialog and replaces the field. fillList must run before
     * setAdapter so that getCount sees the 24 palette entries instead of an empty list.
     */
    private void dialogForThemeColor() {
        dialogAppColor = new Dialog(Settings_Activity.this);
        dialogAppColor.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAppColor.setContentView(R.layout.dialog_app_color);

        TextView textViewTitle = (TextView) dialogAppColor.findViewById(R.id.textViewTitle);
        textViewTitle.setBackgroundColor(selected_app_color);

        GridView gridView = (GridView) dialogAppColor.findViewById(R.id.gridViewAppColor);

        fillList();
        gridView.setAdapter(mGridAdapter);
        dialogAppColor.show();
    }

    /**
     * Replaces both lists instead of appending, so reopening the dialog never duplicates swatches.
     * The order has to match the numbering in setPageTheme, because a click saves the grid
     * position as the theme index.
     */
    private void fillList() {

        _appColors = new ArrayList<Integer>();
        _appColorsDark = new ArrayList<Integer>();

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary1));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark1));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary2));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark2));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary3));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark3));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary4));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark4));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary5));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark5));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary6));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark6));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary7));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark7));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary8));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark8));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary9));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark9));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary10));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark10));


        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary11));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark11));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary12));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark12));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary13));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark13));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary14));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark14));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary15));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark15));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary16));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark16));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary17));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark17));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary18));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark18));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary19));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark19));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary20));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark20));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary21));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark21));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary22));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark22));

        _appColors.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimary23));
        _appColorsDark.add(ContextCompat.getColor(Settings_Activity.this, R.color.colorPrimaryDark23));
    }

    /**
     * Grid adapter over _appColors. Each cell shows one swatch, and a tap on it saves the choice
     * and restarts the screen.
     */
    private BaseAdapter mGridAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return _appColors.size();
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

            // Inflates a fresh cell on every call rather than reusing convertView, so the tag and
            // listener set below always belong to this position.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.dialog_app_color_list_items, null);
            CircleImageView viewColor1 = (CircleImageView) view.findViewById(R.id.viewColor1);
            ImageView ImageViewColor1 = (ImageView) view.findViewById(R.id.ImageViewColor1);

            // The position is stored on the view so the click handler can recover which palette
            // entry was tapped.
            view.setTag(position);

            viewColor1.setImageDrawable(new ColorDrawable((_appColors.get(position))));

            // The Integer from the list is unboxed and compared with the saved int. Any entry
            // equal to the saved color shows the check mark, so two identical palette colors would
            // both show it.
            if (_appColors.get(position) == selected_app_color)
                ImageViewColor1.setVisibility(View.VISIBLE);
            else
                ImageViewColor1.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {

                    // Saves the color and its index under the key names onCreate reads. For
                    // example, tapping position 3 stores the colorPrimary3 value and 3, and after
                    // recreate onCreate applies AppThemeForAll3.
                    utils.prefSaveValueInt(Settings_Activity.this, "pref_selected_app_color", _appColors.get((int) v.getTag()));
                    utils.prefSaveValueInt(Settings_Activity.this, "pref_selected_app_number", (int) v.getTag());
                    // Widgets are refreshed before recreate so they pick up the new choice even
                    // though the activity is being restarted.
                    updateAllWidgets();

                    // The dialog is dismissed before recreate so it is not left attached to the
                    // activity being torn down.
                    if (dialogAppColor.isShowing())
                        dialogAppColor.dismiss();

                    recreate();
                }
            });

            return view;
        }
    };

    /**
     * Asks the AppWidgetManager for the ids of placed MyWidgetProvider widgets. Only when at least
     * one exists does it call onUpdate directly on a new provider instance, with this activity as
     * the context. With no widgets placed it does nothing.
     */
    private void updateAllWidgets() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, MyWidgetProvider.class));
        if (appWidgetIds.length > 0) {
            new MyWidgetProvider().onUpdate(this, appWidgetManager, appWidgetIds);
        }
    }


}
