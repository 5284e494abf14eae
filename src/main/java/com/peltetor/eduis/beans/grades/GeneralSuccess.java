/*
 * Holds an overall result: name, integer value, average and description. The value and average are
 * boxed types, so they can be null, and every field has a setter.
 */
package com.peltetor.eduis.beans.grades;

public class GeneralSuccess {

    private String Name;
    private Integer Value;
    private Double Average;
    private String Description;

    /**
     * Leaves all four fields null.
     */
    public GeneralSuccess(){}

    /**
     * Takes the value as a primitive int, so this path always sets it to a number. The description
     * stays null until setDescription is called.
     */
    public GeneralSuccess(String name, int value, Double average) {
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
