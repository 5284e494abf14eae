/*
 * Holds one absence entry: its ordinal number, the subject name and an absence type id. All three
 * are set once in the constructor and only getters are exposed.
 */
package com.peltetor.eduis.beans.absences;

public class AbsenceDetails {

    private int ordinalNumber;
    private String subject;
    private int absenceTypeId;

    public AbsenceDetails(int ordinalNumber, String subject, int absenceTypeId) {
        this.ordinalNumber = ordinalNumber;
        this.subject = subject;
        this.absenceTypeId = absenceTypeId;
    }

    public int getOrdinalNumber() {
        return ordinalNumber;
    }

    /**
     * Returns the subject field under the name getSubjectName.
     */
    public String getSubjectName() {
        return this.subject;
    }

    public int getAbsenceTypeId() {
        return this.absenceTypeId;
    }
}
