/*
 * Records one grade for a subject with its grade text, a date and the moment of grading, as a
 * mutable object built either empty and filled by setters or through the four-argument
 * constructor.
 */
package com.peltetor.eduis.beans.home;

import java.util.Date;

public class Mark {

    /**
     *  Subject Name
     */
    private String Subject;

    /**
     *  Education grade
     */
    private String Mark;

    /**
     * Not set by the four-argument constructor, so it stays null until setMarkValue is called; it
     * is kept apart from Mark and not derived from it.
     */
    private String MarkValue;

    private Date Date;

    /**
     * Date and time of grading
     */
    private Date DateAndTimeOfGrading;

    public Mark() {
    }

    public Mark(String Subject, String Mark, Date Date, Date DateAndTimeOfGrading) {
        this.Subject = Subject;
        this.Mark = Mark;
        this.Date = Date;
        this.DateAndTimeOfGrading = DateAndTimeOfGrading;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String Subject) {
        this.Subject = Subject;
    }

    public String getMark() {
        return Mark;
    }

    public void setMark(String Mark) {
        this.Mark = Mark;
    }

    public Date getDate() {
        return Date;
    }

    public void setDate(Date Date) {
        this.Date = Date;
    }

    public Date getDateAndTimeOfGrading() {
        return DateAndTimeOfGrading;
    }

    public void setDateAndTimeOfGrading(Date DateAndTimeOfGrading) {
        this.DateAndTimeOfGrading = DateAndTimeOfGrading;
    }

    public String getMarkValue() {
        return MarkValue;
    }

    public void setMarkValue(String MarkValue) {
        this.MarkValue = MarkValue;
    }
}
