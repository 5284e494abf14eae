/*
 * Applies a font loaded from the app's assets to every TextView found by walking a view tree. Each
 * Typeface is cached in a static map keyed by asset path, so each font is read from assets once
 * per process.
 */
package com.peltetor.eduis.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontManager {
    private static final String LNCLINES = "fonts/lnclines.ttf";

    private static Map<String, Typeface> typefaceMap = new HashMap<>();

    private static Typeface getTypeface(Context context, String font) {
        // If createFromAsset throws, nothing is cached and the next call tries again.
        if (!typefaceMap.containsKey(font)) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), font);
            typefaceMap.put(font, tf);
        }
        return typefaceMap.get(font);
    }

    public static void markAsIconContainer(View v) {
        // This is looked up at every level of the recursion, even for ViewGroups, so the cache
        // keeps repeated calls cheap.
        Typeface typeface = getTypeface(v.getContext(), LNCLINES);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                markAsIconContainer(child);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        }
    }
}
