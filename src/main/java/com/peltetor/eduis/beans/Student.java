/*
 * Data holder for one student: identity, name parts, level year, organisation type and name, class
 * name, a numeric-mark flag, and the current SchoolYear and Term. Fields are set through the
 * constructor or setters. Equality and hashing use only StudentId, so two instances with the same
 * id match even if their other fields differ. This lets lists and hash-based collections find a
 * student by id alone.
 */
package com.peltetor.eduis.beans;

import com.peltetor.eduis.beans.settings.SchoolYear;
import com.peltetor.eduis.beans.settings.Term;

import java.util.Objects;

public class Student {

    private int StudentId;
    private String FirstName;
    private String MiddleName;
    private String LastName;

    private int LevelYear;
    private int OrganisationType;
    private String OrganisationName;
    private String ClassName;

    private boolean MarkValueNumericType;

    private com.peltetor.eduis.beans.settings.SchoolYear SchoolYear;
    private com.peltetor.eduis.beans.settings.Term Term;

    /**
     * Leaves the ints at 0, the strings and settings objects null and the boolean false until
     * setters fill them in.
     */
    public Student() {
    }

    public Student(int studentId, String firstName, String middleName,
                   String lastName, int levelYear, int organisationType,
                   String organisationName, String className, boolean markValueNumericType,
                   SchoolYear year, Term term) {
        StudentId = studentId;
        FirstName = firstName;
        MiddleName = middleName;
        LastName = lastName;
        LevelYear = levelYear;
        OrganisationType = organisationType;
        OrganisationName = organisationName;
        MarkValueNumericType = markValueNumericType;
        ClassName = className;
        SchoolYear = year;
        Term = term;
    }

    public int getStudentId() {
        return StudentId;
    }

    public void setStudentId(int studentId) {
        StudentId = studentId;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public void setMiddleName(String middleName) {
        MiddleName = middleName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }
    public SchoolYear getSchoolYear() {
        return SchoolYear;
    }

    public void setSchoolYear(SchoolYear year) {
        SchoolYear = year;
    }

    public Term getTerm() {
        return Term;
    }

    public void setTerm(Term term) {
        Term = term;
    }

    public int getLevelYear() {
        return LevelYear;
    }

    public void setLevelYear(int levelYear) {
        LevelYear = levelYear;
    }

    public int getOrganisationType() {
        return OrganisationType;
    }

    public void setOrganisationType(int organisationType) {
        OrganisationType = organisationType;
    }

    public String getOrganisationName() {
        return OrganisationName;
    }

    public void setOrganisationName(String organisationName) {
        OrganisationName = organisationName;
    }

    public boolean isMarkValueNumericType() {
        return MarkValueNumericType;
    }

    public void setMarkValueNumericType(boolean markValueNumericType) {
        MarkValueNumericType = markValueNumericType;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check means a subclass instance never equals a plain Student, even when the
        // ids match.
        if (o == null || getClass() != o.getClass()) return false;
        Student student = (Student) o;
        // Names, class, year and term are ignored here, so a re-fetched copy of the same student
        // still counts as equal.
        return StudentId == student.StudentId;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing only the id. Objects.hash boxes it into a
        // one-element array, so for id 5 the result is 31 * 1 + 5 = 36.
        return Objects.hash(StudentId);
    }
}
