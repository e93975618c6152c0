package com.am.expensemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.am.expensemanager.R;
import com.am.expensemanager.utils.DBHelper;
import com.am.expensemanager.utils.utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private ActivityController<MainActivity> main;
    private DBHelper db;
    private Accounts_Activity acc;
    private ListView lv;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        main = Robolectric.buildActivity(MainActivity.class).setup(); // first run: "Personal" (id 1), categories
        db = new DBHelper(RuntimeEnvironment.getApplication());
        acc = Robolectric.buildActivity(Accounts_Activity.class).setup().get();
        lv = (ListView) acc.findViewById(R.id.listView1);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String name(int row) {
        return ((TextView) lv.getChildAt(row).findViewById(R.id.textViewName)).getText().toString();
    }

    private void typeAndSave(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editTextAccName)).setText(text);
        d.findViewById(R.id.textViewSave).performClick();
        idle();
    }

    private void menu(int row, int item) {
        lv.getChildAt(row).findViewById(R.id.imageViewMenu).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        idle();
    }

    private String shown(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    @Test
    public void addRenameSelectCycleDelete() {
        assertEquals("Accounts", acc.getTitle().toString());
        acc.findViewById(R.id.addNewAccount).performClick();
        typeAndSave("Business");
        assertEquals(2, lv.getCount());
        assertEquals("Business", name(1));

        menu(1, R.id.edit);
        typeAndSave("Shop");
        assertEquals("Shop", name(1));
        assertEquals("Shop", db.getAccountNameFromID("2"));

        db.insertTransaction("Cash", utils.getCurrDate(), "lunch", "5", "EXPENSE", "4", "1");
        db.insertTransaction("Cash", utils.getCurrDate(), "invoice", "90", "INCOME", "4", "2");
        menu(1, R.id.select);
        assertTrue(lv.getChildAt(1).findViewById(R.id.imageViewSelected).isShown());

        main.pause().resume();
        idle();
        assertEquals("Account Name: Shop", shown(R.id.textViewAccountName));
        ListView mainList = (ListView) main.get().findViewById(R.id.listView1);
        assertEquals(1, mainList.getAdapter().getCount());
        assertEquals("$90", shown(R.id.textViewIncomeAmount));

        main.get().findViewById(R.id.fabAccNext).performClick();
        idle();
        assertEquals("Account Name: Personal", shown(R.id.textViewAccountName));
        assertEquals("$5", shown(R.id.textViewExpenseAmount));
        main.get().findViewById(R.id.fabAccPrevious).performClick();
        idle();
        assertEquals("Account Name: Shop", shown(R.id.textViewAccountName));

        menu(1, R.id.delete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, lv.getCount());
        assertEquals(0, db.getTransactionDataOrderbyDateASC("2").getCount()); // and its transactions
        assertEquals("1", utils.prefGetValue(acc, "pref_acc_id"));
        main.pause().resume();
        idle();
        assertEquals("Account Name: Personal", shown(R.id.textViewAccountName));
    }

    @Test
    public void theOnlyAccountCannotBeDeleted() {
        menu(0, R.id.delete);
        assertEquals("You can not delete this account.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, lv.getCount());
        assertEquals("Personal", db.getAccountNameFromID("1"));
    }

    @Test
    public void emptyOrExistingNameIsRefused() {
        acc.findViewById(R.id.addNewAccount).performClick();
        typeAndSave("");
        assertEquals("Please enter account name", ShadowToast.getTextOfLatestToast());
        typeAndSave("Personal");
        assertEquals("Account already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, lv.getCount());
        assertEquals("1", db.getLastAddedAccountID());
    }
}
