/*
 * Holds a student's identity, contact, school placement, status and parent list as read-only
 * values set once by the sixteen-argument constructor. Every getter returns its field as stored
 * except the date of birth, which is handed out as formatted text instead of a Date.
 */
package com.peltetor.eduis.beans.home;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StudentProfile {

    private String AdmissionNumber;
    private String FirstName;
    private String MiddleName;
    private String LastName;
    private String Gender;
    private Date DateOfBirth;
    private String PlaceOfResidance;
    private String Address;
    private String Email;
    private String PhoneNumber;
    private String SchoolName;
    private String SchoolType;
    private String Department;
    private String Class;
    private int Status;
    private List<Parent> Parents;

    /**
     * Arguments fill the fields in the order listed; className goes into the field Class, and the
     * parents list is kept by reference rather than copied.
     */
    public StudentProfile(String admissionNumber, String firstName, String middleName,
            String lastName, String gender, Date dateOfBirth, String placeOfResidance,
            String address, String email, String phoneNumber, String schoolName,
            String schoolType, String department, String className, int status, List<Parent> parents) {
        this.AdmissionNumber = admissionNumber;
        this.FirstName = firstName;
        this.MiddleName = middleName;
        this.LastName = lastName;
        this.Gender = gender;
        this.DateOfBirth = dateOfBirth;
        this.PlaceOfResidance = placeOfResidance;
        this.Address = address;
        this.Email = email;
        this.PhoneNumber = phoneNumber;
        this.SchoolName = schoolName;
        this.SchoolType = schoolType;
        this.Department = department;
        this.Class = className;
        this.Status = status;
        this.Parents = parents;
    }

    public String getAdmissionNumber() {
        return AdmissionNumber;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getMiddleName() {
        return MiddleName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getGender() {
        return Gender;
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale and time zone, and
     * returns day.month.year with two-digit day and month and a four-digit year, so day 5 of month
     * 3 renders as 05.03 followed by the year. The stored date of birth must be non-null for the
     * format call to succeed.
     */
    public String getDateOfBirth() {
        return new SimpleDateFormat("dd.MM.yyyy").format(DateOfBirth);
    }

    public String getPlaceOfResidance() {
        return PlaceOfResidance;
    }

    public String getAddress() {
        return Address;
    }

    public String getEmail() {
        return Email;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public String getSchoolType() {
        return SchoolType;
    }

    public String getDepartment() {
        return Department;
    }

    /**
     * Returns the value passed to the constructor as className.
     */
    public String getClasses() {
        return Class;
    }

    public int getStatus() {
        return Status;
    }

    public List<Parent> getParents() {
        return Parents;
    }

}
