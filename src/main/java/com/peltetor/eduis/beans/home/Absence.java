/*
 * Carries a student's absence totals and conduct grade as one mutable value object, filled either
 * through the seven-argument constructor or through the no-arg constructor followed by setters.
 * The four counts are stored independently: nothing here computes the total from the other three
 * or checks that they agree, so whoever fills the object must keep them consistent. HomeBean holds
 * one instance as its absence summary.
 */
package com.peltetor.eduis.beans.home;

public class Absence {

    /**
     * Excused absence count
     */
    private int TotalExcusedCount;

    /**
     * Unexcused absence count
     */
    private int TotalUnexcusedCount;

    /**
     * Undefined absence count
     */
    private int TotalUndefinedCount;

    /**
     * Total absence count
     */
    private int TotalAbsenceCount;

    /**
     * Absence string
     */
    private String AbsencesOnDate;

    /**
     * Conduct grade
     */
    private String Conduct;

    /**
     * Second conduct string kept beside Conduct; the class stores and returns it without relating
     * the two.
     */
    private String Conducts;

    /**
     * Leaves every count at 0 and every string null until the setters run.
     */
    public Absence() {
    }

    /**
     * Arguments map one-to-one, in order, to the fields; no value is checked, so negative counts
     * or null strings are kept as given.
     */
    public Absence(int totalExcusedCount,
            int totalUnexcusedCount,
            int totalUndefinedCount,
            int totalAbsenceCount,
            String absencesOnDate,
            String conduct,
            String conducts) {
        TotalExcusedCount = totalExcusedCount;
        TotalUnexcusedCount = totalUnexcusedCount;
        TotalUndefinedCount = totalUndefinedCount;
        TotalAbsenceCount = totalAbsenceCount;
        AbsencesOnDate = absencesOnDate;
        Conduct = conduct;
        Conducts = conducts;
    }

    public int getTotalExcusedCount() {
        return TotalExcusedCount;
    }

    public void setTotalExcusedCount(int totalExcusedCount) {
        TotalExcusedCount = totalExcusedCount;
    }

    public int getTotalUnexcusedCount() {
        return TotalUnexcusedCount;
    }

    public void setTotalUnexcusedCount(int totalUnexcusedCount) {
        TotalUnexcusedCount = totalUnexcusedCount;
    }

    public int getTotalUndefinedCount() {
        return TotalUndefinedCount;
    }

    public void setTotalUndefinedCount(int totalUndefinedCount) {
        TotalUndefinedCount = totalUndefinedCount;
    }

    public int getTotalAbsenceCount() {
        return TotalAbsenceCount;
    }

    public void setTotalAbsenceCount(int totalAbsenceCount) {
        TotalAbsenceCount = totalAbsenceCount;
    }

    public String getAbsencesOnDate() {
        return AbsencesOnDate;
    }

    public void setAbsencesOnDate(String absencesOnDate) {
        AbsencesOnDate = absencesOnDate;
    }

    public String getConduct() {
        return Conduct;
    }

    public void setConduct(String conduct) {
        Conduct = conduct;
    }

    public String getConducts() {
        return Conducts;
    }

    public void setConducts(String conducts) {
        Conducts = conducts;
    }

}
