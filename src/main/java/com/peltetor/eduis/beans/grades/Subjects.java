/*
 * Groups one subject's data: its name, ordinal number, a SubjectFinalGrade and the list of Marks
 * given in it. The no-argument constructor plus setters or the full constructor can fill it.
 */
package com.peltetor.eduis.beans.grades;

import java.util.ArrayList;

public class Subjects {

    private String SubjectName;
    private SubjectFinalGrade FinalGrade;
    private int OrdinalNumber;
    /**
     * The list is stored and returned by reference, so a caller that changes the list from
     * getMarks changes this object's marks too.
     */
    private ArrayList<Marks> Marks;


    /**
     * Leaves Marks and FinalGrade null, so code reading them must allow for null until the setters
     * run.
     */
    public Subjects() {
    }

    public Subjects(String subjectName, int ordinalNumber, SubjectFinalGrade finalGrade, ArrayList<Marks> marks) {
        SubjectName = subjectName;
        OrdinalNumber = ordinalNumber;
        // The final grade object is shared, not copied, so later setValue or setAverage calls on
        // it show up here.
        FinalGrade = finalGrade;
        Marks = marks;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public int getOrdinalNumber() {
        return OrdinalNumber;
    }

    public void setOrdinalNumber(int ordinalNumber) {
        OrdinalNumber = ordinalNumber;
    }

    public SubjectFinalGrade getFinalGrade() {
        return FinalGrade;
    }

    public void setFinalGrade(SubjectFinalGrade finalGrade) {
        FinalGrade = finalGrade;
    }

    public ArrayList<Marks> getMarks() {
        return Marks;
    }

    public void setMarks(ArrayList<Marks> marks) {
        Marks = marks;
    }
}
