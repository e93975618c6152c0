/*
 * Tests the analytics screen for today. It covers rows grouped by category in an expandable list,
 * income and expense pies, totals, search, a pay-type filter, day arrows, and PDF and XLS reports
 * written to a folder on external storage. Each test starts from three rows for today in account
 * 1: two Cloths expenses on different pay types and one Other income. Reports are read back with
 * iText and jxl. One test makes reads overlap by queueing AsyncTask work by hand.
 */
package com.am.expensemanager.activities;

import static com.am.expensemanager.Jobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;

import com.am.expensemanager.R;
import com.am.expensemanager.utils.Constant_Values;
import com.am.expensemanager.utils.utils;
import com.echo.holographlibrary.PieGraph;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalyticsTest {
    private ActivityController<Analytics_Activity> controller;
    private Analytics_Activity act;
    private ExpandableListView exLV;
    /**
     * The folder the reports are expected in; tests list it to find the written files.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Expense Manager");

    @Before
    public void setUp() {
        main(); // first run: account 1, categories (1 Cloths, 11 Other)
        db().insertTransaction("Cash", utils.getCurrDate(), "shirt", "20", "EXPENSE", "1", "1");
        db().insertTransaction("Credit Card", utils.getCurrDate(), "jeans", "30", "EXPENSE", "1", "1");
        db().insertTransaction("Cash", utils.getCurrDate(), "salary", "100", "INCOME", "11", "1");
        // Granted so the exports can write to external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = controller(Analytics_Activity.class, null);
        act = controller.get();
        exLV = (ExpandableListView) act.findViewById(R.id.expandableListView1);
    }

    // category name, its count and sums, as its group row shows them
    private String group(int i) {
        // Builds a fresh group view from the adapter, so its text reflects the current data rather
        // than a recycled row.
        View v = exLV.getExpandableListAdapter().getGroupView(i, false, null, exLV);
        return text(v, R.id.textViewCatName) + " " + text(v, R.id.textViewTransactionCount) + " "
                + text(v, R.id.textViewIncome) + " " + text(v, R.id.textViewExpense);
    }

    private String totals() {
        return text(act, R.id.textViewIncomeAmount) + " " + text(act, R.id.textViewExpenseAmount) + " "
                + text(act, R.id.textViewBalanceAmount);
    }

    @Test
    public void dailyPageGroupsPiesAndExports() throws Exception {
        assertEquals("Analytics", act.getTitle().toString());
        assertNotNull(shadowOf(act).getOptionsMenu().findItem(R.id.action_pdf));
        assertNotNull(shadowOf(act).getOptionsMenu().findItem(R.id.action_xls));
        assertEquals(2, exLV.getExpandableListAdapter().getGroupCount());
        // Other has one income of 100, and Cloths has 20 + 30 = 50 in two rows. The totals are
        // 100, 50 and 100 − 50 = 50.
        assertEquals("Other 1 transactions In $100 Ex $0", group(0));
        assertEquals("Cloths 2 transactions In $0 Ex $50", group(1));
        assertEquals("$100 $50 $50", totals());
        assertEquals(1, ((PieGraph) act.findViewById(R.id.pieGraphIncome)).getSlices().size());
        // Both Cloths expenses make one slice worth 50.
        assertEquals(50f, ((PieGraph) act.findViewById(R.id.pieGraphExpense)).getSlices().get(0).getValue(), 0);
        assertEquals("2 expense transactions found", text(act, R.id.textViewExpenseTransactions));

        // The first child of Cloths opens the form for transaction id 2.
        exLV.getExpandableListAdapter().getChildView(1, 0, false, null, exLV).performClick();
        Intent edit = assertStarted(Add_Transaction_Activity.class);
        assertEquals("2", edit.getStringExtra("TRANSACTION_ID"));

        utils.prefSaveValue(act, "pref_currency_symbol", "\u20B9"); // INR, outside Latin-1
        menu(act, R.id.action_pdf);
        assertTrue(message().startsWith("Successfully created file"));
        // The report is read back as the folder's first entry.
        File pdf = dir.listFiles()[0];
        PdfReader reader = new PdfReader(pdf.getPath());
        String pdfText = PdfTextExtractor.getTextFromPage(reader, 1);
        assertNotNull(reader.getPageResources(1).getAsDict(PdfName.XOBJECT)); // the charts' image
        assertTrue(pdfText, pdfText.contains("shirt") && pdfText.contains("jeans") && pdfText.contains("salary"));
        assertTrue(pdfText, pdfText.contains("\u20B9100"));
        PdfDictionary fonts = reader.getPageResources(1).getAsDict(PdfName.FONT);
        String names = "";
        // Collects the BaseFont name of every font on page 1, whatever keys iText gave them.
        for (PdfName f : fonts.getKeys()) names += fonts.getAsDict(f).getAsName(PdfName.BASEFONT);
        assertTrue(names, names.contains("Roboto-Bold") && names.contains("Roboto-Regular"));
        confirm(); // Open
        // Open hands the file on as application/pdf through the app's content provider authority.
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        assertEquals("com.am.expensemanager.provider", open.getData().getAuthority());

        menu(act, R.id.action_xls);
        // The XLS takes the PDF's name with the extension swapped.
        File xls = new File(dir, pdf.getName().replace(".pdf", ".xls"));
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        // jxl's getCell takes column then row, both from 0. Row 8 holds the category in column 1
        // and the note and amount in columns 4 and 5. Expenses are written negative, so shirt
        // shows as ₹-20.
        assertEquals("Other", sheet.getCell(1, 8).getContents());
        assertEquals("salary \u20B9100", sheet.getCell(4, 8).getContents() + " " + sheet.getCell(5, 8).getContents());
        assertEquals("shirt \u20B9-20", sheet.getCell(4, 10).getContents() + " " + sheet.getCell(5, 10).getContents());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // Email
        idle();
        // The started intent wraps an ACTION_SEND under EXTRA_INTENT, which must carry the file as
        // EXTRA_STREAM.
        Intent mail = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Amounts with cents show as entered, and so do their sums, on the page, in the PDF (with each category's count) and in the XLS. */
    @Test
    public void centAmountsShowAsEnteredOnThePageAndInTheReports() throws Exception {
        db().insertTransaction("Cash", utils.getCurrDate(), "bonus", "10.1", "INCOME", "11", "1");
        db().insertTransaction("Cash", utils.getCurrDate(), "socks", "0.2", "EXPENSE", "1", "1");
        resume(controller);
        // With bonus 10.1 and socks 0.2 added, income is 100 + 10.1 = 110.1, expense 50 + 0.2 =
        // 50.2 and balance 59.9.
        assertEquals("$110.1 $50.2 $59.9", totals());
        // Cloths now comes first with three rows, and its first child is the 0.2 socks.
        assertEquals("Cloths 3 transactions In $0 Ex $50.2", group(0));
        assertEquals("Other 2 transactions In $110.1 Ex $0", group(1));
        assertEquals("$0.2", text(exLV.getExpandableListAdapter().getChildView(0, 0, false, null, exLV), R.id.textViewAmount));

        menu(act, R.id.action_pdf);
        String pdfText = PdfTextExtractor.getTextFromPage(new PdfReader(dir.listFiles()[0].getPath()), 1);
        // Fails on any digit, point and six or more further digits, the tail that a double sum
        // printed without formatting can leave.
        assertFalse(pdfText, pdfText.matches("(?s).*\\d\\.\\d{6,}.*")); // no binary digits
        for (String s : new String[]{"$110.1", "$50.2", "$59.9", "$10.1", "$0.2", "3 transactions", "2 transactions"})
            assertTrue(s + " in " + pdfText, pdfText.contains(s));

        menu(act, R.id.action_xls);
        Sheet sheet = Workbook.getWorkbook(dir.listFiles((d, name) -> name.endsWith(".xls"))[0]).getSheet(0);
        // Row 5 holds income, expense and balance in columns 1, 3 and 5. Rows 8 and 9 hold −0.2
        // and 10.1 in the amount column.
        assertEquals("$110.1 $50.2 $59.9 $-0.2 $10.1", sheet.getCell(1, 5).getContents() + " " + sheet.getCell(3, 5).getContents()
                + " " + sheet.getCell(5, 5).getContents() + " " + sheet.getCell(5, 8).getContents() + " " + sheet.getCell(5, 9).getContents());
    }

    /** When the report cannot be written (a file stands where its folder goes), neither export says it was created. */
    @Test
    public void aFailedExportSaysSo() throws Exception {
        // A plain file named like the folder blocks the folder from being made, so both exports
        // must report failure.
        assertTrue(dir.createNewFile());
        menu(act, R.id.action_pdf);
        assertEquals("Failed to create file", message());
        menu(act, R.id.action_xls);
        assertEquals("Failed to create file", message());
    }

    /** Day taps and search typed while the day is still being read show the last read once; a read that ends after the screen has gone fills nothing. */
    @Test
    public void tapsAndSearchDuringAReadShowTheLastReadOnce() {
        List<Runnable> reads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        // With the executor queued, the arrows and the search each leave reads pending. Running
        // them all and then idling must show today filtered by shirt: one group and totals 0, 20
        // and −20.
        click(act, R.id.imageViewPrevious);
        click(act, R.id.imageViewNext);
        type(act, R.id.editTextSearch, "shirt");
        for (Runnable read : reads) read.run();
        idle();
        assertEquals(1, exLV.getExpandableListAdapter().getGroupCount());
        assertEquals("$0 $20 -$20", totals());

        reads.clear();
        click(act, R.id.imageViewNext);
        // Only the first queued read runs here. Its result waits on the main looper until idle(),
        // which comes after the screen is destroyed, and the test passes if that delivery throws
        // nothing.
        reads.get(0).run();
        controller.pause().stop().destroy();
        idle();
    }

    @Test
    public void payTypeFilterAndSearchNarrowTheList() {
        type(act, R.id.editTextSearch, "shirt");
        assertEquals(1, exLV.getExpandableListAdapter().getGroupCount());
        assertEquals("$0 $20 -$20", totals());
        type(act, R.id.editTextSearch, "");
        assertEquals(2, exLV.getExpandableListAdapter().getGroupCount());

        click(act, R.id.imageViewFilter);
        Dialog filter = ShadowDialog.getLatestDialog();
        click(filter, R.id.checkBoxCreditCard);
        click(filter, R.id.textViewSave);
        // Ticking Credit Card and saving leaves only the 30 jeans row: one Cloths group and totals
        // 0, 30 and −30.
        assertEquals(1, exLV.getExpandableListAdapter().getGroupCount());
        assertEquals("Cloths 1 transactions In $0 Ex $30", group(0));
        assertEquals("$0 $30 -$30", totals());
    }

    @Test
    public void dayArrowsMoveTheDayAndAnEmptyDayExportsNothing() {
        String today = text(act, R.id.textViewDateText);
        click(act, R.id.imageViewPrevious);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        // The date label steps back one day, in the display format.
        assertEquals(Constant_Values.dateFormatDisplay.format(c.getTime()), text(act, R.id.textViewDateText));
        assertEquals(View.VISIBLE, act.findViewById(R.id.textViewNoTransactionsFound).getVisibility());
        assertEquals("$0 $0 $0", totals());

        menu(act, R.id.action_pdf);
        // Both exports refuse an empty day with the same message.
        assertEquals("No record found", message());
        menu(act, R.id.action_xls);
        assertEquals("No record found", message());
        // Neither refusal leaves a file behind.
        assertFalse(dir.exists() && dir.list().length > 0);

        click(act, R.id.imageViewNext);
        // Next returns to today's label and its two groups.
        assertEquals(today, text(act, R.id.textViewDateText));
        assertEquals(2, exLV.getExpandableListAdapter().getGroupCount());
    }
}
