/*
 * Places home-screen widgets through Robolectric's widget manager, configures summary widgets
 * through their configuration dialog and reads the texts their provider set. Each configure() call
 * creates a new widget id, so one test compares several configurations over the same rows. Taps on
 * widget views are followed to the activities they start, checking that the widget's account and
 * id travel with them.
 */
package com.am.expensemanager;

import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.am.expensemanager.activities.Add_Transaction_Activity;
import com.am.expensemanager.activities.Category_Select_Activity;
import com.am.expensemanager.activities.MainActivity;
import com.am.expensemanager.utils.utils;
import com.am.expensemanager.widget.MyWidgetProvider;
import com.am.expensemanager.widget.MyWidgetProviderAddTransaction;
import com.am.expensemanager.widget.WidgetConfigurationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Shadow of the application's widget manager. It hosts the widgets and returns their views.
     */
    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Places a summary widget and configures it by the spinner positions of account, period and pay type. */
    private static int configure(int account, int period, int payType) {
        // Creates a summary-provider widget with its layout. The id then goes to the configuration
        // screen as EXTRA_APPWIDGET_ID.
        int id = widgets().createWidget(MyWidgetProvider.class, R.layout.exp_widget_layout);
        WidgetConfigurationActivity c = start(WidgetConfigurationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WidgetConfigurationActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // The spinners and OK sit in the dialog the configuration screen shows, so they are found
        // through its decor view.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((Spinner) d.findViewById(R.id.spinnerAccount)).setSelection(account);
        ((Spinner) d.findViewById(R.id.spinnerPeriod)).setSelection(period);
        ((Spinner) d.findViewById(R.id.spinnerPayType)).setSelection(payType);
        click(d, R.id.textViewOk);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        return id;
    }

    /**
     * Joins the widget's texts: name, period and pay type run together, then income, expense and
     * balance separated by spaces.
     */
    private static String shown(int id) {
        View v = widgets().getViewFor(id);
        return text(v, R.id.textViewAccountName) + text(v, R.id.textViewTimePeriod) + text(v, R.id.textViewPayType) + " "
                + text(v, R.id.textViewIncome) + " " + text(v, R.id.textViewExpense) + " " + text(v, R.id.textViewBalance);
    }

    /** Configured for an account, this month and cash, it shows those sums; its taps open main on that account and add-transaction, whose category picker lists that account's categories. */
    @Test
    public void summaryWidgetShowsItsAccountAndOpensMainOrAdd() {
        main();
        db().insertAccountData("Business");
        // Business is account 2. It gets income 100, expense 30.1, a Cheque expense 5 and a 1000
        // income twelve months back; account 1 gets 7.
        add("INCOME", "100", month(0), "1", "2");
        add("EXPENSE", "30.1", month(0), "1", "2");
        db().insertTransaction("Cheque", month(0), "", "5", "EXPENSE", "1", "2");
        add("INCOME", "1000", month(-12), "1", "2");
        add("INCOME", "7", month(0), "1", "1");
        // Positions 1, 2 and 1 show as Business, Monthly and Cash. Only 100 and 30.1 qualify, so
        // the balance is 100 − 30.1 = 69.9.
        int id = configure(1, 2, 1);
        assertEquals("(Business)(Monthly)(Cash) $100 $30.1 $69.9", shown(id));

        View v = widgets().getViewFor(id);
        click(v, R.id.layWidgetMain);
        MainActivity m = follow(MainActivity.class);
        assertEquals("Account Name: Business", text(m, R.id.textViewAccountName));
        // Main on Business is not limited by pay type, so its expense is 30.1 + 5 = 35.1.
        assertEquals("$35.1", text(m, R.id.textViewExpenseAmount));
        click(v, R.id.imageViewAddTransaction);
        Intent add = assertStarted(Add_Transaction_Activity.class);
        assertEquals(String.valueOf(id), add.getStringExtra("WIDGET_ID"));

        // The app is switched back to account 1, and a category is added only to account 2. The
        // picker opened from the widget's intent lists just Stock, so it follows the widget's
        // account, not the preference.
        utils.prefSaveValue(m, "pref_acc_id", "1"); // Personal selected again in the app
        db().insertCategory("Stock", "icn_category_book", "0", "2");
        click(start(Add_Transaction_Activity.class, add), R.id.textViewCategory);
        ListView cats = list(follow(Category_Select_Activity.class));
        assertEquals("1 Stock", cats.getCount() + " " + row(cats, 0, R.id.textViewCatName));
    }

    /** Daily, yearly and all periods with any pay type; a negative balance shows " - ". */
    @Test
    public void periodsAndAnyPayType() {
        main();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat save = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String today = save.format(c.getTime());
        // Steps back a day, or forward on the first day of the year. Stepping back on 1 January
        // would move the 100 into last year, while forward keeps it in this year but off today.
        c.add(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) == 1 ? 1 : -1);
        add("EXPENSE", "50", today, "1", "1");
        db().insertTransaction("Cheque", today, "", "20", "INCOME", "1", "1");
        add("INCOME", "100", save.format(c.getTime()), "1", "1");
        add("INCOME", "1000", (c.get(Calendar.YEAR) - 1) + "-06-15", "1", "1");
        // Daily gives income 20 (the cheque) and expense 50; the balance text is " - $30". Yearly
        // adds the 100: 120 − 50 = 70. All adds last year's 1000: 1120 − 50 = 1070.
        assertEquals("(Personal)(Daily)(All) $20 $50  - $30", shown(configure(0, 1, 0)));
        assertEquals("(Personal)(Yearly)(All) $120 $50 $70", shown(configure(0, 3, 0)));
        assertEquals("(Personal)(All)(All) $1120 $50 $1070", shown(configure(0, 0, 0)));
    }

    /** The add-transaction widget's tap opens add-transaction. */
    @Test
    public void addTransactionWidgetOpensAddTransaction() {
        int id = widgets().createWidget(MyWidgetProviderAddTransaction.class, R.layout.exp_widget_layout_add_transaction);
        click(widgets().getViewFor(id), R.id.layWidgetMain);
        assertStarted(Add_Transaction_Activity.class);
    }
}
