/*
 * Holds one currency entry as three strings — symbol, name and country name — set by the
 * constructor and read through getters.
 */
package com.am.expensemanager.datalist;

public class currency_datalist {
    String symbol, name, countryName;

    public currency_datalist(String symbol, String name, String countryName) {
        this.symbol = symbol;
        this.name = name;
        this.countryName = countryName;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public String getCountryName() {
        return countryName;
    }
}
