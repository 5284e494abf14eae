/*
 * Read-only holder of a conduct value, name and date. There is no constructor or setter, so the
 * fields stay 0 or null unless something outside the class sets them.
 */
package com.peltetor.eduis.beans.absences;

public class Conduct {

    private int Value;
    private String Name;
    private java.util.Date Date;

    public int getValue() {
        return this.Value;
    }

    public String getName() {
        return this.Name;
    }

    public java.util.Date getDate() {
        return this.Date;
    }
}
