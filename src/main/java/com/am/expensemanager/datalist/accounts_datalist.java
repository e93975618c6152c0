/*
 * Holds an account's id and name as strings, set once by the constructor and read through getters.
 */
package com.am.expensemanager.datalist;

public class accounts_datalist {
    String id, name;

    public accounts_datalist(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
