/*
 * A compound view that pairs an MPAndroidChart PieChart with its own legend container. setPieData
 * takes parallel arrays of values, labels and colors. It turns the positive values into slices and
 * rebuilds the custom legend with one row per color, then styles the chart, hides the library's
 * built-in legend and animates the result.
 */
package com.peltetor.eduis.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.peltetor.eduis.R;
import com.peltetor.eduis.utils.ChartValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class EduISPieChart extends ConstraintLayout {

    private Context context;
    private AttributeSet attrs;

    private PieChart pieChart;
    private LinearLayout pieChartLegend;

    /**
     * Milliseconds, used for both the X and the Y animation.
     */
    private final int animationDuration = 1700;

    public EduISPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.attrs = attrs;

        View v = inflate(context, R.layout.eduis_pie_chart, this);

        pieChart = v.findViewById(R.id.pie_chart);
        // This placeholder is what the chart shows until setPieData supplies data.
        pieChart.setNoDataText("Nema podataka");

        // Holds the EduISPieChartLegend rows that stand in for the chart's built-in legend.
        pieChartLegend = v.findViewById(R.id.pie_chart_legend);
    }

    /**
     * data, labels and colors are read by the same index. If any of them is null or empty, the
     * call changes nothing.
     */
    public void setPieData(float[] data, String[] labels, int[] colors) {

        if(data != null && data.length > 0 && labels != null && labels.length > 0 && colors != null && colors.length > 0) {
            List<PieEntry> dataValues = new ArrayList<>();
            List<Integer> colorsList = new ArrayList<>();

            for(int i = 0; i < data.length; i++) {
                // Values of zero or less get no slice, and their color is skipped too, so
                // colorsList stays aligned with dataValues. For example, data {3, 0, 5} with
                // colors {A, B, C} gives slices 3 in A and 5 in C.
                if(data[i] > 0) {
                    colorsList.add(colors[i]);
                    dataValues.add(new PieEntry(data[i], labels[i]));
                }
            }

            // Cleared first so that repeated calls replace the legend rows instead of adding to
            // them.
            pieChartLegend.removeAllViews();

            // The legend covers every color, including entries skipped above, so in the earlier
            // example B still gets a legend row.
            for(int i = 0; i < colors.length; i++) {
                EduISPieChartLegend legend = new EduISPieChartLegend(context, null);
                legend.setLegendColor(colors[i]);
                legend.setLegendText(labels[i]);

                pieChartLegend.addView(legend);
            }

            // The data set label is left empty because the built-in legend is disabled further
            // down.
            PieDataSet dataSet = new PieDataSet(dataValues, "");
            dataSet.setValueLineColor(getResources().getColor(R.color.primaryTextColor));
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

            ChartValueFormatter chartValueFormatter = new ChartValueFormatter();
            dataSet.setValueFormatter(chartValueFormatter);

            dataSet.setColors(colorsList);

            PieData pieData = new PieData(dataSet);
            pieData.setDrawValues(true);
            pieData.setValueTextSize(14f);
            pieData.setValueTextColor(getResources().getColor(R.color.primaryTextColor));

            // The extra top and bottom room keeps the value labels, which are drawn outside the
            // slices, inside the view.
            pieChart.setExtraTopOffset(17);
            pieChart.setExtraBottomOffset(17);
            pieChart.setData(pieData);

            pieChart.setHoleColor(Color.TRANSPARENT);
            pieChart.setTransparentCircleRadius(0);
            // A 70% transparent hole turns the pie into a ring.
            pieChart.setHoleRadius(70f);
            pieChart.setDrawEntryLabels(false);
            pieChart.setCenterTextColor(Color.parseColor("#fbfbfb"));
            pieChart.setCenterTextSize(30f);
            pieChart.getDescription().setEnabled(false);
            pieChart.setDrawRoundedSlices(true);
            pieChart.setRotationEnabled(true);
            pieChart.setClickable(true);

            Legend l = pieChart.getLegend();
            l.setTextSize(14f);
            l.setTextColor(getResources().getColor(R.color.primaryTextColor));
            // The library legend is styled but then turned off, so only the custom rows in
            // pieChartLegend are visible.
            l.setEnabled(false);

            // The animation redraws as it runs, and invalidate requests the first redraw with the
            // new data.
            pieChart.animateXY(animationDuration, animationDuration);
            pieChart.invalidate();
        }
    }
}
