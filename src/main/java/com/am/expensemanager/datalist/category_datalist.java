/*
 * Holds a category's id, name and icon name as strings, plus an int count. The count is stored but
 * has no getter, so outside this package only the three strings can be read.
 */
package com.am.expensemanager.datalist;

public class category_datalist {
    String id, name, iconname;
    int count;

    public category_datalist(String id, String name, String iconname, int count) {
        this.id = id;
        this.name = name;
        this.iconname = iconname;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconname() {
        return iconname;
    }
}
