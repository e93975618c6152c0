package com.am.expensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Issues 4 and 5: add / edit / delete a transaction, and edit / delete a recurrent one. */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest {
    private ActivityController<MainActivity> main;

    @Before
    public void startMain() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // main's list task runs when the looper idles
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private String mainText(int id) {
        main.pause().resume();
        idle();
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private int mainListCount() {
        mainText(R.id.textViewIncomeAmount);
        return ((ListView) main.get().findViewById(R.id.listView1)).getAdapter().getCount();
    }

    /** Fills the form as a user would: amount, type, category (picked on the select screen), recurrence. */
    private Activity fill(Activity form, String amount, boolean income, int catPos, int recc) {
        ((EditText) form.findViewById(R.id.editTextAmount)).setText(amount);
        form.findViewById(income ? R.id.radioButtonIncome : R.id.radioButtonExpense).performClick();
        if (catPos >= 0) {
            form.findViewById(R.id.textViewCategory).performClick();
            Intent request = shadowOf(form).peekNextStartedActivity();
            Category_Select_Activity select = next(form, Category_Select_Activity.class);
            ((ListView) select.findViewById(R.id.listView1)).performItemClick(null, catPos, 0);
            assertTrue(select.isFinishing());
            shadowOf(form).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        }
        ((Spinner) form.findViewById(R.id.spinnerRecurrence)).setSelection(recc);
        return form;
    }

    private void menu(Activity form, int id) {
        shadowOf(form).clickMenuItem(id);
        idle();
    }

    private static boolean hasDelete(Activity form) {
        Menu menu = new RoboMenu(form);
        form.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_delete) != null;
    }

    private void confirmDelete(Activity form) {
        menu(form, R.id.action_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
    }

    /** Taps the main list's entry of the given type (INCOME / EXPENSE). */
    private Add_Transaction_Activity openListItem(String type) {
        mainText(R.id.textViewIncomeAmount);
        ListView lv = (ListView) main.get().findViewById(R.id.listView1);
        int pos = 0;
        while (!((expense_datalist) lv.getAdapter().getItem(pos)).getTrType().equals(type)) pos++;
        lv.performItemClick(null, pos, 0);
        return next(main.get(), Add_Transaction_Activity.class);
    }

    @Test
    public void addEditDeleteTransactionUpdatesMainTotals() {
        main.get().findViewById(R.id.imageView1).performClick();
        Activity form = fill(next(main.get(), Add_Transaction_Activity.class), "12", false, 3, 0);
        assertEquals("Food", ((TextView) form.findViewById(R.id.textViewCategory)).getText().toString());
        assertFalse(hasDelete(form));
        menu(form, R.id.action_save);
        assertTrue(form.isFinishing());
        shadowOf(main.get()).clickMenuItem(R.id.action_add_transaction);
        menu(fill(next(main.get(), Add_Transaction_Activity.class), "50", true, 0, 0), R.id.action_save);

        assertEquals(2, mainListCount());
        assertEquals("$50", mainText(R.id.textViewIncomeAmount));
        assertEquals("$12", mainText(R.id.textViewExpenseAmount));
        assertEquals("$38", mainText(R.id.textViewBalanceAmount));

        Add_Transaction_Activity edit = openListItem("EXPENSE");
        assertEquals("12", ((EditText) edit.findViewById(R.id.editTextAmount)).getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.layRecurrence).getVisibility());
        assertTrue(hasDelete(edit));
        ((EditText) edit.findViewById(R.id.editTextAmount)).setText("70");
        menu(edit, R.id.action_save);
        assertEquals("$70", mainText(R.id.textViewExpenseAmount));
        assertEquals("-$20", mainText(R.id.textViewBalanceAmount));

        confirmDelete(openListItem("INCOME"));
        assertEquals(1, mainListCount());
        assertEquals("$0", mainText(R.id.textViewIncomeAmount));
        assertEquals("-$70", mainText(R.id.textViewBalanceAmount));
    }

    @Test
    public void saveRefusesEmptyAmountOrNoCategory() {
        Activity form = fill(Robolectric.buildActivity(Add_Transaction_Activity.class).setup().get(), "", false, 2, 0);
        menu(form, R.id.action_save);
        assertEquals(form.getString(R.string.trans_toast_amount), ShadowToast.getTextOfLatestToast());
        form = fill(Robolectric.buildActivity(Add_Transaction_Activity.class).setup().get(), "5", false, -1, 0);
        menu(form, R.id.action_save);
        assertEquals(form.getString(R.string.trans_toast_category), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals(0, mainListCount());
    }

    /** Adds a monthly expense of 9 dated a month ago, picked with the date picker. */
    private void addMonthlyFromLastMonth() {
        Activity form = fill(Robolectric.buildActivity(Add_Transaction_Activity.class).setup().get(), "9", false, 1, 3);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        form.findViewById(R.id.textViewDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Constant_Values.dateFormatDisplay.format(c.getTime()),
                ((TextView) form.findViewById(R.id.textViewDate)).getText().toString());
        menu(form, R.id.action_save);
        assertTrue(form.isFinishing());
    }

    @Test
    public void monthlyRecurrenceEntersThisMonthsOccurrenceOnResume() {
        addMonthlyFromLastMonth();
        assertEquals(1, mainListCount());
        assertEquals("$9", mainText(R.id.textViewExpenseAmount));
    }

    @Test
    public void recurrentEntryEditedAndDeleted() {
        addMonthlyFromLastMonth();
        main.get().findViewById(R.id.layRecurrent).performClick();
        ActivityController<Recurrent_Transaction_Activity> list = Robolectric.buildActivity(
                Recurrent_Transaction_Activity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        ListView lv = (ListView) list.get().findViewById(R.id.listView1);
        assertEquals(1, lv.getAdapter().getCount());
        TextView amount = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textViewAmount);
        assertEquals("9", amount.getText().toString());

        lv.performItemClick(null, 0, 0);
        Recurrent_Transaction_Edit_Activity edit = next(list.get(), Recurrent_Transaction_Edit_Activity.class);
        assertEquals("Drinks", ((TextView) edit.findViewById(R.id.textViewCategory)).getText().toString());
        fill(edit, "", true, -1, 2);
        menu(edit, R.id.action_save);
        assertEquals(main.get().getString(R.string.trans_toast_amount), ShadowToast.getTextOfLatestToast());
        fill(edit, "30", true, -1, 2);
        menu(edit, R.id.action_save);
        assertTrue(edit.isFinishing());
        list.pause().resume();
        amount = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textViewAmount);
        assertEquals("30", amount.getText().toString());
        assertEquals(ContextCompat.getColor(edit, R.color.colorIncome), amount.getCurrentTextColor());

        lv.performItemClick(null, 0, 0);
        confirmDelete(next(list.get(), Recurrent_Transaction_Edit_Activity.class));
        list.pause().resume();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.textViewNoTransactionsFound).getVisibility());
        assertEquals(0, mainListCount());
    }
}
