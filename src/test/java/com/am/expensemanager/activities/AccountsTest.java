/*
 * Exercises the accounts screen with a main screen left open behind it. Accounts are added,
 * renamed, selected and deleted through the rows' popup menus and the name dialog. Main is then
 * resumed to see which account and figures it shows. Each test starts from first-run data, where
 * Personal is the only account.
 */
package com.am.expensemanager.activities;

import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.am.expensemanager.R;
import com.am.expensemanager.utils.utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private ActivityController<MainActivity> main;
    private Accounts_Activity acc;
    private ListView lv;

    @Before
    public void setUp() {
        main = controller(MainActivity.class, null); // first run: "Personal" (id 1), categories
        acc = start(Accounts_Activity.class, null);
        lv = list(acc);
    }

    /**
     * Fills and saves the latest name dialog; both add and rename open one.
     */
    private void typeAndSave(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, R.id.editTextAccName, text);
        click(d, R.id.textViewSave);
    }

    /**
     * Opens the popup of the given visible row and calls its item through the shadow's listener.
     * idle() lets the resulting refresh run. In this class the name menu resolves to this method,
     * not to the statically imported one.
     */
    private void menu(int row, int item) {
        lv.getChildAt(row).findViewById(R.id.imageViewMenu).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
        idle();
    }

    @Test
    public void addRenameSelectCycleDelete() {
        assertEquals("Accounts", acc.getTitle().toString());
        click(acc, R.id.addNewAccount);
        typeAndSave("Business");
        assertEquals(2, lv.getCount());
        // The new account is the second row, after Personal.
        assertEquals("Business", text(lv.getChildAt(1), R.id.textViewName));

        menu(1, R.id.edit);
        typeAndSave("Shop");
        assertEquals("Shop", text(lv.getChildAt(1), R.id.textViewName));
        // The rename reaches the database under id 2.
        assertEquals("Shop", db().getAccountNameFromID("2"));

        // Account 1 gets a 5 expense and account 2 a 90 income, both today, so main's figures show
        // which account it reads.
        add("EXPENSE", "5", utils.getCurrDate(), "4", "1");
        add("INCOME", "90", utils.getCurrDate(), "4", "2");
        menu(1, R.id.select);
        assertTrue(lv.getChildAt(1).findViewById(R.id.imageViewSelected).isShown());

        resume(main);
        assertEquals("Account Name: Shop", text(main.get(), R.id.textViewAccountName));
        assertEquals(1, list(main.get()).getAdapter().getCount());
        assertEquals("$90", text(main.get(), R.id.textViewIncomeAmount));

        // With two accounts, next and previous each switch to the other one.
        click(main.get(), R.id.fabAccNext);
        assertEquals("Account Name: Personal", text(main.get(), R.id.textViewAccountName));
        assertEquals("$5", text(main.get(), R.id.textViewExpenseAmount));
        click(main.get(), R.id.fabAccPrevious);
        assertEquals("Account Name: Shop", text(main.get(), R.id.textViewAccountName));

        menu(1, R.id.delete);
        confirm();
        assertEquals(1, lv.getCount());
        // Deleting an account also removes its transactions and points the selection back to
        // account 1.
        assertEquals(0, rows(db().getTransactionDataOrderbyDateASC("2"))); // and its transactions
        assertEquals("1", utils.prefGetValue(acc, "pref_acc_id"));
        resume(main);
        assertEquals("Account Name: Personal", text(main.get(), R.id.textViewAccountName));
    }

    @Test
    public void theOnlyAccountCannotBeDeleted() {
        menu(0, R.id.delete);
        // The single account refuses deletion with a message and stays.
        assertEquals("You can not delete this account.", message());
        assertEquals(1, lv.getCount());
        assertEquals("Personal", db().getAccountNameFromID("1"));
    }

    @Test
    public void emptyOrExistingNameIsRefused() {
        click(acc, R.id.addNewAccount);
        typeAndSave("");
        assertEquals("Please enter account name", ShadowToast.getTextOfLatestToast());
        typeAndSave("Personal");
        assertEquals("Account already exists", ShadowToast.getTextOfLatestToast());
        // Both refusals keep the dialog open, and no account is added: the last id is still 1.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, lv.getCount());
        assertEquals("1", db().getLastAddedAccountID());
    }
}
