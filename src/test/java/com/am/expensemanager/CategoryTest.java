package com.am.expensemanager;

import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.ListView;

import com.am.expensemanager.activities.Category_Manage_Activity;
import com.am.expensemanager.activities.Category_Select_Activity;
import com.am.expensemanager.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /** Opens the manage screen from main's drawer, after the first run made the default categories. */
    private static Category_Manage_Activity manage() {
        drawer(main(), R.id.layCategory);
        return follow(Category_Manage_Activity.class);
    }

    /** Opens the add / edit dialog with this click. */
    private static Dialog open(Runnable click) {
        click.run();
        // The dialog is shown from posted work, so the looper runs before the latest dialog is
        // read.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** In the add / edit dialog: types the name, picks the icon at this place of the grid (-1: none), saves. */
    private static Dialog save(Dialog d, String name, int icon) {
        type(d, R.id.editTextCatName, name);
        if (icon >= 0) {
            click(d, R.id.imageViewCategoryIcon);
            // The picker opens as its own dialog, so the latest dialog is now the picker, not d.
            GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridView1);
            // Robolectric does not lay out the grid, so its children are made here before
            // getChildAt.
            shadowOf(grid).populateItems();
            grid.performItemClick(grid.getChildAt(icon), icon, 0);
        }
        click(d, R.id.textViewSave);
        return d;
    }

    /**
     * Icon name of the category with this name in account "1", or null when there is none.
     */
    private static String icon(String name) {
        Cursor c = db().getCategoryData("1");
        String icon = null;
        while (c.moveToNext())
            if (c.getString(c.getColumnIndex("Category_Name")).equals(name)) icon = c.getString(c.getColumnIndex("Category_Icon_Name"));
        c.close();
        return icon;
    }

    /** A new category with a name and an icon is saved to the account and listed. */
    @Test
    public void addWithIcon() {
        Category_Manage_Activity a = manage();
        // The first run made 16 default categories.
        assertEquals(16, list(a).getAdapter().getCount());
        assertFalse(save(open(() -> click(a, R.id.addNewCategory)), "Garden", 0).isShowing());
        // Grid position 0 holds icn_category_baseball.
        assertEquals("icn_category_baseball", icon("Garden"));
        assertEquals(17, list(a).getAdapter().getCount());
    }

    /** Adding is refused with no name, with no icon, and with a name that exists. */
    @Test
    public void addRefusals() {
        Category_Manage_Activity a = manage();
        Dialog d = open(() -> click(a, R.id.addNewCategory));
        // Each refusal shows a toast and leaves the dialog open, so d is reused.
        save(d, "", 0);
        assertEquals(a.getString(R.string.toast_cat_name), ShadowToast.getTextOfLatestToast());
        d = open(() -> click(a, R.id.addNewCategory));
        save(d, "Garden", -1);
        assertEquals(a.getString(R.string.toast_cat_icon), ShadowToast.getTextOfLatestToast());
        // An icon is picked so that only the clash with the default "Food" remains.
        assertTrue(save(d, "Food", 3).isShowing());
        assertEquals(a.getString(R.string.toast_cat_exists), ShadowToast.getTextOfLatestToast());
        // Nothing was saved: still just the 16 defaults.
        assertEquals(16, rows(db().getCategoryData("1")));
    }

    /** Search narrows the list; the found one renames, though not to a name that exists. */
    @Test
    public void searchThenRename() {
        Category_Manage_Activity a = manage();
        // The search ignores case: "FOO" finds "Food".
        type(a, R.id.editTextSearch, "FOO");
        ListView lv = list(a);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Food", row(lv, 0, R.id.textViewCatName));
        Dialog d = open(() -> shadowOf(lv).performItemClick(0));
        // -1 keeps the icon already chosen; "Drinks" already exists, so this rename is refused.
        save(d, "Drinks", -1);
        assertEquals(a.getString(R.string.toast_cat_exists), ShadowToast.getTextOfLatestToast());
        save(d, "Groceries", -1);
        assertEquals("icn_category_food", icon("Groceries"));
        // The rename changes the row in place rather than adding a new one.
        assertNull(icon("Food"));
    }

    /** A long press deletes the category with its transactions and recurrent ones; the others stay. */
    @Test
    public void longPressDeletesWithTransactions() {
        Category_Manage_Activity a = manage();
        // The arguments are type, amount, date, category id and account id. Two rows go in
        // category 1 and one in category 2.
        add("EXPENSE", "5", month(0), "1", "1");
        add("EXPENSE", "6", month(0), "1", "1");
        add("EXPENSE", "7", month(0), "2", "1");
        // A recurrent entry in category 1, which has to go with the category.
        db().insertRecurrent("Daily", month(1), "Cash", "", "5", "1", "EXPENSE", "1");
        ListView lv = list(a);
        // Row 0 is category id 1, which is the one the rows above use.
        assertEquals("Cloths", row(lv, 0, R.id.textViewCatName));
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        // The count covers the two plain transactions only.
        assertTrue(message().startsWith("2 transactions found"));
        confirm();
        assertEquals(15, lv.getAdapter().getCount());
        // A deleted id gives an empty name.
        assertEquals("", db().getCategoryNameFromID("1"));
        assertEquals(0, rows(db().getTransactionDataCategoryIDWise("1")));
        assertEquals(1, rows(db().getTransactionDataCategoryIDWise("2")));
        assertEquals(0, rows(db().getRecurrentData("1")));
    }

    /** The select screen adds one and returns the picked one's CAT_NAME and CAT_ID to its caller. */
    @Test
    public void selectReturnsThePickedCategory() {
        MainActivity m = main();
        // Started directly, so the result it sets can be read from its shadow.
        Category_Select_Activity s = start(Category_Select_Activity.class, new Intent(m, Category_Select_Activity.class));
        save(open(() -> click(s, R.id.addNewCategory)), "Garden", 5);
        type(s, R.id.editTextSearch, "gard");
        shadowOf(list(s)).performItemClick(0);
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Intent result = shadowOf(s).getResultIntent();
        assertEquals("Garden", result.getStringExtra("CAT_NAME"));
        // After 16 defaults the new category gets id 17. Grid position 5 is icn_category_book.
        assertEquals("17", result.getStringExtra("CAT_ID"));
        assertEquals("icn_category_book", db().getCategoryIconNameFromID("17"));
    }
}
