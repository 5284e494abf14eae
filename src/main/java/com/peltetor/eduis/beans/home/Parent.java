/*
 * Holds a parent's contact and login details with read-only getters. With no setters or
 * constructor, the fields can only be filled by direct field access, such as a JSON deserializer
 * matching the capitalised names.
 */
package com.peltetor.eduis.beans.home;

/**
 * A parent as listed in a student's profile.
 */
public class Parent {
    private String FirstName;
    private String LastName;
    private String Address;
    private String Email;
    private String PhoneNumber;
    private String UserName;

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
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

    public String getUserName() {
        return UserName;
    }
}
