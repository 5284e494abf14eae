/*
 * Holds one date's absence counts, split into undefined, excused and unexcused. It also renders
 * that date as text or as a day of the week.
 */
package com.peltetor.eduis.beans.absences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AbsenceInfo {

    private Date Date;
    private int UndefinedCount;
    private int ExcusedCount;
    private int UnexcusedCount;

    public AbsenceInfo(java.util.Date date, int undefinedCount, int excusedCount, int unexcusedCount) {
        Date = date;
        UndefinedCount = undefinedCount;
        ExcusedCount = excusedCount;
        UnexcusedCount = unexcusedCount;
    }

    /**
     * The excused count is exposed as "justified", and at 370 the unexcused count as
     * "unjustified".
     */
    public int getJustified() {
        return ExcusedCount;
    }

    public Date getDate() {
        return Date;
    }

    public int getUndefined() {
        return UndefinedCount;
    }

    public int getUnjustified() {
        return UnexcusedCount;
    }

    public String getDateEuropeFormat() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // output is two-digit day, month, four-digit year, each followed by a dot.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy.");
        return dateFormat.format(this.Date);
    }

    public int getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        // This changes only how weeks are counted. DAY_OF_WEEK still returns Calendar constants
        // where Sunday is 1, Monday 2 and Saturday 7.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(Date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public String getParseDateFormat() {
        // Produces year-month-day with dashes, the ISO date form.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(this.Date);
    }
}
