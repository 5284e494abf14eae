/*
 * Pairs a grade string with an integer count, and both can be changed after construction.
 */
package com.peltetor.eduis.beans.grades;

public class FinalGrades {

    private String Grade;
    private int GradeCount;

    public FinalGrades(String grade, int gradeCount) {
        Grade = grade;
        GradeCount = gradeCount;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public int getGradeCount() {
        return GradeCount;
    }

    public void setGradeCount(int gradeCount) {
        GradeCount = gradeCount;
    }
}
