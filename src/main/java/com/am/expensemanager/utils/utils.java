/*
 * Static helpers used across the app. Date strings kept in one saved format are parsed and
 * re-formatted for display and charts, and a recurring transaction gets its next date from its
 * last one. Amounts become text, and string and int settings go through one private
 * SharedPreferences file. Alert dialogs offer to open or email a generated PDF or spreadsheet, and
 * chart layouts are captured as iText images. When the selected account no longer exists, the
 * first stored account replaces it in the preferences, the home-screen widgets are refreshed and
 * MainActivity is started in place of the calling activity.
 */
package com.am.expensemanager.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.am.expensemanager.R;
import com.am.expensemanager.activities.MainActivity;
import com.am.expensemanager.widget.MyWidgetProvider;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class utils implements Constant_Values {

    /**
     * Reverses the display format into the saved format used for storage and date arithmetic; a
     * parse exception is caught and printed, not passed to the caller.
     */
    public static String convertDateDisplayToSave(String dateSource) {
        Date date = null;
        try {
            date = dateFormatDisplay.parse(dateSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormatSave.format(date);
    }

    /**
     * Parses with the saved format and re-formats with the display pattern; every getter below
     * takes the same two steps with a different output pattern.
     */
    public static String convertDateSaveToDisplay(String dateSource) {
        Date date = null;
        try {
            date = dateFormatSave.parse(dateSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormatDisplay.format(date);
    }

    /**
     * Yearly chart label; gives the same text as getYearStringFromSavedDate, since both format
     * with dateFormatYearOnly.
     */
    public static String convertDateSaveToChartYearly(String dateSource) {
        Date date = null;
        try {
            date = dateFormatSave.parse(dateSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormatYearOnly.format(date);
    }

    /**
     * Monthly chart label, formatted with the short month pattern.
     */
    public static String convertDateSaveToChartMonthly(String dateSource) {
        Date date = null;
        try {
            date = dateFormatSave.parse(dateSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormatmonthly_short_string.format(date);
    }

    /**
     * Daily chart label, formatted with dateFormatCustomDates.
     */
    public static String convertDateSaveToChartDaily(String dateSource) {
        Date date = null;
        try {
            date = dateFormatSave.parse(dateSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormatCustomDates.format(date);
    }

    public static String getDayFromDate(String dateSource) {
        Date date = null;
        try {
            date = dateFormatSave.parse(dateSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormatDayOnly.format(date);
    }

    public static String getMonthStringFromDate(String dateSource) {
        Date date = null;
        try {
            date = dateFormatSave.parse(dateSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormatMonthinString.format(date);
    }

    /**
     * Same parse-then-format steps; only the output pattern differs from getMonthStringFromDate.
     */
    public static String getMonthYearStringFromSavedDate(String dateSource) {
        Date date = null;
        try {
            date = dateFormatSave.parse(dateSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormatmonthly_string.format(date);
    }

    public static String getYearStringFromSavedDate(String dateSource) {
        Date date = null;
        try {
            date = dateFormatSave.parse(dateSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFormatYearOnly.format(date);
    }

    /**
     * @desc a sum of amounts as text, without the binary rounding error past the double's 15 digits
     */
    public static String formatAmount(double amount) {
        // new BigDecimal(double) keeps the full binary value, so 0.1 + 0.2 becomes
        // 0.3000000000000000444...; rounding to 15 significant digits gives 0.300000000000000, and
        // stripping zeros gives 0.3. toPlainString is needed because stripTrailingZeros turns 100
        // into 1E+2, which would otherwise print in exponent form.
        return new BigDecimal(amount).round(new MathContext(15)).stripTrailingZeros().toPlainString();
    }

    /**
     * @desc a float sum of amounts as text, in the shortest digits that stand for that float
     */
    public static String formatAmount(float amount) {
        // Float.toString already yields the shortest decimal for the float, so 0.1f stays 0.1
        // rather than the 0.100000001490116... a widened double would hold. Stripping and plain
        // text then map 2.50f to 2.5 and 100f to 100 rather than 1E+2.
        return new BigDecimal(Float.toString(amount)).stripTrailingZeros().toPlainString();
    }

    public static void prefSaveValue(Context context, String key, String value) {
        // Every preference helper here uses the same private file named "sharedpreferences", so
        // string and int values share one key space; apply() updates the in-memory values at once
        // and writes to disk in the background.
        SharedPreferences prefs = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String prefGetValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        // A missing key reads as the empty string, never null; checkSelectedAccountExistance
        // passes that value straight to the account lookup when no account id was ever saved.
        return prefs.getString(key, "");
    }

    public static int getIconFromName(Context context, String image_name) {
        // Maps a drawable name stored as text, such as the category icon names in
        // getColorFromIconName, to its resource id in this package; getIdentifier returns 0 when
        // no drawable has that name.
        return context.getResources().getIdentifier(image_name, "drawable", context.getPackageName());
    }

    /**
     * A single OK button sits on the negative slot with an empty listener: a click on any
     * AlertDialog button dismisses the dialog by default, so the listener needs no body.
     */
    public static void AlertDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * The recurrence type is compared with string resources, so it must equal the current locale's
     * text for recc_daily, recc_weekly or recc_monthly; any other type returns the empty string.
     */
    public static String getTransactionNextDate(Context context, String recc_type, String Last_reccurence_date) {
        //make recurrence next date
        String Next_reccurence_date = "";
        if (recc_type.equals(context.getString(R.string.recc_daily))) {
            Next_reccurence_date = addDayintoDate(Last_reccurence_date, 1);
        } else if (recc_type.equals(context.getString(R.string.recc_weekly))) {
            Next_reccurence_date = addDayintoDate(Last_reccurence_date, 7);
        } else if (recc_type.equals(context.getString(R.string.recc_monthly))) {
            // Month steps go through Calendar.add, which clamps to the end of a shorter month: day
            // 31 plus one month, going into a 30-day month, gives day 30. If each call gets the
            // previous result, the clamped day carries into later months.
            Next_reccurence_date = addMonthintoDate(Last_reccurence_date, 1);
        }
        return Next_reccurence_date;
    }

    /**
     * The calendar starts at the current time, so a saved string that fails to parse yields today
     * plus noofdays rather than an error. Calendar.add on DATE rolls over month and year ends,
     * e.g. the last day of a month plus 1 gives the first of the next.
     */
    private static String addDayintoDate(String date, int noofdays) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormatSave.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, noofdays);
        return dateFormatSave.format(c.getTime());
    }

    /**
     * Same parse-then-add steps as addDayintoDate, with the same fallback to the current time when
     * parsing fails.
     */
    private static String addMonthintoDate(String date, int noofmonths) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormatSave.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.MONTH, noofmonths);
        return dateFormatSave.format(c.getTime());
    }

    /**
     * Today in the storage format, matching what addDayintoDate and addMonthintoDate return.
     */
    public static String getCurrDate() {
        Calendar c = Calendar.getInstance();
        return dateFormatSave.format(c.getTime());
    }

    public static Date strToDate(String str) {
        // Set to now first, so a parse failure returns the current moment instead of null.
        Date date = new Date();
        try {
            date = dateFormatSave.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Builds the same OK-only alert as AlertDialog(Context, String).
     */
    public static void AlertDialogBlank(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * The parameters are final because the anonymous listeners capture them, and the listeners
     * also capture alertDialog itself so they can dismiss it.
     */
    public static void AlertDialog(final Context context, final File m_file, final boolean isPDF) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Choose action");
        alertDialog.setMessage("Successfully created file in PhoneMemory/" + context.getString(R.string.app_name) + " folder?");
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        // Open hands the file to the PDF viewer or the spreadsheet viewer, as isPDF selects, and
        // dismisses the dialog once that call returns.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isPDF) {
                    utils_PDF_Writer.viewPdf(m_file, context);
                } else {
                    utils_XLS_Writer.viewXLS(context, m_file);
                }
                alertDialog.dismiss();
            }
        });
        // Email passes the same file to sendEmail before dismissing.
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Email", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendEmail(context, m_file);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds an ACTION_SEND intent and shows it through a chooser, so the user picks the app that
     * sends it.
     */
    private static void sendEmail(Context context, File m_file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A single empty recipient leaves the address for the user to fill in.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Expense record");
        intent.putExtra(Intent.EXTRA_TEXT, "File generated from " + context.getString(R.string.app_name));
        if (m_file.exists() && m_file.canRead()) {
            // The authority is the package name plus ".provider"; FileProvider throws
            // IllegalArgumentException unless a provider with that authority is declared and its
            // paths cover m_file.
            Uri attachment = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider", m_file);
            intent.putExtra(Intent.EXTRA_STREAM, attachment);
            context.startActivity(Intent.createChooser(intent, "Send email..."));
        } else {
            // A missing or unreadable file shows a toast and starts no activity.
            Toast.makeText(context, "Attachment Error", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so both checks are
        // needed; true means a network is connected, not that any server can be reached.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Maps each category icon name to a fixed #RRGGBB colour; a name not listed leaves color_code
     * empty, and a null name throws NullPointerException in the string switch.
     */
    public static String getColorFromIconName(String iconName) {
        String color_code = "";
        switch (iconName) {
            case "icn_category_bank":
                color_code = "#3BFFEB";
                break;
            case "icn_category_computer":
                color_code = "#EB3BFF";
                break;
            case "icn_category_laptop":
                color_code = "#B1FF3B";
                break;
            case "icn_category_cloths":
                color_code = "#304FFE";
                break;
            case "icn_category_sandle":
                color_code = "#DD2C00";
                break;
            case "icn_category_tshirt":
                color_code = "#00E676";
                break;
            case "icn_category_dress":
                color_code = "#1E88E5";
                break;
            case "icn_category_shoes":
                color_code = "#E64A19";
                break;
            case "icn_category_education":
                color_code = "#01579B";
                break;
            case "icn_category_cake1":
                color_code = "#E040FB";
                break;
            case "icn_category_cake2":
                color_code = "#7E57C2";
                break;
            case "icn_category_drinks":
                color_code = "#FF9800";
                break;
            case "icn_category_dumbell":
                color_code = "#448AFF";
                break;
            case "icn_category_factory":
                color_code = "#00B0FF";
                break;
            case "icn_category_fun":
                color_code = "#009688";
                break;
            case "icn_category_gift":
                color_code = "#4DB6AC";
                break;
            case "icn_category_home":
                color_code = "#43A047";
                break;
            case "icn_category_label":
                color_code = "#64DD17";
                break;
            case "icn_category_merchandise":
                color_code = "#827717";
                break;
            case "icn_category_personal":
                color_code = "#C0CA33";
                break;
            case "icn_category_pets":
                color_code = "#69F0AE";
                break;
            case "icn_category_pizza":
                color_code = "#FF6E40";
                break;
            case "icn_category_road":
                color_code = "#424242";
                break;
            case "icn_category_telephone":
                color_code = "#FFD600";
                break;
            case "icn_category_tip":
                color_code = "#0D47A1";
                break;
            case "icn_category_bed":
                color_code = "#FF1744";
                break;
            case "icn_category_restaurent":
                color_code = "#795548";
                break;
            case "icn_category_restaurent2":
                color_code = "#A1887F";
                break;
            case "icn_category_headphone":
                color_code = "#00695C";
                break;
            case "icn_category_food":
                color_code = "#006064";
                break;
            case "icn_category_beer":
                color_code = "#C51162";
                break;
            case "icn_category_boat":
                color_code = "#D81B60";
                break;
            case "icn_category_car":
                color_code = "#29B6F6";
                break;
            case "icn_category_scooter":
                color_code = "#BF360C";
                break;
            case "icn_category_bicycle":
                color_code = "#FF4081";
                break;
            case "icn_category_bus":
                color_code = "#8E24AA";
                break;
            case "icn_category_hotel":
                color_code = "#1B5E20";
                break;
            case "icn_category_book":
                color_code = "#BA68C8";
                break;
            case "icn_category_tickets":
                color_code = "#FBC02D";
                break;
            case "icn_category_mechanic_tools":
                color_code = "#33691E";
                break;
            case "icn_category_transport":
                color_code = "#FFC107";
                break;
            case "icn_category_flight":
                color_code = "#0097A7";
                break;
            case "icn_category_plumber":
                color_code = "#546E7A";
                break;
            case "icn_category_school":
                color_code = "#FF3D00";
                break;
            case "icn_category_call_center":
                color_code = "#5E35B1";
                break;
            case "icn_category_question":
                color_code = "#FDD835";
                break;
            case "icn_category_mechanic":
                color_code = "#558B2F";
                break;
            case "icn_category_rugby":
                color_code = "#757575";
                break;
            case "icn_category_football":
                color_code = "#00E5FF";
                break;
            case "icn_category_basketball":
                color_code = "#C62828";
                break;
            case "icn_category_cricket":
                color_code = "#F06292";
                break;
            case "icn_category_baseball":
                color_code = "#EF5350";
                break;
            case "icn_category_glass":
                color_code = "#00796B";
                break;
            case "icn_category_train":
                color_code = "#E65100";
                break;
            case "icn_category_fuel":
                color_code = "#00BFA5";
                break;
            case "icn_category_taxi":
                color_code = "#F57F17";
                break;
            case "icn_category_health":
                color_code = "#00C853";
                break;
        }
        // Callers get "" for an unknown icon, not a default colour.
        return color_code;
    }

    /**
     * Snapshots a laid-out chart container into an iText Image for a PDF.
     */
    public static Image getImageOfCharts(LinearLayout chart) {
        chart.setDrawingCacheEnabled(true);
        chart.buildDrawingCache(true);
        // The cache bitmap is copied before the cache is disabled, because disabling it destroys
        // the cached bitmap that getDrawingCache returned.
        Bitmap source = Bitmap.createBitmap(chart.getDrawingCache());
        chart.setDrawingCacheEnabled(false);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps the embedded bytes small at the cost of detail.
        source.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] b = baos.toByteArray();
        // Stays null if iText cannot read the bytes, so the caller then receives null.
        Image img = null;
        try {
            img = Image.getInstance(b);
            img.setAlignment(Image.ALIGN_CENTER);
            // The size is fixed at 320 by 150 points whatever the chart's own aspect ratio, so
            // wider or taller charts are stretched.
            img.scaleAbsolute(320, 150);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }

    /**
     * context must be an Activity, because finding a replacement account ends by casting it and
     * finishing it.
     */
    public static void checkSelectedAccountExistance(Context context) {
        //check if selected account is existing or not

        //if current account not found then set first account found from list
        String pref_acc_id = prefGetValue(context, "pref_acc_id");

        DBHelper db = new DBHelper(context);
        String acc_name = db.getAccountNameFromID(pref_acc_id);
        // An empty name is taken to mean the saved id matches no account, which also covers the
        // case where no id was ever saved.
        if (acc_name.equals("")) {
            //account does not exist now

            Cursor account_data = db.getAccountData();
            // Only the first row of the account list is used; with no accounts at all nothing is
            // saved and no activity is started.
            if (account_data != null && account_data.moveToFirst()) {
                String id = account_data.getString(account_data.getColumnIndex("Account_Id"));
                String name = account_data.getString(account_data.getColumnIndex("Account_Name"));
                prefSaveValue(context, "pref_acc_id", id);
                prefSaveValue(context, "pref_acc_name", name);

                // The widgets are refreshed only after both preference keys are written; then
                // MainActivity is started and this activity is finished, so the screen reopens
                // under the new account.
                updateAllWidgets(context);

                //account found, set acc in pref and widget
                context.startActivity(new Intent(context, MainActivity.class));
                ((Activity) context).finish();
            }
            // The cursor is closed on both paths, whether or not a first row was found.
            if (account_data != null) {
                account_data.close();
            }
        }
    }

    /**
     * Calls onUpdate directly on a new provider instance instead of sending an update broadcast,
     * and does nothing when no widget of this provider is placed.
     */
    private static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager =
                AppWidgetManager.getInstance(context);
        ComponentName thisAppWidgetComponentName =
                new ComponentName(context.getPackageName(), MyWidgetProvider.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);
        if (appWidgetIds.length > 0) {
            MyWidgetProvider myWidgetProvider = new MyWidgetProvider();
            myWidgetProvider.onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    /**
     * getInt throws ClassCastException if prefSaveValue stored the key as a string, so int keys
     * must only be written through prefSaveValueInt.
     */
    public static int prefGetValueInt(Context context, String key, int defaultVal) {
        SharedPreferences prefs = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultVal);
    }

    public static void prefSaveValueInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
