/*
 * Drives the main screen in Robolectric. Where a test needs rows, it adds them through the shared
 * helpers before main() starts the screen, so the first screen already reads them. It then checks
 * the account name, the income, expense and balance figures and the list after arrow taps, menu
 * items, drawer entries and dialogs. One test swaps the AsyncTask executor for a list so that
 * overlapping reads can be run by hand before the looper idles.
 */
package com.am.expensemanager;

import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.am.expensemanager.activities.Add_Transaction_Activity;
import com.am.expensemanager.activities.MainActivity;
import com.am.expensemanager.datalist.expense_datalist;
import com.am.expensemanager.utils.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** First run makes "Personal", the 16 categories and USD; the month's rows of the account show with their totals. */
    @Test
    public void firstRunShowsTheMonthOfTheAccount() {
        // Account 1 gets income 10 and expense 25.55, so the balance is 10 − 25.55 = −15.55. The
        // 99 on account 2 must stay out of every figure, and the list therefore holds 2 rows.
        add("INCOME", "10", month(0), "4", "1");
        add("EXPENSE", "25.55", month(0), "4", "1");
        add("EXPENSE", "99", month(0), "4", "2");
        MainActivity m = main();
        assertEquals("Personal", db().getAccountNameFromID("1"));
        assertEquals(16, rows(db().getCategoryData("1")));
        assertEquals("USD - United States Dollar - $", utils.prefGetValue(m, "pref_currency_text"));
        assertEquals("Account Name: Personal", text(m, R.id.textViewAccountName));
        assertEquals("$10", text(m, R.id.textViewIncomeAmount));
        assertEquals("$25.55", text(m, R.id.textViewExpenseAmount));
        assertEquals("-$15.55", text(m, R.id.textViewBalanceAmount));
        ListView lv = list(m);
        assertEquals(2, lv.getAdapter().getCount());
        // Category 4, used by both rows of account 1, shows as Food, and the row carries the
        // currency symbol.
        assertEquals("Food", row(lv, 0, R.id.textViewCatName));
        assertEquals("$", row(lv, 0, R.id.textViewRupee));
        assertEquals(View.GONE, m.findViewById(R.id.textViewNoTransactionsFound).getVisibility());

        // The add button and a list tap both start the add form. Only the tap passes
        // TRANSACTION_ID, which must equal the id of the tapped row.
        click(m, R.id.imageView1);
        assertStarted(Add_Transaction_Activity.class);
        shadowOf(lv).performItemClick(1);
        Intent edit = assertStarted(Add_Transaction_Activity.class);
        assertEquals(((expense_datalist) lv.getAdapter().getItem(1)).getId(), edit.getStringExtra("TRANSACTION_ID"));
    }

    /** Month arrows move within the shown year, year arrows move the year; an empty month says so. */
    @Test
    public void monthAndYearArrowsChangeWhatIsListed() {
        Calendar c = Calendar.getInstance();
        // previous is last month as 1..12, taken from the 0-based MONTH. In March MONTH is 2, and
        // (2 + 11) % 12 + 1 = 2. In January it gives 12 while year stays current, matching month
        // arrows that stay within the shown year.
        int year = c.get(Calendar.YEAR), previous = (c.get(Calendar.MONTH) + 11) % 12 + 1;
        add("INCOME", "5", String.format(Locale.ENGLISH, "%d-%02d-15", year, previous), "1", "1");
        // The same month one year earlier, which only the year arrow reaches.
        add("EXPENSE", "7", String.format(Locale.ENGLISH, "%d-%02d-15", year - 1, previous), "1", "1");
        MainActivity m = main();
        View none = m.findViewById(R.id.textViewNoTransactionsFound);
        // The current month is empty at start, so the empty notice shows and the balance is $0.
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("$0", text(m, R.id.textViewBalanceAmount));

        click(m, R.id.imageViewPreviousMonth);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals("$5", text(m, R.id.textViewIncomeAmount));
        // Going back a year keeps the month, so only the 7 expense counts.
        click(m, R.id.imageViewPreviousYear);
        assertEquals("$0", text(m, R.id.textViewIncomeAmount));
        assertEquals("$7", text(m, R.id.textViewExpenseAmount));
        click(m, R.id.imageViewNextYear);
        assertEquals("$5", text(m, R.id.textViewIncomeAmount));
        click(m, R.id.imageViewNextMonth);
        assertEquals(0, list(m).getAdapter().getCount());
        assertEquals(View.VISIBLE, none.getVisibility());
    }

    /** Month taps while the month is still being read: the last read shows its rows and totals once. */
    @Test
    public void monthTapsDuringAReadShowTheMonthOnce() {
        add("INCOME", "5", month(0), "1", "1");
        MainActivity m = main();
        List<Runnable> reads = new ArrayList<>();
        // From here AsyncTask work is queued into reads instead of run, so the two taps leave two
        // pending reads.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        click(m, R.id.imageViewPreviousMonth);
        click(m, R.id.imageViewNextMonth);
        // Running them in tap order and then idling delivers both results. One row and $5 mean the
        // later read, for the current month, is shown without its row being added twice.
        for (Runnable read : reads) read.run();
        idle();
        assertEquals(1, list(m).getAdapter().getCount());
        assertEquals("$5", text(m, R.id.textViewIncomeAmount));
    }

    /** Sort by income puts the income rows first, sort by expense the expense rows; by date the newest is first. */
    @Test
    public void sortPutsThatTypeFirst() {
        // The first eight characters of the month string give the year-month prefix, so days 01,
        // 02 and 03 fall in the current month.
        String d = month(0).substring(0, 8);
        add("INCOME", "1", d + "01", "1", "1");
        add("EXPENSE", "2", d + "02", "1", "1");
        add("INCOME", "3", d + "03", "1", "1");
        MainActivity m = main();
        assertEquals("INCOME EXPENSE INCOME", types(m));
        // Sort by expense lifts the one expense above both incomes. Sort by income then puts both
        // incomes before it.
        menu(m, R.id.action_sort_by_expense);
        assertEquals("EXPENSE INCOME INCOME", types(m));
        menu(m, R.id.action_sort_by_income);
        assertEquals("INCOME INCOME EXPENSE", types(m));
    }

    /**
     * Joins each row's type in adapter order with single spaces, so one string compare checks the
     * whole order.
     */
    private static String types(MainActivity m) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list(m).getAdapter().getCount(); i++)
            s.append(i > 0 ? " " : "").append(((expense_datalist) list(m).getAdapter().getItem(i)).getTrType());
        return s.toString();
    }

    /** Drawer: copy last month's rows into this month, then delete the shown month of the shown account. */
    @Test
    public void copyLastMonthThenDeleteThisMonth() {
        // Last month of account 1 holds income 40 and expense 15. This month holds expense 3 for
        // account 1 and 8 for account 2.
        add("INCOME", "40", month(-1), "4", "1");
        add("EXPENSE", "15", month(-1), "1", "1");
        add("EXPENSE", "3", month(0), "1", "1");
        add("EXPENSE", "8", month(0), "1", "2");
        MainActivity m = main();
        drawer(m, R.id.layCopyPreviousMonthData);
        confirm();
        // After the copy this month has 3 rows, with income 40 and expense 15 + 3 = 18. Account
        // 2's 8 is neither copied nor counted.
        assertEquals(3, list(m).getAdapter().getCount());
        assertEquals("$40", text(m, R.id.textViewIncomeAmount));
        assertEquals("$18", text(m, R.id.textViewExpenseAmount));

        drawer(m, R.id.layDeleteAllTransactionsMonthly);
        confirm();
        assertEquals(View.VISIBLE, m.findViewById(R.id.textViewNoTransactionsFound).getVisibility());
        // Deleting the month removes only account 1's current rows, the 3 and the copies. That
        // leaves the 2 last-month originals and account 2's one row, and main stays open.
        assertEquals(2, rows(db().getTransactionDataOrderbyDateASC("1")));
        assertEquals(1, rows(db().getTransactionDataOrderbyDateASC("2")));
        assertFalse(m.isFinishing());
    }

    /** About opens from the drawer and closes with OK. */
    @Test
    public void aboutShowsAndCloses() {
        MainActivity m = main();
        drawer(m, R.id.layAbout);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        click(about, R.id.layOK);
        assertFalse(about.isShowing());
    }

    /** The rate prompt shows on the 11th start; after "Never" it does not come back. */
    @Test
    public void rateDialogOnEleventhStartUntilNever() {
        // Each create counts as one start, and the first ten show no dialog at all.
        for (int i = 0; i < 10; i++) Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        Robolectric.buildActivity(MainActivity.class).create();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Tapping TextView03 closes the prompt. Eleven more starts must add no dialog, so the
        // count of shown dialogs stays at 1.
        click(rate, R.id.TextView03);
        assertFalse(rate.isShowing());
        for (int i = 0; i < 11; i++) Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
