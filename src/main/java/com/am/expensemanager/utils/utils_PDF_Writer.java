/*
 * Builds a PDF report of a list of income and expense transactions with iText, saves it in a
 * folder named after the app on external storage, and can open a saved file in a PDF viewer app.
 * exportToPDF first resets the shared static state through initValues and groups the rows by
 * category into parallel static lists. It then adds the content in order: title band, subtitle,
 * totals row, chart image, category table, and the income and expense sections. Fonts, colours,
 * the currency symbol, the writer and the page counter are static fields that the helpers read
 * instead of taking them as arguments, so initValues must run before any drawing. A page event
 * draws a page number and a coloured line each time a page starts.
 */
package com.am.expensemanager.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.am.expensemanager.R;
import com.am.expensemanager.datalist.expense_datalist;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class utils_PDF_Writer implements Constant_Values {

    /**
     * Page number printed by set_footer. It is reset to 1 in initValues and raised by one after
     * each footer, so the nth footer drawn reads "Page n".
     */
    private static int current_page=1;

    /**
     * Assigned in exportToPDF before the document opens. set_footer draws through its direct
     * content, so it needs this set first.
     */
    private static PdfWriter writer;
    /**
     * Prefixed to every amount shown. It is read from shared preferences in initValues and stays
     * empty when no symbol is saved, so amounts then print bare.
     */
    private static String currency = "";
    private static BaseColor lineColor;
    private static BaseColor themeColor;
    private static BaseColor whiteColor;

    private static BaseColor colorIncome;
    private static BaseColor colorExpense;

    /**
     * Asset paths given to FontFactory.getFont with IDENTITY_H encoding and embedding turned on.
     */
    static private String ROBOTO_BOLD;
    static private String ROBOTO_REGULAR;

    //FONTS
    private static Font header_font;
    private static Font f_normal_bold;
    private static Font f_normal;
    private static Font f_page_number;

    /**
     * Resets every shared field for a new export, including current_page, so a second export
     * numbers its pages from 1 again. The table helpers read these fonts and colours, so this has
     * to run before any of them.
     */
    private static void initValues(Context context){
        ROBOTO_BOLD = "assets/fonts/roboto_bold.ttf";
        ROBOTO_REGULAR = "assets/fonts/roboto_regular.ttf";
        current_page=1;
        lineColor=  WebColors.getRGBColor("#D2D2D2");
        themeColor=  WebColors.getRGBColor("#568a58");
        whiteColor=  WebColors.getRGBColor("#FFFFFF");

        colorExpense=  WebColors.getRGBColor("#E46565");
        colorIncome=  WebColors.getRGBColor("#6CAD6F");

        currency=context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).getString("pref_currency_symbol", "");

        header_font = FontFactory.getFont(ROBOTO_BOLD, BaseFont.IDENTITY_H, true, 14);
        f_normal_bold = FontFactory.getFont(ROBOTO_BOLD, BaseFont.IDENTITY_H, true, 10);
        f_normal = FontFactory.getFont(ROBOTO_REGULAR, BaseFont.IDENTITY_H, true, 10);
        f_page_number = FontFactory.getFont(ROBOTO_REGULAR, BaseFont.IDENTITY_H, true, 10);

        // These set the body text colours. The colour of header_font is set later, in
        // createTitleHeader.
        f_normal_bold.setColor(WebColors.getRGBColor("#484E55"));
        f_normal.setColor(WebColors.getRGBColor("#484E55"));
        f_page_number.setColor(WebColors.getRGBColor("#A2A2A2"));
    }

    //METHODS
    public static File exportToPDF(Context context, ArrayList<expense_datalist> datalist, String monthName, String headerTitle, Image barchart){
        // Must come first: fillCatExpenseList and the drawing helpers below all use the static
        // values set here.
        initValues(context);

        // A4 page with zero left, right and top margins and a 30-point bottom margin. set_footer
        // draws below document.bottom(), inside that margin.
        Document doc = new Document(PageSize.A4, 0, 0, 0, 30);

        //asign category data
        fillCatExpenseList(datalist);

        double totalIncome=0;
        double totalExpense=0;
        // A row counts as income only when its type is exactly "INCOME"; any other type adds to
        // expense. For example, INCOME 500, EXPENSE 120 and EXPENSE 80 give income 500, expense
        // 200 and balance 300. Amounts are parsed as double, so a non-numeric amount throws
        // NumberFormatException, which is not caught here.
        for(int k=0; k<datalist.size(); k++){
            if(datalist.get(k).getTrType().equals("INCOME")){
                totalIncome+=Double.parseDouble(datalist.get(k).getAmount());
            }else{
                totalExpense+=Double.parseDouble(datalist.get(k).getAmount());
            }
        }
        double totalBalance=totalIncome-totalExpense;

        File returnFile = null;
        // Commas are removed from the month name to form the file name, so "A, B" becomes "A
        // B.pdf".
        String fileName=monthName.replace(",","");

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+context.getString(R.string.app_name);

        File dir = new File(path);
        if(!dir.exists()) {
            boolean created = dir.mkdirs();
            Log.d("CREATE DIR",String.valueOf(created));
        }

        File file = new File(dir, fileName+".pdf");
        int iter=0;
        // If the plain name is taken, this tries "name(0).pdf", then "name(1).pdf" and so on until
        // a name is free. The counter restarts at 0 on each export, and the exists check skips
        // copies that are already numbered.
        while (file.exists()){
            file = new File(dir, fileName+"("+iter+")"+".pdf");
            iter++;
        }
        returnFile=file;

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);

            // Binds the writer to this document and stream. The page event is registered before
            // doc.open so that it applies from the first page.
            writer = PdfWriter.getInstance(doc, fOut);
            writer.setPageEvent(new HeaderFooterPageEvent());

            doc.open();

            // The order of these adds sets the page layout: title band, centred subtitle, totals
            // row, chart, category table, then the income and expense sections, ending with a
            // rule.
            createTitleHeader(doc,monthName,context);
            SingleCellTable(headerTitle,f_normal_bold,doc,0);
            createTableIncomeExpense(doc, currency+utils.formatAmount(totalIncome),currency+utils.formatAmount(totalExpense),currency+utils.formatAmount(totalBalance));

            doc.add(new Paragraph(" "));
            // The chart image is added as passed in; nothing here scales or positions it.
            doc.add(barchart);
            doc.add(new Paragraph(" "));

            addCategoryList(doc);
            doc.add(new Paragraph(" "));

            //income transactions
            createTableTransactionTAG(doc,"INCOME TRANSACTIONS",currency+utils.formatAmount(totalIncome),colorIncome);
            createTableForTransaction(doc,"INCOME",datalist);
            doc.add(new Paragraph(" "));

            //expense transactions
            createTableTransactionTAG(doc,"EXPENSE TRANSACTIONS",currency+utils.formatAmount(totalExpense),colorExpense);
            createTableForTransaction(doc,"EXPENSE",datalist);


            // Closing horizontal rule under the expense section.
            Add_Line(doc, 1f);
        }
        catch (DocumentException de) {
            Log.e("PDFCreator", "DocumentException:" + de);
            returnFile = null;
        }
        catch (IOException e) {
            Log.e("PDFCreator", "ioException:" + e);
            returnFile = null;
        }
        finally {
            // Runs on both the success path and the failure path; closing the document finishes
            // writing the PDF.
            doc.close();
        }
        return returnFile;
    }

    /**
     * Parallel lists: index i in all five describes one category. fillCatExpenseList fills them
     * and addCategoryList reads them. Transaction counts are kept as Float, which is why
     * addCategoryList strips ".0" when printing them.
     */
    private static ArrayList<String> _uCatNames=new ArrayList<>();
    private static ArrayList<String> _uCatIconNames=new ArrayList<>();
    private static ArrayList<Float> _uCatIncome=new ArrayList<>();
    private static ArrayList<Float> _uCatExpense=new ArrayList<>();
    private static ArrayList<Float> _uCatTransactionCount=new ArrayList<>();

    /**
     * Writes one six-cell row per category: white spacer, colour swatch, name, transaction count,
     * income and expense. The relative widths 3:5:35:20:25:25 share 95% of the page width.
     * setKeepTogether asks iText to move the whole table to the next page rather than split it.
     */
    private static void addCategoryList(Document document) throws DocumentException {
        float widthPercent=95;
        PdfPTable table = new PdfPTable(6);
        table.setWidthPercentage(widthPercent);
        int[] cellWidths = {3,5,35,20,25,25};
        table.setWidths(cellWidths);

        for(int i=0; i<_uCatNames.size(); i++){
            String colorWhite="#FFFFFF";
            AddRectangle(table,colorWhite);//white box for spacing
            AddRectangle(table,utils.getColorFromIconName(_uCatIconNames.get(i)));

            addCell(table,_uCatNames.get(i),"",20,0,PdfPCell.ALIGN_LEFT,false,BaseColor.BLACK,f_normal_bold,18);

            // A count of 1.0 prints "1 transaction". A count of 3.0 becomes "3.0", then "3" after
            // the replace, and prints "3 transactions".
            if(_uCatTransactionCount.get(i)==1){
                addCell(table,String.valueOf(_uCatTransactionCount.get(i)).replace(".0","")+" transaction","",20,0,PdfPCell.ALIGN_LEFT,false,BaseColor.BLACK,f_normal,18);
            }else{
                addCell(table,String.valueOf(_uCatTransactionCount.get(i)).replace(".0","")+" transactions","",20,0,PdfPCell.ALIGN_LEFT,false,BaseColor.BLACK,f_normal,18);
            }

            Font f_income_color=new Font(f_normal_bold);
            f_income_color.setColor(colorIncome);
            addCell(table,currency+utils.formatAmount(_uCatIncome.get(i)),"",20,0,PdfPCell.ALIGN_RIGHT,false,BaseColor.BLACK,f_income_color,18);

            Font f_expense_color=new Font(f_normal_bold);
            f_expense_color.setColor(colorExpense);
            // Padding is mirrored in this last cell, 0 on the left and 20 on the right, so the
            // right-aligned expense ends 20 points from the table edge.
            addCell(table,currency+utils.formatAmount(_uCatExpense.get(i)),"",0,20,PdfPCell.ALIGN_RIGHT,false,BaseColor.BLACK,f_expense_color,18);
        }
        table.setKeepTogether(true);
        document.add(table);
    }
    /**
     * Adds an empty 5-point-high cell with the given hex background and a 6-point white border, so
     * only a small coloured swatch shows inside the white frame.
     */
    private static void AddRectangle(PdfPTable table,String color){
        BaseColor _uColor=WebColors.getRGBColor(color);
        PdfPCell _uCell = new PdfPCell();
        _uCell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
        _uCell.setVerticalAlignment(Element.ALIGN_CENTER);
        _uCell.setBackgroundColor(_uColor);
        _uCell.setPaddingLeft(20);
        _uCell.setPaddingRight(0);
        _uCell.setBorderWidth(6);
        _uCell.setBorderColor(WebColors.getRGBColor("#FFFFFF"));
        _uCell.setFixedHeight(5);
        table.addCell(_uCell);
    }
    /**
     * Step 1 groups rows by exact category name, keeps the icon name of the first row seen, adds
     * up income and expense as float, and counts rows. Step 2 reorders all five lists by expense
     * total, highest first.
     */
    private static void fillCatExpenseList(ArrayList<expense_datalist> datalist){
        _uCatNames=new ArrayList<>();
        _uCatIconNames=new ArrayList<>();
        _uCatIncome=new ArrayList<>();
        _uCatExpense=new ArrayList<>();
        _uCatTransactionCount=new ArrayList<>();

        //1. get all category list
        for(expense_datalist item : datalist) {
            // Each row is looked up with a linear scan of the category names, so a repeat name
            // adds to the existing index instead of making a new entry.
            if (_uCatNames.contains(item.getCatName())) {
                int index=_uCatNames.indexOf(item.getCatName());

                float _uIncomeAmount=_uCatIncome.get(index);
                float _uExpenseAmount=_uCatExpense.get(index);

                if(item.getTrType().equals("INCOME")) {
                    _uIncomeAmount+=Float.parseFloat(item.getAmount());
                } else {
                    _uExpenseAmount+=Float.parseFloat(item.getAmount());
                }

                _uCatIncome.set(index,_uIncomeAmount);
                _uCatExpense.set(index,_uExpenseAmount);
                _uCatTransactionCount.set(index,_uCatTransactionCount.get(index)+1);
            }else {
                _uCatNames.add(item.getCatName());
                _uCatIconNames.add(item.getCatIconName());
                _uCatTransactionCount.add(1f);

                if(item.getTrType().equals("INCOME")) {
                    _uCatIncome.add(Float.parseFloat(item.getAmount()));
                    _uCatExpense.add(0f);
                } else {
                    _uCatExpense.add(Float.parseFloat(item.getAmount()));
                    _uCatIncome.add(0f);
                }
            }
        }


        // Unsorted copies, so that each sorted expense value can be traced back to the category it
        // came from.
        ArrayList<String> _uCatNamesTMP=new ArrayList<>(_uCatNames);
        ArrayList<String> _uCatIconNamesTMP=new ArrayList<>(_uCatIconNames);
        ArrayList<Float> _uCatIncomeTMP=new ArrayList<>(_uCatIncome);
        ArrayList<Float> _uCatExpenseTMP=new ArrayList<>(_uCatExpense);
        ArrayList<Float> _uCatTransactionCountTMP=new ArrayList<>(_uCatTransactionCount);


        //2. sort out list on every expense bases
        Collections.sort(_uCatExpense);
        Collections.reverse(_uCatExpense);

        _uCatNames=new ArrayList<>();
        _uCatIconNames=new ArrayList<>();
        _uCatIncome=new ArrayList<>();
        _uCatTransactionCount=new ArrayList<>();
        // For each sorted value, indexOf finds the first remaining category with that expense
        // total. Removing that entry from every copy makes equal totals map to different
        // categories, in their original order. For example, expenses [50, 0, 200] sort to [200,
        // 50, 0], so the names become third, first, second.
        for(Float _uValue : _uCatExpense){
            int index=_uCatExpenseTMP.indexOf(_uValue);
            _uCatNames.add(_uCatNamesTMP.get(index));
            _uCatIconNames.add(_uCatIconNamesTMP.get(index));
            _uCatIncome.add(_uCatIncomeTMP.get(index));
            _uCatTransactionCount.add(_uCatTransactionCountTMP.get(index));

            _uCatNamesTMP.remove(index);
            _uCatIconNamesTMP.remove(index);
            _uCatIncomeTMP.remove(index);
            _uCatExpenseTMP.remove(index);
            _uCatTransactionCountTMP.remove(index);
        }
    }

    /**
     * Builds a content URI through FileProvider with the authority package name + ".provider".
     * That authority must be declared with a path covering the report folder, or getUriForFile
     * throws IllegalArgumentException. The read-permission flag lets the viewer app open the URI.
     * If no app handles application/pdf, a dialog is shown instead.
     */
    static void viewPdf(File file, Context context) {

        Uri pdfUri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".provider",
                file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(pdfUri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            utils.AlertDialogBlank(context,"Can't read pdf file");
        }
    }
    /**
     * Draws in absolute coordinates on the writer's direct content. With zero side margins,
     * right() - left() is the page width, about 595 points on A4. The page number therefore ends
     * 40 points from the right edge, at y = 30 - 20 = 10. current_page is raised only after the
     * text is drawn.
     */
    private static void set_footer(Document document) throws DocumentException {
        PdfContentByte cb = writer.getDirectContent();

        Phrase footer_current_page = new Phrase("Page "+current_page,f_page_number);
        ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT,
                footer_current_page,
                document.right() - document.left() - 40, document.bottom() - 20, 0);

        LineSeparator line_sp = new LineSeparator();
        line_sp.setLineWidth(1);
        line_sp.setLineColor(themeColor);
        Chunk ch_line = new Chunk(line_sp);

        Phrase footer_line = new Phrase();
        footer_line.add(ch_line);

        // The same line phrase is drawn at four y offsets, each one point lower than the last,
        // just below the content bottom.
        ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT,
                footer_line,
                document.right() - document.left() - 0, document.bottom() - 5, 0);
        ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT,
                footer_line,
                document.right() - document.left() - 0, document.bottom() - 6, 0);
        ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT,
                footer_line,
                document.right() - document.left() - 0, document.bottom() - 7, 0);
        ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT,
                footer_line,
                document.right() - document.left() - 0, document.bottom() - 8, 0);

        current_page+=1;
    }
    /**
     * Full-width two-cell band, 70 points high, in the theme colour, split 200:500: the app name
     * on the left and "REPORT FOR: " plus the month on the right. The shared header_font is set to
     * white here, so any later use of it is also white.
     */
    private static void createTitleHeader(Document document, String monthName, Context context) throws DocumentException, IOException {
        float widthPercent=100;
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(widthPercent);
        int[] cellWidths = {200,500};
        table.setWidths(cellWidths);

        header_font.setColor(whiteColor);
        PdfPCell cell1 = new PdfPCell(new Phrase(context.getString(R.string.app_name),header_font));
        cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell1.setBackgroundColor(themeColor);
        cell1.setPaddingLeft(40);
        cell1.setBorderWidth(0);
        cell1.setFixedHeight(70);
        table.addCell(cell1);

        PdfPCell cell2 = new PdfPCell(new Phrase("REPORT FOR: "+monthName,header_font));
        cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell2.setBackgroundColor(themeColor);
        cell2.setPaddingRight(40);
        cell2.setBorderWidth(0);
        cell2.setFixedHeight(70);
        table.addCell(cell2);

        document.add(table);
    }
    /**
     * Full-width table with a single centred cell, 30 points high. A border width of 0 hides the
     * border. It is used for the subtitle and for the "No ... transactions found" message.
     */
    private static void SingleCellTable(String title, Font font, Document document, double border_width) throws DocumentException{
        float widthPercent=100;
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(widthPercent);

        PdfPCell cell = new PdfPCell(new Phrase(title,font));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorderWidth((float) border_width);
        cell.setBorderColor(BaseColor.BLACK);
        cell.setFixedHeight(30);
        table.addCell(cell);

        document.add(table);
    }
    /**
     * Three equal columns with only top and bottom borders. Each cell holds its text through
     * addElement, so the paragraph alignment (default left, then centre, then right) places the
     * text rather than the cell setting.
     */
    private static void createTableIncomeExpense(Document document,String income,String expense,String balance) throws DocumentException, IOException {
        float widthPercent=100;
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(widthPercent);

        Font f_income=new Font(f_normal_bold);
        f_income.setColor(colorIncome);
        Chunk c_income_label = new Chunk("INCOME:  ",f_income);
        Phrase p_income = new Phrase();
        p_income.add(c_income_label);
        Chunk c_income_amount = new Chunk(income,f_income);
        p_income.add(c_income_amount);

        Paragraph paragraph_income = new Paragraph();
        paragraph_income.add(p_income);
        PdfPCell cell_income = new PdfPCell();
        cell_income.addElement(paragraph_income);
        cell_income.setPaddingLeft(35);
        cell_income.setBorderWidth(1);
        cell_income.setBorder(Rectangle.TOP|Rectangle.BOTTOM);
        cell_income.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell_income.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell_income.setPaddingTop(10);
        cell_income.setPaddingBottom(20);
        table.addCell(cell_income);

        Font f_expense=new Font(f_normal_bold);
        f_expense.setColor(colorExpense);
        Chunk c_expense_label = new Chunk("EXPENSE:  ",f_expense);
        Phrase p_expense = new Phrase();
        p_expense.add(c_expense_label);
        Chunk c_expense_amount = new Chunk(expense,f_expense);
        p_expense.add(c_expense_amount);

        Paragraph paragraph_expense = new Paragraph();
        paragraph_expense.add(p_expense);
        paragraph_expense.setAlignment(Element.ALIGN_CENTER);
        PdfPCell cell_expense = new PdfPCell();
        cell_expense.addElement(paragraph_expense);
        cell_expense.setBorderWidth(1);
        cell_expense.setBorder(Rectangle.TOP|Rectangle.BOTTOM);
        cell_expense.setHorizontalAlignment(Element.ALIGN_MIDDLE);
        cell_expense.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell_expense.setPaddingTop(10);
        cell_expense.setPaddingBottom(20);
        table.addCell(cell_expense);

        Chunk c_balance_label = new Chunk("BALANCE:  ",f_normal_bold);
        Phrase p_balance = new Phrase();
        p_balance.add(c_balance_label);
        Chunk c_balance_amount = new Chunk(balance,f_normal_bold);
        p_balance.add(c_balance_amount);

        Paragraph paragraph_balance = new Paragraph();
        paragraph_balance.add(p_balance);
        paragraph_balance.setAlignment(Element.ALIGN_RIGHT);
        PdfPCell cell_balance = new PdfPCell();
        cell_balance.addElement(paragraph_balance);
        cell_balance.setPaddingRight(35);
        cell_balance.setBorderWidth(1);
        cell_balance.setBorder(Rectangle.TOP|Rectangle.BOTTOM);
        cell_balance.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell_balance.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell_balance.setPaddingTop(10);
        cell_balance.setPaddingBottom(20);
        table.addCell(cell_balance);

        document.add(table);
    }


    /**
     * Adds a full-width horizontal rule of the given thickness as a flowing chunk, so it appears
     * after the content before it.
     */
    private static void Add_Line(Document document, float line_width) throws DocumentException{
        LineSeparator line_sp = new LineSeparator();
        line_sp.setLineWidth(line_width);
        Chunk ch_line = new Chunk(line_sp);
        document.add(ch_line);
    }
    /**
     * Section heading row, 25 points high: the tag on the left and the total on the right, both in
     * fontColor, with top and bottom borders only.
     */
    private static void createTableTransactionTAG(Document document,String tagName,String balance,BaseColor fontColor) throws DocumentException, IOException {
        float widthPercent=100;
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(widthPercent);

        Font f_transaction_name=new Font(f_normal_bold);
        f_transaction_name.setColor(fontColor);
        PdfPCell cell1 = new PdfPCell(new Phrase(tagName,f_transaction_name));
        cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell1.setPaddingLeft(35);
        cell1.setBorderWidth(1);
        cell1.setBorder(Rectangle.TOP|Rectangle.BOTTOM);
        cell1.setFixedHeight(25);
        table.addCell(cell1);

        PdfPCell cell = new PdfPCell(new Phrase(balance,f_transaction_name));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingRight(35);
        cell.setBorderWidth(1);
        cell.setBorder(Rectangle.TOP|Rectangle.BOTTOM);
        cell.setFixedHeight(25);
        table.addCell(cell);

        document.add(table);
    }
    /**
     * Lists only the rows whose type equals transactionType exactly, in five equal columns: full
     * date, category, payment type, notes and amount. The table is added even when no row matched.
     * After it, "INCOME" produces the line "No income transactions found".
     */
    private static void createTableForTransaction(Document document,String transactionType,ArrayList<expense_datalist> list_details) throws DocumentException, IOException {
        boolean transaction_exist=false;
        float widthPercent=95;
        PdfPTable table_transactions = new PdfPTable(5);
        table_transactions.getDefaultCell().setBorder(Rectangle.BOTTOM|Rectangle.LEFT);
        table_transactions.setWidthPercentage(widthPercent);

        for(int k=0; k<list_details.size(); k++){
            if(list_details.get(k).getTrType().equals(transactionType)){
                addTransaction(table_transactions,list_details.get(k).getDateFull(),list_details.get(k).getCatName(),list_details.get(k).getPayType(),list_details.get(k).getNotes(),list_details.get(k).getAmount(),20);
                transaction_exist=true;
            }
        }

        document.add(table_transactions);

        if(!transaction_exist){
            SingleCellTable("No "+transactionType.toLowerCase()+" transactions found",f_normal_bold,document,0);
        }
    }
    /**
     * The amount is printed through BigDecimal.toPlainString, so "1.5E3" shows as "1500". Unlike
     * the totals, it does not go through formatAmount. Notes get no left padding, and the amount
     * gets its padding on the right.
     */
    private static void addTransaction(PdfPTable table,String col1,String col2,String col3,String col4,String col5,int paddingLeft){
        addCell(table,col1,"",paddingLeft,0,PdfPCell.ALIGN_LEFT,false,BaseColor.BLACK,f_normal_bold,30);
        addCell(table,col2,"",paddingLeft,0,PdfPCell.ALIGN_LEFT,false,BaseColor.BLACK,f_normal_bold,30);
        addCell(table,col3,"",paddingLeft,0,PdfPCell.ALIGN_LEFT,false,BaseColor.BLACK,f_normal_bold,30);
        addCell(table,col4,"",0,0,PdfPCell.ALIGN_LEFT,false,BaseColor.BLACK,f_normal_bold,30);
        addCell(table,currency+new BigDecimal(col5).toPlainString(),"",0,paddingLeft,PdfPCell.ALIGN_RIGHT,false,BaseColor.BLACK,f_normal_bold,30);
    }
    /**
     * An empty sub_text gives one line of text; otherwise a second line follows in 9-point regular
     * font. When isBottomRL is true, top and bottom borders are drawn in color; when false, there
     * is no border. The row height is fixed, so rows do not grow to fit wrapped text.
     */
    private static void addCell(PdfPTable table, String text, String sub_text, float paddingLeft, float paddingRight,int align,boolean isBottomRL,BaseColor color,Font font,float fixedHeight){
        Chunk c_text = new Chunk(text, font);

        Phrase p;
        if(sub_text .equals("")){
            p=new Phrase(c_text);
        }else{
            Font small_font = FontFactory.getFont(ROBOTO_REGULAR, BaseFont.IDENTITY_H, true, 9);
            p=new Phrase(c_text);
            Chunk c_sub_text = new Chunk("\n"+sub_text, small_font);
            p.add(new Phrase(c_sub_text));
        }

        PdfPCell cell = new PdfPCell(p);
        if(isBottomRL){
            cell.setBorderWidth(1);
            cell.setBorderColor(color);
            cell.setBorder(Rectangle.TOP|Rectangle.BOTTOM);
        }else{
            cell.setBorderWidth(0);
        }
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingRight(paddingRight);
        cell.setFixedHeight(fixedHeight);
        table.addCell(cell);
    }

    /**
     * The footer is drawn when each page starts. After the first page, a blank paragraph is added
     * first to give top spacing, because the top margin is 0. A DocumentException is printed here
     * and not passed on, so export carries on.
     */
    private static class HeaderFooterPageEvent extends PdfPageEventHelper {
        public void onStartPage(PdfWriter writer, Document document) {
            try{
                if(current_page!=1){
                    document.add(new Paragraph(" "));
                }
                set_footer(document);
            }catch (DocumentException de){
                de.printStackTrace();
            }
        }
        /**
         * Nothing is drawn at page end; onStartPage does all the footer work.
         */
        public void onEndPage(PdfWriter writer, Document document) {}
    }
}
