/*
 * Holds one transaction as it is listed: its id, three date forms, payment type, notes, amount,
 * category name, icon and id, and transaction type. Every field is a String, so the amount stays
 * text and any sum has to parse it first. The class does not derive date, month or dateFull from
 * one another; each is stored exactly as passed.
 */
package com.am.expensemanager.datalist;

public class expense_datalist {
    String id, date, month, payType, notes, amount, catName, catIconName, catID, trType, dateFull;

    /**
     * Takes eleven strings in field order. Passing two of them swapped, such as date and month,
     * still compiles, so callers must follow this order.
     */
    public expense_datalist(String id, String date, String month, String payType, String notes, String amount, String catName, String catIconName, String catID, String trType, String dateFull) {
        this.id = id;
        this.date = date;
        this.month = month;
        this.payType = payType;
        this.notes = notes;
        this.amount = amount;
        this.catName = catName;
        this.catIconName = catIconName;
        this.catID = catID;
        this.trType = trType;
        this.dateFull = dateFull;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getMonth() {
        return month;
    }

    public String getPayType() {
        return payType;
    }

    public String getNotes() {
        return notes;
    }

    public String getAmount() {
        return amount;
    }

    public String getCatName() {
        return catName;
    }

    public String getCatIconName() {
        return catIconName;
    }

    public String getCatID() {
        return catID;
    }

    public String getTrType() {
        return trType;
    }

    public String getDateFull() {
        return dateFull;
    }
}
