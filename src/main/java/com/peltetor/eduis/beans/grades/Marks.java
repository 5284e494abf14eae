/*
 * Holds one mark: the mark text, a value string, a type string and the date it was given. It adds
 * a formatter that renders the date as day.month.year.
 */
package com.peltetor.eduis.beans.grades;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Marks {

    private String Mark;
    private String MarkValue;
    private String MarkType;
    private Date Date;

    public Marks(String mark, String markValue, String markType, java.util.Date date) {
        Mark = mark;
        MarkValue = markValue;
        MarkType = markType;
        Date = date;
    }

    /**
     * Uses the same pattern as AbsenceInfo and builds a new SimpleDateFormat per call, so no
     * formatter instance is shared between threads.
     */
    public String getDateEuropeFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy.");
        return dateFormat.format(this.Date);
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String mark) {
        Mark = mark;
    }

    public String getMarkValue() {
        return MarkValue;
    }

    public void setMarkValue(String markValue) {
        MarkValue = markValue;
    }

    public String getMarkType() {
        return MarkType;
    }

    public void setMarkType(String markType) {
        MarkType = markType;
    }

    public java.util.Date getDate() {
        return Date;
    }

    public void setDate(java.util.Date date) {
        Date = date;
    }
}
