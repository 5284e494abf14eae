/*
 * Small working replacement for the chart library (not served by any registry here), with only
 * the members the app calls. See the README.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * A ring of slices, each in proportion to its value, with a hole, a centre text, the values and
 * a legend row. It draws the final state at once: animations and touch rotation are not played.
 */
public class PieChart extends View {
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    /**
     * Held only so callers can configure it: onDraw never draws it, unlike the chart library,
     * which draws the description text in a corner of the chart when it is enabled.
     */
    private final Description description = new Description();

    private PieData data;
    private String noDataText = "No chart data available.";
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface = Typeface.DEFAULT;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawEntryLabels = true;
    private float extraTopOffset;
    private float extraBottomOffset;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText == null ? "" : centerText;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
    }

    public void setCenterTextSize(float sizeDp) {
        this.centerTextSize = sizeDp;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }

    /**
     * In percent of the chart's radius.
     */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setDrawEntryLabels(boolean drawEntryLabels) {
        this.drawEntryLabels = drawEntryLabels;
    }

    /**
     * Empty body: the value is ignored and slices are always drawn with flat ends, unlike the
     * chart library, where this turns on rounded slice ends.
     */
    public void setDrawRoundedSlices(boolean drawRoundedSlices) {
    }

    /**
     * Empty body: nothing turns by touch in this stub, unlike the chart library, where this
     * controls whether the user can rotate the pie by dragging.
     */
    public void setRotationEnabled(boolean rotationEnabled) {
    }

    public void setExtraTopOffset(float offsetDp) {
        this.extraTopOffset = offsetDp;
    }

    public void setExtraBottomOffset(float offsetDp) {
        this.extraBottomOffset = offsetDp;
    }

    /**
     * Both durations are ignored and the final state is redrawn at once, unlike the chart library,
     * which animates the pie over the given milliseconds.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    private boolean hasData() {
        return data != null && data.getDataSet() != null && !data.getDataSet().getEntries().isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (!hasData()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(12 * density);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<PieEntry> entries = dataSet.getEntries();
        boolean drawValues = data.isDrawValues();
        float legendHeight = legend.isEnabled() ? 2 * legend.getTextSize() * density : 0;
        float labelSpace = drawValues && dataSet.isValueOutside() ? 2.5f * data.getValueTextSize() * density : 0;
        float top = extraTopOffset * density + labelSpace;
        float bottom = getHeight() - extraBottomOffset * density - labelSpace - legendHeight;
        float radius = Math.max(0, Math.min(getWidth() - 2 * labelSpace, bottom - top) / 2f);
        float cx = getWidth() / 2f;
        float cy = (top + bottom) / 2f;

        float total = 0;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        float ring = radius * (1 - holeRadius / 100f);
        RectF arc = new RectF(cx - radius + ring / 2, cy - radius + ring / 2, cx + radius - ring / 2, cy + radius - ring / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        float angle = 270f;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(arc, angle, sweep, false, paint);
            if (drawValues) {
                drawValue(canvas, dataSet, entries.get(i), Math.toRadians(angle + sweep / 2), cx, cy, radius, ring);
            }
            angle += sweep;
        }

        paint.setStyle(Paint.Style.FILL);
        if (transparentCircleRadius > holeRadius) {
            paint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        }
        if (Color.alpha(holeColor) > 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }

        textPaint.setColor(centerTextColor);
        textPaint.setTextSize(centerTextSize * density);
        textPaint.setTypeface(centerTextTypeface);
        String[] lines = centerText.toString().split("\n");
        float lineHeight = textPaint.getFontSpacing();
        float y = cy - lineHeight * (lines.length - 1) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        for (String line : lines) {
            canvas.drawText(line, cx, y, textPaint);
            y += lineHeight;
        }
        textPaint.setTypeface(Typeface.DEFAULT);

        if (legend.isEnabled()) {
            drawLegend(canvas, dataSet, getHeight() - legendHeight / 2);
        }
    }

    private void drawValue(Canvas canvas, PieDataSet dataSet, PieEntry entry, double angle, float cx, float cy, float radius, float ring) {
        String text = dataSet.getValueFormatter().getPieLabel(entry.getValue(), entry);
        if (drawEntryLabels && entry.getLabel() != null) {
            text = text + " " + entry.getLabel();
        }
        float distance = dataSet.isValueOutside() ? radius + 1.5f * data.getValueTextSize() * density : radius - ring / 2;
        float x = cx + (float) Math.cos(angle) * distance;
        float y = cy + (float) Math.sin(angle) * distance;
        if (dataSet.isValueOutside()) {
            paint.setColor(dataSet.getValueLineColor());
            paint.setStrokeWidth(density);
            canvas.drawLine(cx + (float) Math.cos(angle) * radius, cy + (float) Math.sin(angle) * radius, x, y, paint);
            paint.setStrokeWidth(ring);
        }
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(data.getValueTextSize() * density);
        canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }

    private void drawLegend(Canvas canvas, PieDataSet dataSet, float y) {
        float size = legend.getTextSize() * density;
        float x = size;
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(size);
        textPaint.setColor(legend.getTextColor());
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            String label = dataSet.getEntries().get(i).getLabel();
            paint.setColor(dataSet.getColor(i));
            canvas.drawRect(x, y - size / 2, x + size, y + size / 2, paint);
            x += 1.5f * size;
            if (label != null) {
                canvas.drawText(label, x, y + size / 3, textPaint);
                x += textPaint.measureText(label) + size;
            }
        }
    }
}
