/*
 * Carries one term's absence data through getters only: the per-day entries, the excused,
 * unexcused and undefined totals, the current conduct and a list of conduct entries. The fields
 * are filled by direct field access, such as JSON deserialization.
 */
package com.peltetor.eduis.utils;

import com.peltetor.eduis.beans.absences.AbsenceInfo;
import com.peltetor.eduis.beans.absences.Conduct;

import java.util.List;

/**
 * The absences of one term: one entry per day, the totals and the conduct with its changes.
 */
public class RecycleViewAbsencesItem {
    private List<AbsenceInfo> ListOfLessons;
    private int TotalExcusedCount;
    private int TotalUnexcusedCount;
    private int TotalUndefinedCount;
    /**
     * A field named like its type compiles, because Java keeps type names and variable names
     * apart.
     */
    private Conduct Conduct;
    private List<Conduct> Conducts;

    public List<AbsenceInfo> getListOfLessons() {
        return ListOfLessons;
    }

    public int getTotalExcusedCount() {
        return TotalExcusedCount;
    }

    public int getTotalUnexcusedCount() {
        return TotalUnexcusedCount;
    }

    public int getTotalUndefinedCount() {
        return TotalUndefinedCount;
    }

    public Conduct getConduct() {
        return Conduct;
    }

    public List<Conduct> getConducts() {
        return Conducts;
    }
}
