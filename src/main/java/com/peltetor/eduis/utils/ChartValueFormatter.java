package com.peltetor.eduis.utils;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Class used as wrapper to format values of chart
 */
public class ChartValueFormatter extends ValueFormatter {

    @Override
    public String getFormattedValue(float value) {
        // The cast truncates toward zero: 4.9 shows "4" and -1.5 shows "-1".
        return ""+(int)value;
    }

}
