/*
 * Writes a list of transactions to a one-sheet .xls report, with income, expense and balance
 * totals above one row per transaction, and opens such files in another app. exportToXLS stores
 * the currency symbol in the static currency field and picks an unused file name in an app-named
 * folder on external storage. It then sums the totals and lays out the sheet, calling
 * addTransactionXLS for each row, which reads that same field. It returns the File, or null when a
 * write step throws.
 */
package com.am.expensemanager.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.am.expensemanager.R;
import com.am.expensemanager.datalist.expense_datalist;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class utils_XLS_Writer implements Constant_Values{
    /**
     * Set at the start of each export and put in front of every amount cell; empty when the
     * preference is unset.
     */
    private static String currency = "";

    public static File exportToXLS(Context context, ArrayList<expense_datalist> transactionDataItems, String reportName, String reportSubTitle) {
        //Get currency
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE);
        currency = sharedPreferences.getString("pref_currency_symbol","");

        //Create File
        String fileName = reportName.replace(",","");
        String path_create = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getString(R.string.app_name);
        File files_dir = new File(path_create);
        if (!files_dir.exists()) {
            boolean isDirCreated = files_dir.mkdirs();
            Log.d("CREATE DIR", String.valueOf(isDirCreated));
        }
        // The report name loses its commas, so "Food, Travel" gives "Food Travel.xls"; if that
        // exists, "Food Travel(0).xls", then "(1)" and so on are tried until one is free.
        File file = new File(path_create + "/" + fileName + ".xls");
        int value = 0;
        while(file.exists()){
            file = new File(path_create + "/" + fileName + "("+value+")" + ".xls");
            value ++;
        }
        // find income expense and balance
        double income = 0;
        double expense = 0;
        double balance = 0;

        // Any type other than "INCOME" counts as expense; a non-numeric amount throws
        // NumberFormatException out of this method.
        for(int i=0; i<transactionDataItems.size(); i++) {
            if(transactionDataItems.get(i).getTrType().equals("INCOME")) {
                income += Double.parseDouble(transactionDataItems.get(i).getAmount());
            }
            else {
                expense += Double.parseDouble(transactionDataItems.get(i).getAmount());
            }
        }
        // E.g. income 500 and expense 200 give 300; it goes negative when expenses are larger.
        balance = income-expense;

        WorkbookSettings wbSettings = new WorkbookSettings();
        wbSettings.setLocale(new Locale("en", "EN"));

        WritableWorkbook workbook;
        try {
            workbook = Workbook.createWorkbook(file, wbSettings);
            //Excel sheet name. 0 represents first sheet
            WritableSheet sheet = workbook.createSheet("Expense Report", 0);
            // Label takes column, then row: subtitle in row 0, report name in row 3, totals as
            // label/value pairs across row 5, headers in row 7, transactions from row 8.
            try {
                //Add Labels
                sheet.addCell(new Label(0, 0, reportSubTitle));
                sheet.addCell(new Label(0, 3, "REPORT FOR:"));
                sheet.addCell(new Label(1, 3, reportName));
                sheet.addCell(new Label(0, 5, "INCOME"));
                sheet.addCell(new Label(1, 5, currency + utils.formatAmount(income)));
                sheet.addCell(new Label(2, 5, "EXPENSE"));
                sheet.addCell(new Label(3, 5, currency + utils.formatAmount(expense)));
                sheet.addCell(new Label(4, 5, "BALANCE"));
                sheet.addCell(new Label(5, 5, currency + utils.formatAmount(balance)));
                sheet.addCell(new Label(0, 7, "Date"));
                sheet.addCell(new Label(1, 7, "Category"));
                sheet.addCell(new Label(2, 7, "Transaction Type"));
                sheet.addCell(new Label(3, 7, "Payment Type"));
                sheet.addCell(new Label(4, 7, "Note"));
                sheet.addCell(new Label(5, 7, "Amount"));
                //Add data
                for(int i=0, j=8; i< transactionDataItems.size(); i++,j++) {
                    // j stays eight ahead of i, so item 0 lands on row 8 and item n on row n+8.
                    addTransactionXLS(sheet, j, transactionDataItems.get(i));
                }
            } catch (WriteException e) {
                e.printStackTrace();
                // A failed cell only nulls the result; the workbook is still written and closed
                // below.
                file = null;
            }
            workbook.write();
            try {
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
                file = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * Fills one row in header order. Only type "EXPENSE" gets a minus after the symbol, e.g.
     * "$-12.5"; other types stay unsigned. toPlainString keeps an amount such as "1E+3" as "1000".
     */
    private static void addTransactionXLS(WritableSheet sheet, int r, expense_datalist transactionDataItem) throws WriteException {
        sheet.addCell(new Label(0, r, transactionDataItem.getDateFull()));
        sheet.addCell(new Label(1, r, transactionDataItem.getCatName()));
        sheet.addCell(new Label(2, r, transactionDataItem.getTrType()));
        sheet.addCell(new Label(3, r, transactionDataItem.getPayType()));
        sheet.addCell(new Label(4, r, transactionDataItem.getNotes()));
        if(transactionDataItem.getTrType().equals("EXPENSE")) {
            sheet.addCell(new Label(5, r, currency + "-" +new BigDecimal(transactionDataItem.getAmount()).toPlainString()));
        }
        else {
            sheet.addCell(new Label(5, r, currency + new BigDecimal(transactionDataItem.getAmount()).toPlainString()));
        }
    }
    /**
     * Shares the file as a FileProvider URI with authority package name plus ".provider"; the read
     * grant lets the viewer open it, and NEW_TASK allows a non-activity context. Without a handler
     * for the Excel type, a toast is shown.
     */
    static void viewXLS(Context context,File file){
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent _intent = new Intent(Intent.ACTION_VIEW);
        _intent.setDataAndType(uri, "application/vnd.ms-excel");
        _intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(_intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Application Available to View Excel", Toast.LENGTH_SHORT).show();
        }
    }

}
