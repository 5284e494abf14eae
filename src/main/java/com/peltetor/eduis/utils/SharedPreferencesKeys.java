package com.peltetor.eduis.utils;

/**
 * Keys under which the app keeps its data in shared preferences.
 */
public enum SharedPreferencesKeys {
    TOKEN("token"),
    TOKEN_TIME("tokenTime"),
    ACCOUNT("account"),
    SELECTED_STUDENT("selectedStudent"),
    CHILDREN("children"),
    SCHOOL_YEARS("schoolYears"),
    UNREAD_NOTIFICATIONS("unreadNotifications");

    private final String value;

    SharedPreferencesKeys(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
