/*
 * Shared constants for the app: a log tag, keys for stored settings, the two transaction-type
 * values, and ready-made date and number formatters. An interface is used, so every field is
 * implicitly public static final and one instance of each formatter is shared by all code that
 * names it.
 */
package com.am.expensemanager.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public interface Constant_Values {
    String TAG = "tools.expensemanager";
    String QUESTION = "question";
    String ANSWER = "answer";
    String PIN = "pin";
    String PIN_RANDOM_KEYBOARD = "pin_random_keyboard";

    // Shared Preferences
    String SHAREDPREFERENCES = "sharedpreferences";
    String PREF_DEFAULT_CATEGORY_ADDED = "pref_default_category_added";
    String PREF_CURRENCY_TEXT = "pref_currency_text";
    String PREF_CURRENCY_SYMBOL = "pref_currency_symbol";
    String PREF_NOTIFICATION_TIME = "pref_notification_time";
    String PREF_ALERT_RECURRENT = "pref_alert_recurrent";
    String PREF_SELECTED_APP_COLOR = "pref_selected_app_color";
    String PREF_SELECTED_APP_NUMBER = "pref_selected_app_number";
    String PREF_RATE_APP = "pref_rate_app";
    String PREF_RATE_APP_COUNT = "pref_rate_app_count";
    String PREF_ACCOUNT_ID = "pref_acc_id";
    String PREF_ACCOUNT_NAME = "pref_acc_name";

    /**
     * Upper-case words, so any comparison with stored type text must use the same case.
     */
    String Income = "INCOME";
    String Expense = "EXPENSE";

    /**
     * Year first, so strings in this format sort as text in date order, which makes text ORDER BY
     * on a date column chronological.
     */
    SimpleDateFormat dateFormatSave = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    /**
     * Locale.ENGLISH keeps day and month names in English whatever the device locale.
     */
    SimpleDateFormat dateFormatDisplay = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);
    SimpleDateFormat dateFormatDayOnly = new SimpleDateFormat("dd", Locale.ENGLISH);
    SimpleDateFormat dateFormatMonthinString = new SimpleDateFormat("MMM", Locale.ENGLISH);
    SimpleDateFormat dateFormatYearOnly = new SimpleDateFormat("yyyy", Locale.ENGLISH);
    SimpleDateFormat dateFormatmonthly_string = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    SimpleDateFormat dateFormatmonthly_short_string = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
    SimpleDateFormat dateFormatmonth_date = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH);
    SimpleDateFormat dateFormatCustomDates = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    /**
     * Pattern "0.0" always prints one decimal place: 12.34 becomes "12.3" and 5 becomes "5.0".
     */
    DecimalFormat df = new DecimalFormat("0.0");
}
