/*
 * Walks the add form and the recurrent screens end to end. Entries are made by filling the form as
 * a user would and saving from its menu. They are checked through main's totals and list, re-read
 * by resuming the one main controller created before each test. The category goes through the real
 * select screen, whose result is handed back to the form. Edits and deletes start from list taps,
 * so they use ids the screens produced themselves.
 */
package com.am.expensemanager;

import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.am.expensemanager.activities.Add_Transaction_Activity;
import com.am.expensemanager.activities.Category_Select_Activity;
import com.am.expensemanager.activities.MainActivity;
import com.am.expensemanager.activities.Recurrent_Transaction_Activity;
import com.am.expensemanager.activities.Recurrent_Transaction_Edit_Activity;
import com.am.expensemanager.datalist.expense_datalist;
import com.am.expensemanager.utils.Constant_Values;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Issues 4 and 5: add / edit / delete a transaction, and edit / delete a recurrent one. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {
    /**
     * Resuming this controller before each read lets main pick up what other screens saved or
     * deleted.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void startMain() {
        main = controller(MainActivity.class, null); // main's list task runs when the looper idles
    }

    private String mainText(int id) {
        resume(main);
        return text(main.get(), id);
    }

    private int mainListCount() {
        // Called only for its resume, so the count is taken after main reloads; the text is
        // discarded.
        mainText(R.id.textViewIncomeAmount);
        return list(main.get()).getAdapter().getCount();
    }

    /** Fills the form as a user would: amount, type, category (picked on the select screen), recurrence. */
    private Activity fill(Activity form, String amount, boolean income, int catPos, int recc) {
        type(form, R.id.editTextAmount, amount);
        click(form, income ? R.id.radioButtonIncome : R.id.radioButtonExpense);
        // A negative catPos skips the picker, leaving the form without a category.
        if (catPos >= 0) {
            click(form, R.id.textViewCategory);
            // The started intent is kept so the picker's result can be returned against that same
            // request.
            Intent request = shadowOf(form).peekNextStartedActivity();
            Category_Select_Activity select = follow(Category_Select_Activity.class);
            list(select).performItemClick(null, catPos, 0);
            // The picker must finish itself on the tap. Its result code and intent are then
            // delivered to the form as onActivityResult.
            assertTrue(select.isFinishing());
            shadowOf(form).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        }
        ((Spinner) form.findViewById(R.id.spinnerRecurrence)).setSelection(recc);
        return form;
    }

    /**
     * Builds the form's options menu off-screen and reports whether it offers delete.
     */
    private static boolean hasDelete(Activity form) {
        Menu menu = new RoboMenu(form);
        form.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_delete) != null;
    }

    private void confirmDelete(Activity form) {
        menu(form, R.id.action_delete);
        confirm();
        assertTrue(form.isFinishing());
    }

    /** Taps the main list's entry of the given type (INCOME / EXPENSE). */
    private Add_Transaction_Activity openListItem(String type) {
        mainText(R.id.textViewIncomeAmount);
        ListView lv = list(main.get());
        int pos = 0;
        while (!((expense_datalist) lv.getAdapter().getItem(pos)).getTrType().equals(type)) pos++;
        lv.performItemClick(null, pos, 0);
        return follow(Add_Transaction_Activity.class);
    }

    @Test
    public void addEditDeleteTransactionUpdatesMainTotals() {
        click(main.get(), R.id.imageView1);
        // Expense 12 with category position 3, which the next line confirms is Food, and
        // recurrence position 0.
        Activity form = fill(follow(Add_Transaction_Activity.class), "12", false, 3, 0);
        assertEquals("Food", text(form, R.id.textViewCategory));
        // A new entry offers no delete.
        assertFalse(hasDelete(form));
        menu(form, R.id.action_save);
        assertTrue(form.isFinishing());
        menu(main.get(), R.id.action_add_transaction);
        menu(fill(follow(Add_Transaction_Activity.class), "50", true, 0, 0), R.id.action_save);

        assertEquals(2, mainListCount());
        assertEquals("$50", mainText(R.id.textViewIncomeAmount));
        assertEquals("$12", mainText(R.id.textViewExpenseAmount));
        // The balance is 50 − 12 = 38.
        assertEquals("$38", mainText(R.id.textViewBalanceAmount));

        Add_Transaction_Activity edit = openListItem("EXPENSE");
        assertEquals("12", text(edit, R.id.editTextAmount));
        // The recurrence choice is hidden when editing an existing entry.
        assertEquals(View.GONE, edit.findViewById(R.id.layRecurrence).getVisibility());
        assertTrue(hasDelete(edit));
        type(edit, R.id.editTextAmount, "70");
        menu(edit, R.id.action_save);
        assertEquals("$70", mainText(R.id.textViewExpenseAmount));
        // With the expense raised to 70, the balance is 50 − 70 = −20.
        assertEquals("-$20", mainText(R.id.textViewBalanceAmount));

        confirmDelete(openListItem("INCOME"));
        // Deleting the income leaves the one expense: income $0 and balance 0 − 70 = −70.
        assertEquals(1, mainListCount());
        assertEquals("$0", mainText(R.id.textViewIncomeAmount));
        assertEquals("-$70", mainText(R.id.textViewBalanceAmount));
    }

    @Test
    public void saveRefusesEmptyAmountOrNoCategory() {
        // Each refused save shows its own toast and keeps the form open, and nothing reaches
        // main's list.
        Activity form = fill(start(Add_Transaction_Activity.class, null), "", false, 2, 0);
        menu(form, R.id.action_save);
        assertEquals(form.getString(R.string.trans_toast_amount), ShadowToast.getTextOfLatestToast());
        form = fill(start(Add_Transaction_Activity.class, null), "5", false, -1, 0);
        menu(form, R.id.action_save);
        assertEquals(form.getString(R.string.trans_toast_category), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, mainListCount());
    }

    /** A stored pay type that the form's list lacks (saved under another language) stays when the entry is saved. */
    @Test
    public void editKeepsAPayTypeOutsideTheList() {
        // Inserted straight into the database, so the pay type is one the form's spinner would not
        // offer.
        db().insertTransaction("Efectivo", month(0), "note", "12", "EXPENSE", "1", "1");
        Add_Transaction_Activity edit = openListItem("EXPENSE");
        assertEquals("Efectivo", ((Spinner) edit.findViewById(R.id.spinnerPayType)).getSelectedItem());
        type(edit, R.id.editTextAmount, "13");
        menu(edit, R.id.action_save);
        assertTrue(edit.isFinishing());
        assertEquals(1, mainListCount());
        expense_datalist row = (expense_datalist) list(main.get()).getAdapter().getItem(0);
        // The saved row keeps that pay type, while the amount 13 replaces 12.
        assertEquals("Efectivo 13", row.getPayType() + " " + row.getAmount());
    }

    /** Adds a monthly expense of 9 dated a month ago, picked with the date picker. */
    private void addMonthlyFromLastMonth() {
        // Category position 1 later shows as Drinks on the recurrent edit screen.
        Activity form = fill(start(Add_Transaction_Activity.class, null), "9", false, 1, 3);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        click(form, R.id.textViewDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a 0-based month, as Calendar.MONTH gives, so the values pass straight
        // through. confirm() accepts the picker.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        confirm();
        assertEquals(Constant_Values.dateFormatDisplay.format(c.getTime()), text(form, R.id.textViewDate));
        menu(form, R.id.action_save);
        assertTrue(form.isFinishing());
    }

    @Test
    public void monthlyRecurrenceEntersThisMonthsOccurrenceOnResume() {
        addMonthlyFromLastMonth();
        // Main's current month holds only this month's occurrence, with 9 as the expense total.
        // The original, dated a month ago, falls in last month.
        assertEquals(1, mainListCount());
        assertEquals("$9", mainText(R.id.textViewExpenseAmount));
    }

    @Test
    public void recurrentEntryEditedAndDeleted() {
        addMonthlyFromLastMonth();
        click(main.get(), R.id.layRecurrent);
        // The controller wraps the very intent main started, so the recurrent screen gets the same
        // extras.
        ActivityController<Recurrent_Transaction_Activity> recurrent = controller(Recurrent_Transaction_Activity.class,
                assertStarted(Recurrent_Transaction_Activity.class));
        ListView lv = list(recurrent.get());
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("9", row(lv, 0, R.id.textViewAmount));

        lv.performItemClick(null, 0, 0);
        Recurrent_Transaction_Edit_Activity edit = follow(Recurrent_Transaction_Edit_Activity.class);
        assertEquals("Drinks", text(edit, R.id.textViewCategory));
        // An empty amount with income and recurrence position 2 is refused with the amount toast.
        // The same form then saves with 30.
        fill(edit, "", true, -1, 2);
        menu(edit, R.id.action_save);
        assertEquals(main.get().getString(R.string.trans_toast_amount), ShadowToast.getTextOfLatestToast());
        fill(edit, "30", true, -1, 2);
        menu(edit, R.id.action_save);
        assertTrue(edit.isFinishing());
        resume(recurrent);
        // A fresh row view is built after resume, so its text and colour come from the updated
        // entry: 30, coloured as income.
        TextView amount = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textViewAmount);
        assertEquals("30", amount.getText().toString());
        assertEquals(ContextCompat.getColor(edit, R.color.colorIncome), amount.getCurrentTextColor());

        lv.performItemClick(null, 0, 0);
        confirmDelete(follow(Recurrent_Transaction_Edit_Activity.class));
        resume(recurrent);
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, recurrent.get().findViewById(R.id.textViewNoTransactionsFound).getVisibility());
        // Deleting the recurrent entry also clears this month's occurrence from main.
        assertEquals(0, mainListCount());
    }
}
