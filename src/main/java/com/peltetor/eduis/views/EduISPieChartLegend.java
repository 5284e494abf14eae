/*
 * One legend row, made of a colored square and a text label inflated from a layout; EduISPieChart
 * builds one of these for each color it receives.
 */
package com.peltetor.eduis.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetor.eduis.R;

public class EduISPieChartLegend extends LinearLayout {

    private LinearLayout pieChartLegendSquere;
    private TextView pieChartLegendText;

    public EduISPieChartLegend(Context context, AttributeSet attrs) {
        super(context, attrs);

        View v = inflate(context, R.layout.eduis_pie_chart_legend, this);

        pieChartLegendSquere = v.findViewById(R.id.pie_chart_legend_squere);
        pieChartLegendText = v.findViewById(R.id.pie_chart_legend_text);
    }

    public void setLegendText(String legendText) {
        pieChartLegendText.setText(legendText);
    }
    /**
     * The square is a LinearLayout, so its background color is the only thing that marks the
     * swatch.
     */
    public void setLegendColor(int legendColor) {
        pieChartLegendSquere.setBackgroundColor(legendColor);
    }
}
