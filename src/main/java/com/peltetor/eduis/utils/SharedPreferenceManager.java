package com.peltetor.eduis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps values in the app's shared preferences as JSON text.
 */
public class SharedPreferenceManager {
    private static final String PREFERENCES = "eduis";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, Object value) {
        getPreferences(context).edit().putString(key, new Gson().toJson(value)).apply();
    }

    /**
     * Returns the stored JSON text, or null when nothing is stored under the key.
     */
    public static String getObject(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
