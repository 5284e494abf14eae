/*
 * Stores the session data under fixed preference keys. Each value is encoded to JSON on write and
 * decoded on read with one shared Gson instance. A getter returns null when its key holds nothing,
 * for example before sign-in. The photo map is a static in-memory cache keyed by integer, shared
 * by every caller and emptied by clearAllData together with the stored keys.
 */
package com.peltetor.eduis.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltetor.eduis.beans.Account;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.beans.settings.SchoolYear;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The session's data. It is kept in shared preferences, so it outlives activities and restarts;
 * only the photo cache lives in memory.
 */
public class StaticData {
    private static final Gson gson = new Gson();
    private static final Map<Integer, Bitmap> photos = new HashMap<>();

    /**
     * The Type argument decides what Gson builds, so it must match the T the caller expects.
     */
    private static <T> T get(Context context, SharedPreferencesKeys key, Type type) {
        String json = SharedPreferenceManager.getObject(context, key.getValue());
        // A missing key gives null here, so it is never passed to Gson.
        return json == null ? null : gson.fromJson(json, type);
    }

    private static void set(Context context, SharedPreferencesKeys key, Object value) {
        SharedPreferenceManager.save(context, key.getValue(), value);
    }

    public static Account getAccount(Context context) {
        return get(context, SharedPreferencesKeys.ACCOUNT, Account.class);
    }

    public static void setAccount(Context context, Account account) {
        set(context, SharedPreferencesKeys.ACCOUNT, account);
    }

    public static Student getSelectedStudent(Context context) {
        return get(context, SharedPreferencesKeys.SELECTED_STUDENT, Student.class);
    }

    public static void setSelectedStudent(Context context, Student student) {
        set(context, SharedPreferencesKeys.SELECTED_STUDENT, student);
    }

    public static List<Student> getChildren(Context context) {
        // A TypeToken is needed because a class literal cannot carry the element type. Without it,
        // Gson would build maps instead of Student objects.
        return get(context, SharedPreferencesKeys.CHILDREN, new TypeToken<List<Student>>() {}.getType());
    }

    public static void setChildren(Context context, List<Student> children) {
        set(context, SharedPreferencesKeys.CHILDREN, children);
    }

    public static List<SchoolYear> getSchoolYearsForSelectedStudent(Context context) {
        return get(context, SharedPreferencesKeys.SCHOOL_YEARS, new TypeToken<List<SchoolYear>>() {}.getType());
    }

    public static void setSchoolYearsForSelectedStudent(Context context, List<SchoolYear> schoolYears) {
        set(context, SharedPreferencesKeys.SCHOOL_YEARS, schoolYears);
    }

    public static Integer getUnreadNotifications(Context context) {
        // Boxed so an unstored count comes back as null rather than 0.
        return get(context, SharedPreferencesKeys.UNREAD_NOTIFICATIONS, Integer.class);
    }

    /**
     * Saved as a JSON number; a count of 3 is stored as the text 3.
     */
    public static void setUnreadNotifications(Context context, int count) {
        set(context, SharedPreferencesKeys.UNREAD_NOTIFICATIONS, count);
    }

    public static Map<Integer, Bitmap> getPhotos() {
        // Returns the live map, not a copy, so callers add to and read from the one shared cache.
        return photos;
    }

    public static void clearAllData(Context context) {
        // TOKEN and TOKEN_TIME are not in this list, so they stay stored after this call.
        for (SharedPreferencesKeys key : new SharedPreferencesKeys[]{SharedPreferencesKeys.ACCOUNT,
                SharedPreferencesKeys.SELECTED_STUDENT, SharedPreferencesKeys.CHILDREN,
                SharedPreferencesKeys.SCHOOL_YEARS, SharedPreferencesKeys.UNREAD_NOTIFICATIONS}) {
            SharedPreferenceManager.remove(context, key.getValue());
        }
        photos.clear();
    }
}
