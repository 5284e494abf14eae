/*
 * Small working replacement for the chart library (not served by any registry here), with only
 * the members the app calls. See the README.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * A part of the chart that can be turned off, with its text size (dp) and colour.
 */
public class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
