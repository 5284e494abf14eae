/*
 * Holds a subject's final grade: name, integer value, average and description. It has the same
 * shape as GeneralSuccess, and the value and average are boxed types, so they can be null.
 */
package com.peltetor.eduis.beans.grades;

public class SubjectFinalGrade {

    private String Name;
    private Integer Value;
    private Double Average;
    private String Description;



    /**
     * Leaves every field null, including Value and Average.
     */
    public SubjectFinalGrade() {
    }

    /**
     * The int parameter is boxed into Value. Description is not a parameter, so it stays null
     * until its setter runs.
     */
    public SubjectFinalGrade(String name, int value, Double average) {
        Name = name;
        Value = value;
        Average = average;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getValue() {
        return Value;
    }

    public void setValue(Integer value) {
        Value = value;
    }

    public Double getAverage() {
        return Average;
    }

    public void setAverage(Double average) {
        Average = average;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
