/*
 * Holds one category line for analytics: its name, id, income and expense amounts and icon name,
 * all as strings. The id has no getter, so only code in this package can read it.
 */
package com.am.expensemanager.datalist;

public class analytics_header_datalist {
    String catName, id, catAmountIn, catAmountEx, catIcon;

    public analytics_header_datalist(String catName, String id, String catAmountIn, String catAmountEx, String catIcon) {
        this.catName = catName;
        this.id = id;
        this.catAmountIn = catAmountIn;
        this.catAmountEx = catAmountEx;
        this.catIcon = catIcon;
    }

    public String getCatName() {
        return catName;
    }


    public String getCatAmountIn() {
        return catAmountIn;
    }

    public String getCatAmountEx() {
        return catAmountEx;
    }

    public String getCatIcon() {
        return catIcon;
    }
}
