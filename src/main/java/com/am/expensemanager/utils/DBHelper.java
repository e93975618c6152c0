/*
 * Stores the app's data in one SQLite file across six tables: transactions, paid-by, categories,
 * recurring entries, widgets and accounts. Each method opens the database itself through
 * getWritableDatabase or getReadableDatabase, so callers only need a DBHelper instance. Rows
 * belong to an account through a text account ID column, and transactions and recurring entries
 * point to categories by ID, but no foreign keys tie these together, so removing an account or
 * category leaves related rows until the matching delete methods are also called. Methods that
 * return a Cursor pass it open to the caller, who must close it, while single-value lookups close
 * their own cursor. Every column except the ids is VARCHAR, so amounts, counts and dates are
 * compared and sorted as text.
 */
package com.am.expensemanager.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The file name handed to SQLiteOpenHelper; changing it makes the app open a different, empty
     * database.
     */
    public static final String DATABASE_NAME = "expense_manager.sqlite";

    //// Start Transaction Table ////
    private static final String TRANSACTION_TABLE_NAME = "Transaction_Table";
    /**
     * Public so that code reading a returned Cursor can look up columns by these names.
     */
    public static final String TRANSACTION_COLUMN_ID = "Transaction_Id";
    public static final String TRANSACTION_DATE = "Transaction_Date";
    public static final String TRANSACTION_NOTE = "Transaction_Note";
    public static final String TRANSACTION_TYPE = "Transaction_Type";
    public static final String TRANSACTION_PAY_TYPE = "Transaction_PayType";
    public static final String TRANSACTION_AMOUNT = "Transaction_Amount";
    public static final String TRANSACTION_CAT_ID = "Transaction_Cat_Id";
    public static final String TRANSACTION_ACCOUNT_ID = "Transaction_Account_Id";
    //// Finish Transaction Table ////

    //// Start Paid By Table ////
    private static final String PAIDBY_TABLE_NAME = "PaidBy_Table";
    private static final String PAIDBY_COLUMN_ID = "PaidBy_Id";
    private static final String PAIDBY_NAME = "PaidBy_Name";
    //// Finish Paid By Table ////

    //// Start Category Table ////
    private static final String CATEGORY_TABLE_NAME = "Category_Table";
    public static final String CATEGORY_ID = "Category_Id";
    public static final String CATEGORY_NAME = "Category_Name";
    public static final String CATEGORY_ICON_NAME = "Category_Icon_Name";
    public static final String CATEGORY_COUNT = "Category_Count";
    private static final String CATEGORY_ACCOUNT_ID = "Category_Account_Id";
    //// Finish Category Table ////

    //// Start Recurrent Table ////
    private static final String RECURRENT_TABLE_NAME = "Recurrent_Table";
    public static final String RECURRENT_COLUMN_ID = "Recurrent_Column_Id";
    public static final String RECURRENT_NEXT_DATE = "Recurrent_Next_Date";
    public static final String RECURRENT_TYPE = "Recurrent_Type";
    public static final String RECURRENT_PAY_TYPE = "Recurrent_PayType";
    public static final String RECURRENT_NOTE = "Recurrent_Note";
    public static final String RECURRENT_AMOUNT = "Recurrent_Amount";
    public static final String RECURRENT_CAT_ID = "Recurrent_Cat_Id";
    public static final String RECURRENT_TRANSACTION_TYPE = "Recurrent_Transaction_Type";
    private static final String RECURRENT_ACCOUNT_ID = "Recurrent_Account_Id";
    //// Finish Recurrent Table ////

    //// Start Widget Table ////
    private static final String WIDGET_TABLE_NAME = "Widget_Table";
    private static final String WIDGET_COLUMN_ID = "Widget_Column_Id";
    private static final String WIDGET_WIDGET_ID = "Widget_Widget_Id";
    public static final String WIDGET_PERIOD = "Widget_Period";
    public static final String WIDGET_PAYMENT_TYPE = "Widget_Payment_Type";
    public static final String WIDGET_ACCOUNT_ID = "Widget_Account_Id";
    //// Finish Widget Table ////

    //// Start Account Table ////
    private static final String ACCOUNT_TABLE_NAME = "Account_Table";
    public static final String ACCOUNT_COLUMN_ID = "Account_Id";
    public static final String ACCOUNT_NAME = "Account_Name";
    //// Finish Account Table ////

    public DBHelper(Context context) {
        // Schema version 1; SQLiteOpenHelper calls onUpgrade when this number is raised above the
        // version stored in the file.
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Called by SQLiteOpenHelper when the database file is first created, and again from
     * onUpgrade; IF NOT EXISTS lets that second call skip any table that was not dropped.
     */
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT means an id is never handed out twice, even after its row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TRANSACTION_TABLE_NAME + "(" + TRANSACTION_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TRANSACTION_PAY_TYPE + " VARCHAR, " + TRANSACTION_DATE + " VARCHAR, " + TRANSACTION_NOTE + " VARCHAR, " + TRANSACTION_TYPE + " VARCHAR, " + TRANSACTION_AMOUNT + " VARCHAR, " + TRANSACTION_CAT_ID + " VARCHAR, " + TRANSACTION_ACCOUNT_ID + " VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + PAIDBY_TABLE_NAME + "(" + PAIDBY_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PAIDBY_NAME + " VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + CATEGORY_TABLE_NAME + "(" + CATEGORY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CATEGORY_NAME + " VARCHAR, " + CATEGORY_ICON_NAME + " VARCHAR, " + CATEGORY_COUNT + " VARCHAR, " + CATEGORY_ACCOUNT_ID + " VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RECURRENT_TABLE_NAME + "(" + RECURRENT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + RECURRENT_TYPE + " VARCHAR, " + RECURRENT_NEXT_DATE + " VARCHAR, " + RECURRENT_PAY_TYPE + " VARCHAR, " + RECURRENT_NOTE + " VARCHAR, " + RECURRENT_AMOUNT + " VARCHAR, " + RECURRENT_CAT_ID + " VARCHAR, " + RECURRENT_TRANSACTION_TYPE + " VARCHAR, " + RECURRENT_ACCOUNT_ID + " VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + WIDGET_TABLE_NAME + "(" + WIDGET_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + WIDGET_WIDGET_ID + " VARCHAR, " + WIDGET_PERIOD + " VARCHAR, " + WIDGET_PAYMENT_TYPE + " VARCHAR, " + WIDGET_ACCOUNT_ID + " VARCHAR)");
        // Account_Table is not dropped in onUpgrade, so accounts survive an upgrade and this
        // statement then does nothing.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ACCOUNT_TABLE_NAME + "(" + ACCOUNT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + ACCOUNT_NAME + " VARCHAR)");
    }

    /**
     * Every table except Account_Table is dropped, so all transactions, categories, recurring
     * entries and widget settings are lost on a version change.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TRANSACTION_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PAIDBY_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + CATEGORY_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + RECURRENT_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + WIDGET_TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs on each open, so the database uses the rollback journal rather than write-ahead
        // logging.
        db.disableWriteAheadLogging();
    }

    ///////// Start Transaction Table Functions /////////
    //Insert Transaction Data
    public boolean insertTransaction(String payType, String date, String note, String amount, String type, String catID, String accID) {
        // The row id or -1 from insert is not checked, so true comes back even if nothing was
        // written.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRANSACTION_PAY_TYPE, payType);
        contentValues.put(TRANSACTION_DATE, date);
        contentValues.put(TRANSACTION_NOTE, note);
        contentValues.put(TRANSACTION_TYPE, type);
        contentValues.put(TRANSACTION_AMOUNT, amount);
        contentValues.put(TRANSACTION_CAT_ID, catID);
        contentValues.put(TRANSACTION_ACCOUNT_ID, accID);
        db.insert(TRANSACTION_TABLE_NAME, null, contentValues);
        return true;
    }

    //Update Transaction Data
    public boolean updateTransaction(String payType, String date, String note, String amount, String type, String id, String catID) {
        // Matches on Transaction_Id and leaves the account ID unchanged; note that id comes
        // between type and catID in the parameters. If no row matches, nothing changes and true is
        // still returned.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TRANSACTION_PAY_TYPE, payType);
        contentValues.put(TRANSACTION_DATE, date);
        contentValues.put(TRANSACTION_NOTE, note);
        contentValues.put(TRANSACTION_TYPE, type);
        contentValues.put(TRANSACTION_AMOUNT, amount);
        contentValues.put(TRANSACTION_CAT_ID, catID);
        db.update(TRANSACTION_TABLE_NAME, contentValues, TRANSACTION_COLUMN_ID + " = ? ", new String[]{id});
        return true;
    }

    //Delete Transaction
    public Integer deleteTransaction(String id) {
        // Returns the number of rows removed, 0 when the id is not found.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TRANSACTION_TABLE_NAME,
                TRANSACTION_COLUMN_ID + " = ? ",
                new String[]{id});
    }

    public Integer deleteTransactionCategoryIDWise(String cat_id) {
        // Removes every transaction of this category in all accounts; the category row itself
        // stays until deleteCategory is called.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TRANSACTION_TABLE_NAME,
                TRANSACTION_CAT_ID + " = ? ",
                new String[]{cat_id});
    }

    //Delete All Transaction According to Account ID
    public Integer deleteTransactionFromAccountID(String accountID) {
        // Removes only transactions; categories, recurring entries and the account row each have
        // their own delete.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TRANSACTION_TABLE_NAME,
                TRANSACTION_ACCOUNT_ID + " = ? ",
                new String[]{accountID});
    }

    //Get Transaction Data
    public Cursor getTransactionDataOrderbyDate() {
        // Covers every account, not just one; the descending text sort is newest first only while
        // dates are stored year first.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TRANSACTION_TABLE_NAME + " ORDER BY " + TRANSACTION_DATE + " DESC", null);
        return res;
    }

    public Cursor getTransactionDataOrderbyDateASC(String accountID) {
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf on a null String gives "null", so a null account ID matches no rows
        // rather than failing.
        Cursor res = db.rawQuery("select * from " + TRANSACTION_TABLE_NAME + " WHERE " + TRANSACTION_ACCOUNT_ID + "=? ORDER BY " + TRANSACTION_DATE + " ASC", new String[]{String.valueOf(accountID)});
        return res;
    }

    public Cursor getTransactionDataFromID(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is the primary key, so at most one row is returned and the ORDER BY has no
        // effect.
        Cursor res = db.rawQuery("select * from " + TRANSACTION_TABLE_NAME + " WHERE " + TRANSACTION_COLUMN_ID + "=? ORDER BY " + TRANSACTION_DATE + " ASC", new String[]{String.valueOf(id)});
        return res;
    }

    //Get All Data from Category ID
    public Cursor getTransactionDataCategoryIDWise(String catID) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Not limited to an account, but category IDs are unique across the table anyway.
        Cursor res = db.rawQuery("select * from " + TRANSACTION_TABLE_NAME + " WHERE " + TRANSACTION_CAT_ID + "=?", new String[]{String.valueOf(catID)});
        return res;
    }

    //Get Last Transaction ID
    public String getLastAddedTransactionID() {
        SQLiteDatabase db = this.getReadableDatabase();
        String lastid = "";
        // With no ORDER BY, the last row is whichever the table scan returns last, in practice the
        // highest id; an empty table gives "".
        Cursor res = db.rawQuery("select " + TRANSACTION_COLUMN_ID + " from " + TRANSACTION_TABLE_NAME, null);
        if (res != null) {
            if (res.moveToLast()) {
                lastid = res.getString(0);
            }
            res.close();
        }
        return lastid;
    }

    ///////// Finish Transaction Table Functions /////////

    ///////// Start Category Table Functions /////////
    //Add Category
    public boolean insertCategory(String category_name, String category_icon_name, String category_count, String accountID) {
        // The count is kept as text; getCategoryCountFromID parses it with Integer.parseInt, so it
        // must hold whole-number digits.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CATEGORY_NAME, category_name);
        contentValues.put(CATEGORY_ICON_NAME, category_icon_name);
        contentValues.put(CATEGORY_COUNT, category_count);
        contentValues.put(CATEGORY_ACCOUNT_ID, accountID);
        db.insert(CATEGORY_TABLE_NAME, null, contentValues);
        return true;
    }

    //Update Category
    public boolean updateCategory(String category_name, String category_icon_name, String id) {
        // Changes only name and icon; count and account ID keep their values.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CATEGORY_NAME, category_name);
        contentValues.put(CATEGORY_ICON_NAME, category_icon_name);
        db.update(CATEGORY_TABLE_NAME, contentValues, CATEGORY_ID + " = ? ", new String[]{id});
        return true;
    }

    //Delete Category
    public Integer deleteCategory(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the category row goes; transactions and recurring entries with this category ID
        // remain unless deleteTransactionCategoryIDWise and
        // deleteReccurentTransactionCategoryIDWise are also called.
        return db.delete(CATEGORY_TABLE_NAME,
                CATEGORY_ID + " = ? ",
                new String[]{id});
    }

    //Delete All Categories According to Account ID
    public Integer deleteCategoryFromAccountID(String accountID) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(CATEGORY_TABLE_NAME,
                CATEGORY_ACCOUNT_ID + " = ? ",
                new String[]{accountID});
    }

    //Update Category Count
    public boolean updateCategoryCount(String category_count, String id) {
        // Writes the given value as is, with no increment here, so the caller supplies the whole
        // new count.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CATEGORY_COUNT, category_count);
        db.update(CATEGORY_TABLE_NAME, contentValues, CATEGORY_ID + " = ? ", new String[]{id});
        return true;
    }

    //Get Category Data
    public Cursor getCategoryData(String accountID) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Count only breaks ties between equal names and sorts as text, so "10" comes before "9".
        Cursor res = db.rawQuery("select * from " + CATEGORY_TABLE_NAME + " WHERE " + CATEGORY_ACCOUNT_ID + "=? ORDER BY " + CATEGORY_NAME + " ASC, " + CATEGORY_COUNT + " ASC", new String[]{String.valueOf(accountID)});
        return res;
    }

    //Get Transaction Count From Category ID
    public int getCategoryCountFromID(String id) {
        // An unknown id leaves temp as "", and a NULL count makes getString return null; in both
        // cases Integer.parseInt throws NumberFormatException.
        SQLiteDatabase db = this.getReadableDatabase();
        String temp = "";
        Cursor res = db.rawQuery("select " + CATEGORY_COUNT + " from " + CATEGORY_TABLE_NAME + " WHERE " + CATEGORY_ID + " = ?", new String[]{String.valueOf(id)});
        if (res != null) {
            if (res.moveToFirst()) {
                temp = res.getString(0);
            }
            res.close();
        }
        return Integer.parseInt(temp);
    }

    //Get Category Name From Category ID
    public String getCategoryNameFromID(String id) {
        // Returns "" when no category has this id.
        SQLiteDatabase db = this.getReadableDatabase();
        String temp = "";
        Cursor res = db.rawQuery("select " + CATEGORY_NAME + " from " + CATEGORY_TABLE_NAME + " WHERE " + CATEGORY_ID + " = ?", new String[]{String.valueOf(id)});
        if (res != null) {
            if (res.moveToFirst()) {
                temp = res.getString(0);
            }
            res.close();
        }
        return temp;
    }

    //Get Category Icon Name From Category ID
    public String getCategoryIconNameFromID(String id) {
        // Returns "" when no category has this id.
        SQLiteDatabase db = this.getReadableDatabase();
        String temp = "";
        Cursor res = db.rawQuery("select " + CATEGORY_ICON_NAME + " from " + CATEGORY_TABLE_NAME + " WHERE " + CATEGORY_ID + " = ?", new String[]{String.valueOf(id)});
        if (res != null) {
            if (res.moveToFirst()) {
                temp = res.getString(0);
            }
            res.close();
        }
        return temp;
    }

    //Check If Category Already Exists
    public boolean isCategoryExists(String cat_name, String accountID) {
        // The icon column is fetched only to test whether any row exists. The name must match
        // exactly within the same account, so the same name under another account does not count.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select " + CATEGORY_ICON_NAME + " from " + CATEGORY_TABLE_NAME + " WHERE " + CATEGORY_NAME + " = ? AND " + CATEGORY_ACCOUNT_ID + " = ?", new String[]{String.valueOf(cat_name), accountID});
        if (res != null) {
            if (res.moveToFirst()) {
                res.close();
                return true;
            }
            res.close();
        }
        return false;
    }
    ///////// Finish Category Table Functions /////////

    ///////// Start Recurrent Table Functions /////////
    //Add Recurrent
    public boolean insertRecurrent(String type, String next_date, String paytype, String note, String amount, String cat_id, String recc_transcat, String accountID) {
        // recc_transcat is stored in the recurring transaction-type column; the parameter order
        // differs from the column order in onCreate.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RECURRENT_TYPE, type);
        contentValues.put(RECURRENT_NEXT_DATE, next_date);
        contentValues.put(RECURRENT_PAY_TYPE, paytype);
        contentValues.put(RECURRENT_NOTE, note);
        contentValues.put(RECURRENT_AMOUNT, amount);
        contentValues.put(RECURRENT_CAT_ID, cat_id);
        contentValues.put(RECURRENT_TRANSACTION_TYPE, recc_transcat);
        contentValues.put(RECURRENT_ACCOUNT_ID, accountID);
        db.insert(RECURRENT_TABLE_NAME, null, contentValues);
        return true;
    }

    //Update Recurrent
    public boolean updateRecurrent(String type, String next_date, String id, String paytype, String note, String amount, String cat_id, String recc_transcat) {
        // The id is the third parameter here and the account ID is not changed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RECURRENT_TYPE, type);
        contentValues.put(RECURRENT_NEXT_DATE, next_date);
        contentValues.put(RECURRENT_PAY_TYPE, paytype);
        contentValues.put(RECURRENT_NOTE, note);
        contentValues.put(RECURRENT_AMOUNT, amount);
        contentValues.put(RECURRENT_CAT_ID, cat_id);
        contentValues.put(RECURRENT_TRANSACTION_TYPE, recc_transcat);
        db.update(RECURRENT_TABLE_NAME, contentValues, RECURRENT_COLUMN_ID + " = ? ", new String[]{id});
        return true;
    }

    public boolean updateRecurrentNextDate(String date, String id) {
        // Moves only the next date, leaving type, amount, note and category as they are.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(RECURRENT_NEXT_DATE, date);
        db.update(RECURRENT_TABLE_NAME, contentValues, RECURRENT_COLUMN_ID + " = ? ", new String[]{id});
        return true;
    }

    //Delete Recurrent
    public Integer deleteRecurrent(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, 0 when the id is not found.
        return db.delete(RECURRENT_TABLE_NAME,
                RECURRENT_COLUMN_ID + " = ? ",
                new String[]{id});
    }

    //Delete All Recurrent Transactions According to Account ID
    public Integer deleteRecurrentFromAccountID(String accountID) {
        // Removes only recurring entries for this account; other tables need their own deletes.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(RECURRENT_TABLE_NAME,
                RECURRENT_ACCOUNT_ID + " = ? ",
                new String[]{accountID});
    }

    //Get Recurrent Data
    public Cursor getRecurrentData(String accountID) {
        SQLiteDatabase db = this.getReadableDatabase();
        // No ORDER BY, so row order is whatever SQLite returns.
        Cursor res = db.rawQuery("select * from " + RECURRENT_TABLE_NAME + " WHERE " + RECURRENT_ACCOUNT_ID + "=?", new String[]{String.valueOf(accountID)});
        return res;
    }

    public Cursor getReccurentTransactionDataFromID(String id) {

        // Matched on the primary key, so at most one row.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + RECURRENT_TABLE_NAME + " WHERE " + RECURRENT_COLUMN_ID + "=?", new String[]{String.valueOf(id)});
        return res;
    }

    public Integer deleteReccurentTransactionCategoryIDWise(String cat_id) {
        // Removes recurring entries of this category in every account.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(RECURRENT_TABLE_NAME,
                RECURRENT_CAT_ID + " = ? ",
                new String[]{cat_id});
    }
    ///////// Finish Recurrent Table Functions /////////

    ///////// Start Widget Table Functions /////////
    //Add Widget
    public boolean insertWidgetData(String id, String period, String payment, String accountID) {
        // Here id is the widget's own id stored in Widget_Widget_Id, not the table's autoincrement
        // key. Nothing stops a second row for the same widget; getAccountIDFromWidgetID then reads
        // only the first match.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(WIDGET_WIDGET_ID, id);
        contentValues.put(WIDGET_PERIOD, period);
        contentValues.put(WIDGET_PAYMENT_TYPE, payment);
        contentValues.put(WIDGET_ACCOUNT_ID, accountID);
        db.insert(WIDGET_TABLE_NAME, null, contentValues);
        return true;
    }

    //Move Widgets From One Account ID to Another
    public boolean updateAccountIDFromAccID(String oldaccid, String newaccid) {
        // Touches only the widget table, moving every widget on the old account to the new one;
        // rows in other tables keep their account IDs.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(WIDGET_ACCOUNT_ID, newaccid);
        db.update(WIDGET_TABLE_NAME, contentValues, WIDGET_ACCOUNT_ID + " = ? ", new String[]{oldaccid});
        return true;
    }

    //Get Widget Data
    public Cursor getWidgetData(String widgetID) {
        // May return more than one row if the same widget id was inserted more than once.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + WIDGET_TABLE_NAME + " WHERE " + WIDGET_WIDGET_ID + "=?", new String[]{String.valueOf(widgetID)});
        return res;
    }

    //Delete Widget Data
    public Integer deleteWidgetData(String id) {
        // Matches on the widget id, so all rows for that widget are removed.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(WIDGET_TABLE_NAME,
                WIDGET_WIDGET_ID + " = ? ",
                new String[]{id});
    }

    public String getAccountIDFromWidgetID(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String temp = "";
        // Returns "" when the widget has no row.
        Cursor res = db.rawQuery("select " + WIDGET_ACCOUNT_ID + " from " + WIDGET_TABLE_NAME + " WHERE " + WIDGET_WIDGET_ID + " = ?", new String[]{String.valueOf(id)});
        if (res != null) {
            if (res.moveToFirst()) {
                temp = res.getString(0);
            }
            res.close();
        }
        return temp;
    }
    ///////// Finish Widget Table Functions /////////

    ///////// Start Account Table Functions /////////
    public boolean insertAccountData(String name) {
        // No duplicate check; callers use isAccountExists first if names must be unique.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ACCOUNT_NAME, name);
        db.insert(ACCOUNT_TABLE_NAME, null, contentValues);
        return true;
    }

    public String getLastAddedAccountID() {
        SQLiteDatabase db = this.getReadableDatabase();
        String lastid = "";
        // Same approach as getLastAddedTransactionID: the last row of an unordered scan, in
        // practice the newest account, or "" when there are none.
        Cursor res = db.rawQuery("select " + ACCOUNT_COLUMN_ID + " from " + ACCOUNT_TABLE_NAME, null);
        if (res != null) {
            if (res.moveToLast()) {
                lastid = res.getString(0);
            }
            res.close();
        }
        return lastid;
    }

    public Cursor getAccountData() {
        SQLiteDatabase db = this.getReadableDatabase();
        // No ORDER BY, so account order is whatever SQLite returns.
        Cursor res = db.rawQuery("select * from " + ACCOUNT_TABLE_NAME, null);
        return res;
    }

    public boolean isAccountExists(String acc_name) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Checks names across all accounts with an exact text match.
        Cursor res = db.rawQuery("select " + ACCOUNT_NAME + " from " + ACCOUNT_TABLE_NAME + " WHERE " + ACCOUNT_NAME + " = ?", new String[]{String.valueOf(acc_name)});
        if (res != null) {
            if (res.moveToFirst()) {
                res.close();
                return true;
            }
            res.close();
        }
        return false;
    }

    public boolean updateAccountName(String id, String acc_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ACCOUNT_NAME, acc_name);
        // Matches on Account_Id; an unknown id changes nothing and still returns true.
        db.update(ACCOUNT_TABLE_NAME, contentValues, ACCOUNT_COLUMN_ID + " = ? ", new String[]{id});
        return true;
    }

    //Delete Account
    public Integer deleteAccountData(String id) {
        // Only the account row is removed; its transactions, categories and recurring entries need
        // their FromAccountID deletes, and its widgets stay pointed at the old ID unless moved
        // with updateAccountIDFromAccID.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(ACCOUNT_TABLE_NAME,
                ACCOUNT_COLUMN_ID + " = ? ",
                new String[]{id});
    }

    public String getAccountNameFromID(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        String temp = "";
        // Returns "" when no account has this id.
        Cursor res = db.rawQuery("select " + ACCOUNT_NAME + " from " + ACCOUNT_TABLE_NAME + " WHERE " + ACCOUNT_COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        if (res != null) {
            if (res.moveToFirst()) {
                temp = res.getString(0);
            }
            res.close();
        }
        return temp;
    }
    ///////// Finish Account Table Functions /////////
}
