package com.peltetor.eduis.beans;

public enum LanguageEnum {

    /**
     * The stored int, not the ordinal, is the code: enUS is 1.
     */
    enUS(1),
    srLatnBA(2),
    srCyrlRS(3);

    private int value;

    // Constructor to assign the value to the enumeration constant
    LanguageEnum(int value) {
        this.value = value;
    }

    // Method to get the value of the enumeration constant
    public int getValue() {
        return value;
    }
}
