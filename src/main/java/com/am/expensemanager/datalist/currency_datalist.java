package com.am.expensemanager.datalist;

public class currency_datalist {
    String symbol, name, cuntryName;

    public currency_datalist(String symbol, String name, String cuntryName) {
        this.symbol = symbol;
        this.name = name;
        this.cuntryName = cuntryName;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public String getCuntryName() {
        return cuntryName;
    }
}
