/*
 * Describes one period in a schedule by its ordinal number, subject name and start and end times,
 * as a mutable object built empty or through the four-argument constructor.
 */
package com.peltetor.eduis.beans.schedule;

public class ScheduleSubject {

    private int OrdinalNumber;
    private String SubjectName;
    /**
     * From and To are stored as text and never parsed, so nothing checks their format or that From
     * comes before To.
     */
    private String From;
    private String To;

    public ScheduleSubject() {
    }

    
    public ScheduleSubject(int OrdinalNumber, String SubjectName, String From, String To) {
        this.OrdinalNumber = OrdinalNumber;
        this.SubjectName = SubjectName;
        this.From = From;
        this.To = To;
    }

    public int getOrdinalNumber() {
        return OrdinalNumber;
    }

    public void setOrdinalNumber(int ordinalNumber) {
        this.OrdinalNumber = ordinalNumber;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        this.SubjectName = subjectName;
    }

    public String getFrom() {
        return From;
    }

    public void setFrom(String from) {
        this.From = from;
    }

    public String getTo() {
        return To;
    }

    public void setTo(String To) {
        this.To = To;
    }

    
}
