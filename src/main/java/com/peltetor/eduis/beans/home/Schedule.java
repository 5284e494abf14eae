/*
 * Pairs a date with that day's subject names, fixed at construction; the list is kept by
 * reference, so changes the caller makes show through getSubjects.
 */
package com.peltetor.eduis.beans.home;

import java.util.Date;
import java.util.List;

public class Schedule {

    private Date Date;
    private List<String> Subjects;

    public Schedule(Date date, List<String> subjects) {
        this.Date = date;
        this.Subjects = subjects;
    }

    public Date getDate() {
        return Date;
    }

    public List<String> getSubjects() {
        return Subjects;
    }

}
