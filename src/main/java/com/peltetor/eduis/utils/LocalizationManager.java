/*
 * Stores a chosen language, region and script in the default SharedPreferences and applies the
 * resulting Locale. The Locale becomes the JVM default and is applied to the resources of the
 * activity's base context, its application context and the activity itself. setLocale persists and
 * then applies; loadLocale reads the stored values, defaulting to sr/BA/Cyrl, and applies them.
 * The getters read the stored values back, and getLanguageEnum maps them to a LanguageEnum value.
 */
package com.peltetor.eduis.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.peltetor.eduis.beans.LanguageEnum;

import java.util.Locale;

public class LocalizationManager {
    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";
    private static final String SELECTED_REGION = "Locale.Helper.Selected.Region";
    private static final String SELECTED_SCRIPT = "Locale.Helper.Selected.Script";
    /**
     * Holds the most recently constructed manager; getInstance creates one without an activity
     * only if none exists yet.
     */
    private static LocalizationManager instance;

    private Activity activity;

    public static LocalizationManager getInstance() {
        if (instance == null) {
            instance = new LocalizationManager(null);
        }
        return instance;
    }

    public LocalizationManager(Activity activity) {
        this.activity = activity;
        // Every construction replaces the shared instance, so getInstance returns whichever
        // manager was built last.
        instance = this;
    }

    public void setLocale(String language, String region, String script) {
        // apply() writes to disk in the background, but the in-memory preferences change at once,
        // so the getters see the new values right away.
        persist(language, region, script);

        @SuppressLint("NewApi")
        Locale l = new Locale.Builder().setLanguage(language).setRegion(region).setScript(script).build();
        Locale.setDefault(l);
        Configuration config = new Configuration();
        config.setLocale(l);

        // All three resource objects are updated, so strings resolved through any of these
        // contexts use the new locale.
        activity.getBaseContext()
                .getResources()
                .updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

        activity.getApplicationContext()
                .getResources()
                .updateConfiguration(config, activity.getApplicationContext().getResources().getDisplayMetrics());

        activity.getResources()
                .updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public void loadLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The fallbacks here are fixed (sr, BA, Cyrl), unlike getLocale and getRegion, which fall
        // back to the current default locale's country and script.
        String language = prefs.getString(SELECTED_LANGUAGE, "sr");
        String region = prefs.getString(SELECTED_REGION, "BA");
        String script = prefs.getString(SELECTED_SCRIPT, "Cyrl");

        @SuppressLint("NewApi")
        Locale l = new Locale.Builder().setLanguage(language).setRegion(region).setScript(script).build();
        Locale.setDefault(l);
        Configuration config = new Configuration();
        config.setLocale(l);

        activity.getBaseContext()
                .getResources()
                .updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());

        activity.getApplicationContext()
                .getResources()
                .updateConfiguration(config, activity.getApplicationContext().getResources().getDisplayMetrics());

        activity.getResources()
                .updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    private void persist(String language, String region, String script) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(SELECTED_LANGUAGE, language);
        editor.putString(SELECTED_REGION, region);
        editor.putString(SELECTED_SCRIPT, script);
        editor.apply();
    }

    public Locale getLocale() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String language = prefs.getString(SELECTED_LANGUAGE, "sr");
        // Locale.getDefault() reflects the locale set by setLocale or loadLocale once either has
        // run in this process.
        String region = prefs.getString(SELECTED_REGION, Locale.getDefault().getCountry());
        String script = prefs.getString(SELECTED_SCRIPT, Locale.getDefault().getScript());
        @SuppressLint("NewApi")
        Locale locale = new Locale.Builder().setLanguage(language).setRegion(region).setScript(script).build();

        return locale;
    }

    public String getLanguage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getString(SELECTED_LANGUAGE, "sr");
    }

    public String getRegion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        return prefs.getString(SELECTED_REGION, Locale.getDefault().getCountry());
    }

    public String getScript() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Falls back to "Cyrl" regardless of the default locale, unlike getLocale.
        return prefs.getString(SELECTED_SCRIPT, "Cyrl");
    }

    /**
     * Only "en" and "sr" are distinguished. "en" gives enUS whatever the script; "sr" with "Latn"
     * gives srLatnBA. Every other case gives srCyrlRS, including "sr" with "Cyrl" or any other
     * script and any other language such as "de".
     */
    public int getLanguageEnum() {
        String lang = getLanguage();

        if("en".equals(lang)) {
            return LanguageEnum.enUS.getValue();
        }

        if("sr".equals(lang)) {
            String script = getScript();
            if("Latn".equals(script)) {
                return LanguageEnum.srLatnBA.getValue();
            }

            if("Cyrl".equals(script)) {
                return LanguageEnum.srCyrlRS.getValue();
            }
        }

        return LanguageEnum.srCyrlRS.getValue();
    }
}
