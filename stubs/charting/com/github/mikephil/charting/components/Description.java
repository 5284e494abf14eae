/*
 * Small working replacement for the chart library (not served by any registry here), with only
 * the members the app calls. See the README.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
