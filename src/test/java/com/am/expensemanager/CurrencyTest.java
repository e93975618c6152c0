/*
 * Robolectric test of the currency screen from end to end. It filters the list by search, picks
 * the euro, saves, and checks that main shows the euro symbol on its total and rows. Reopening the
 * screen must show the saved currency already checked.
 */
package com.am.expensemanager;

import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioButton;

import com.am.expensemanager.activities.Currency_Activity;
import com.am.expensemanager.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    /** Search narrows the list, a pick is checked, save stores it and main's amounts show its symbol. */
    @Test
    public void searchPickSaveShowsOnMain() {
        // An income in the current month gives main a total and a list row to show the symbol.
        add("INCOME", "12", month(0), "1", "1");
        MainActivity m = main();
        drawer(m, R.id.layCurrency);
        Currency_Activity c = follow(Currency_Activity.class);
        ListView lv = list(c);
        // The unfiltered list has over a hundred entries, which makes the filter to one
        // meaningful.
        assertTrue(lv.getAdapter().getCount() > 100);
        type(c, R.id.editTextSearch, "EUR");
        assertEquals(1, lv.getAdapter().getCount());
        // getView builds a fresh row each call, so the checked state read here reflects the
        // adapter's current selection.
        RadioButton euro = (RadioButton) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textViewCurrancy);
        assertEquals("EUR - Euro - €", euro.getText().toString());
        assertFalse(euro.isChecked());
        shadowOf(lv).performItemClick(0);
        assertTrue(((RadioButton) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textViewCurrancy)).isChecked());
        click(c, R.id.buttonSave);
        // Saving closes the currency screen.
        assertTrue(c.isFinishing());

        // A new main instance is started so it reads the freshly saved currency.
        m = main();
        assertEquals("€12", text(m, R.id.textViewIncomeAmount));
        assertEquals("€", row(list(m), 0, R.id.textViewRupee));
        drawer(m, R.id.layCurrency);
        c = follow(Currency_Activity.class);
        // A search by symbol also finds the entry. Its checked state after reopening shows that
        // the saved choice was loaded.
        type(c, R.id.editTextSearch, "€");
        assertTrue(((RadioButton) list(c).getAdapter().getView(0, null, list(c)).findViewById(R.id.textViewCurrancy)).isChecked());
    }
}
