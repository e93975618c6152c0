/*
 * Holds one recurring-entry record as eight plain strings whose names match the recurring-table
 * columns in DBHelper, apart from the account ID. The constructor sets every field at once, and
 * each getter and setter reads or replaces a single field without checks or conversion.
 */
package com.am.expensemanager.datalist;

public class recurrent_datalist {
    /**
     * Every value is a String, including amount and next date, so callers parse them themselves;
     * nothing here checks format, range or null.
     */
    String id, reccType, nextDate, payType, note, amount, catID, reccTrType;

    public recurrent_datalist(String id, String reccType, String nextDate, String payType, String note, String amount, String catID, String reccTrType) {
        this.id = id;
        this.reccType = reccType;
        this.nextDate = nextDate;
        this.payType = payType;
        this.note = note;
        this.amount = amount;
        this.catID = catID;
        this.reccTrType = reccTrType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReccType() {
        return reccType;
    }

    public void setReccType(String reccType) {
        this.reccType = reccType;
    }

    public String getNextDate() {
        return nextDate;
    }

    public void setNextDate(String nextDate) {
        this.nextDate = nextDate;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCatID() {
        return catID;
    }

    public void setCatID(String catID) {
        this.catID = catID;
    }

    public String getReccTrType() {
        return reccTrType;
    }

    public void setReccTrType(String reccTrType) {
        this.reccTrType = reccTrType;
    }
}
