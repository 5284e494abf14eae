/*
 * Plain data holder for an account: first, middle and last name, a language string and one linked
 * Student. It has a no-argument constructor, a full constructor, and a getter and setter for each
 * field.
 */
package com.peltetor.eduis.beans;

public class Account {

    private String FirstName;
    private String MiddleName;
    private String LastName;
    /**
     * A free-form string, separate from the numeric codes in LanguageEnum.
     */
    private String Language;
    private Student Student;

    public Account() {
    }

    public Account(String firstName, String middleName, String lastName, String language, com.peltetor.eduis.beans.Student student) {
        FirstName = firstName;
        MiddleName = middleName;
        LastName = lastName;
        Language = language;
        Student = student;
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

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public Student getStudent() {
        return Student;
    }

    public void setStudent(Student student) {
        Student = student;
    }
}
