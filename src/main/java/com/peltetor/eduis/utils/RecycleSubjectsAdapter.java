/*
 * Shows one card per subject with its marks and a ring chart of the subject's grade.
 * onBindViewHolder clears the card's mark area and rebuilds it in code, one ConstraintLayout row
 * per mark holding the mark, its date and its activity from start to end. It then picks the grade
 * to show, which is the final grade's value, else its average, else the placeholder 1.0, and a
 * label, which is the final grade's name mapped to a localized descriptive string or the
 * current-average string. setupRecyclePieChart turns the grade into two slices of a ring out of 5
 * and writes the grade, or "-", in the centre. The font loaded in onCreateViewHolder is shared by
 * all cards.
 */
package com.peltetor.eduis.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.grades.Marks;
import com.peltetor.eduis.beans.grades.Subjects;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecycleSubjectsAdapter extends RecyclerView.Adapter<RecycleSubjectsAdapter.RecycleViewHolder> {

    /**
     * Its getSubjects() list is indexed by adapter position, and its size is the item count.
     */
    private RecycleViewSubjectsItem mExampleList;
    private Context context;
    /**
     * Loaded in onCreateViewHolder and used by every bound card, so it is null until a holder has
     * been created.
     */
    private Typeface typeFaceUbuntu;


    /**
     * Apart from the name, grade text and chart views, the layouts found here serve only as
     * Context sources for views built in onBindViewHolder, and linearLayoutMarkCanvas receives the
     * built rows.
     */
    public static class RecycleViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewSubjectName;
        private TextView textViewGrade;
        private TextView textViewDate;
        private TextView textViewActivity;
        private TextView descriptiveFinalGradeTextView;

        private PieChart pieChart;

        private LinearLayout linearLayoutMarkCanvas;
        private ConstraintLayout markItemLayoutContainer;
        private LinearLayout insideLinearLayoutMark;
        private LinearLayout insideLinearLayoutDate;
        private LinearLayout insideLinearLayoutActivity;
        private Typeface typeFaceUbuntu;


        public RecycleViewHolder(View itemView) {
            super(itemView);
            textViewSubjectName = itemView.findViewById(R.id.text_view_subject_name);
            textViewGrade = itemView.findViewById(R.id.text_view_grade_subject);
            textViewDate = itemView.findViewById(R.id.text_view_date_grade_subject);
            textViewActivity = itemView.findViewById(R.id.text_view_subject_activity);
            pieChart = itemView.findViewById(R.id.recycle_chart_subjects);
            linearLayoutMarkCanvas = itemView.findViewById(R.id.linear_layout_mark_canvas);
            markItemLayoutContainer = itemView.findViewById(R.id.mark_item_layout_container);
            insideLinearLayoutMark = itemView.findViewById(R.id.linear_layout_mark);
            insideLinearLayoutDate = itemView.findViewById(R.id.linear_layout_mark_date);
            insideLinearLayoutActivity = itemView.findViewById(R.id.linear_layout_mark_activity);
            textViewGrade = itemView.findViewById(R.id.text_view_grade_subject);
            textViewDate = itemView.findViewById(R.id.text_view_date_grade_subject);
            textViewActivity = itemView.findViewById(R.id.text_view_subject_activity);
            descriptiveFinalGradeTextView = itemView.findViewById(R.id.descriptiveFinalGradeTextView);
        }
    }


    /**
     * Keeps the caller's object as given; later changes to its list show only after the caller
     * notifies the adapter.
     */
    public RecycleSubjectsAdapter(RecycleViewSubjectsItem exampleList, Context context) {
        mExampleList = exampleList;
        this.context = context;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_subjects_item, parent, false);
        // Reloaded on every holder creation; the last result is the one all cards use.
        typeFaceUbuntu = ResourcesCompat.getFont(v.getContext(), R.font.ubuntu_m);
        return new RecycleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecycleViewHolder holder, int position) {
        // Throws for a position outside the list; getItemCount reads the same list.
        Subjects currentItem = mExampleList.getSubjects().get(position);
        holder.textViewSubjectName.setText(currentItem.getSubjectName());
        holder.textViewSubjectName.setTypeface(typeFaceUbuntu);
        List<Marks> listOfMarks = currentItem.getMarks();
        Random rand = new Random();
        // Views of each mark row get consecutive ids starting from a random base
        int initialID = rand.nextInt();
        // Large and extra-large screens get 40 dp of gap between columns, smaller ones 8 dp.
        int horizontalPaddingDp = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 40 : 8;
        // Converts dp to pixels with rounding: at density 2.0, 8 dp gives 16.5, truncated to 16
        // px, and 40 dp gives 80 px.
        int horizontalPadding = (int) (horizontalPaddingDp * context.getResources().getDisplayMetrics().density + 0.5f);
        // Grows by six for each mark, so a subject with n marks uses ids from the base to base +
        // 6n - 1; int addition wraps on overflow.
        int ID = 0;
        // A reused holder still holds the rows of the subject it showed before.
        holder.linearLayoutMarkCanvas.removeAllViews();
        for (Marks mark : listOfMarks) {
            ConstraintLayout markItemLayout = new ConstraintLayout(holder.markItemLayoutContainer.getContext());
            // Full-width row whose height follows its content; rows are added to the canvas in
            // list order.
            ConstraintLayout.LayoutParams constraintLayoutParamsMark = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            markItemLayout.setLayoutParams(constraintLayoutParamsMark);

            LinearLayout insideLinearLayoutMark = new LinearLayout(holder.insideLinearLayoutMark.getContext());
            LinearLayout.LayoutParams linearLayoutParamsMark = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            insideLinearLayoutMark.setLayoutParams(linearLayoutParamsMark);
            // Ids are required because the ConstraintSet below refers to the columns by id.
            insideLinearLayoutMark.setId(ID++ + initialID);
            insideLinearLayoutMark.setOrientation(LinearLayout.VERTICAL);
            insideLinearLayoutMark.setVerticalGravity(4);
            insideLinearLayoutMark.setPadding(0, 0, horizontalPadding, 0);
            insideLinearLayoutMark.setBackgroundResource(R.drawable.right_gray_border);

            TextView markTextView = new TextView(insideLinearLayoutMark.getContext());
            markTextView.setTypeface(typeFaceUbuntu, Typeface.BOLD);
            markTextView.setId(ID++ + initialID);
            // Concatenation with "" turns the mark value into text.
            markTextView.setText("" + mark.getMarkValue());
            markTextView.setTextColor(holder.textViewActivity.getResources().getColor(R.color.primaryViolet, null));
            markTextView.setTextSize(16);

            insideLinearLayoutMark.addView(markTextView);

            markItemLayout.addView(insideLinearLayoutMark);

            LinearLayout insideLinearLayoutDate = new LinearLayout(holder.insideLinearLayoutDate.getContext());
            insideLinearLayoutDate.setId(ID++ + initialID);
            insideLinearLayoutDate.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            insideLinearLayoutDate.setOrientation(LinearLayout.VERTICAL);
            insideLinearLayoutDate.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            insideLinearLayoutDate.setVerticalGravity(4);
            insideLinearLayoutDate.setBackgroundResource(R.drawable.right_gray_border);

            TextView dateTextView = new TextView(insideLinearLayoutDate.getContext());
            dateTextView.setId(ID++ + initialID);
            dateTextView.setTypeface(typeFaceUbuntu);
            // A mark without a date gets an empty date column that still keeps its padding and
            // border.
            dateTextView.setText(mark.getDate() != null ? mark.getDateEuropeFormat() : "");
            dateTextView.setTextColor(holder.textViewDate.getResources().getColor(R.color.primaryTextColor, null));

            insideLinearLayoutDate.addView(dateTextView);
            markItemLayout.addView(insideLinearLayoutDate);

            LinearLayout insideLinearLayoutActivity = new LinearLayout(holder.insideLinearLayoutActivity.getContext());
            insideLinearLayoutActivity.setId(ID++ + initialID);
            // Width 0 lets the constraints below size this column to the space between the date
            // column and the parent's end.
            insideLinearLayoutActivity.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            insideLinearLayoutActivity.setOrientation(LinearLayout.VERTICAL);
            insideLinearLayoutActivity.setPadding(horizontalPadding, 0, 0, 0);
            insideLinearLayoutActivity.setVerticalGravity(4);

            TextView activityTextView = new TextView(insideLinearLayoutActivity.getContext());
            activityTextView.setId(ID++ + initialID);
            // Fills the column's width so long activity text wraps inside the column.
            activityTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            activityTextView.setTypeface(typeFaceUbuntu);
            activityTextView.setText(mark.getMarkType());
            activityTextView.setTextColor(holder.textViewDate.getResources().getColor(R.color.primaryTextColor, null));

            insideLinearLayoutActivity.addView(activityTextView);
            markItemLayout.addView(insideLinearLayoutActivity);

            ConstraintSet constraintSet = new ConstraintSet();
            // Cloned after all three columns were added, because clone reads the children present
            // at that moment.
            constraintSet.clone(markItemLayout);

            constraintSet.connect(insideLinearLayoutMark.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            constraintSet.connect(insideLinearLayoutMark.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);

            constraintSet.connect(insideLinearLayoutDate.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            constraintSet.connect(insideLinearLayoutDate.getId(), ConstraintSet.START, insideLinearLayoutMark.getId(), ConstraintSet.END, 0);

            constraintSet.connect(insideLinearLayoutActivity.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            constraintSet.connect(insideLinearLayoutActivity.getId(), ConstraintSet.START, insideLinearLayoutDate.getId(), ConstraintSet.END, 0);
            // Held between the date column and the parent's end; with its zero width, the column
            // takes the remaining width of the row.
            constraintSet.connect(insideLinearLayoutActivity.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);

            constraintSet.applyTo(markItemLayout);

            holder.linearLayoutMarkCanvas.addView(markItemLayout);
        }


        boolean isFinal = false;
        boolean isAverage = false;
        int[] colors = {1, 2};
        Double currGradeValue;
        String gradeLabel;

        // Final only when a final-grade object exists and has a value.
        if (currentItem.getFinalGrade() != null && currentItem.getFinalGrade().getValue() != null) {
            isFinal = true;
        }

        // Average applies only when the final-grade object has no value but does have an average.
        if (currentItem.getFinalGrade() != null && currentItem.getFinalGrade().getValue() == null && currentItem.getFinalGrade().getAverage() != null) {
            isAverage = true;
        }

        // A value of 1 marks a subject without a final grade or average
        currGradeValue = (isFinal || isAverage) ? currentItem.getFinalGrade() != null ? currentItem.getFinalGrade().getValue() != null ? currentItem.getFinalGrade().getValue() : currentItem.getFinalGrade().getAverage() : null : 1.0;
        // For a final grade the label is its name, and a null name hides the text view; otherwise
        // the current-average string is used, even for the 1.0 placeholder.
        gradeLabel = (isFinal == true) ? currentItem.getFinalGrade().getName() : context.getString(R.string.current_average);

        if (gradeLabel != null) {
            holder.descriptiveFinalGradeTextView.setVisibility(View.VISIBLE);

            // A name equal to one of five fixed strings is replaced by the matching localized
            // descriptive-grade resource; any other label is shown unchanged.
            switch (gradeLabel) {
                case "\u041e\u0434\u043b\u0438\u0447\u0430\u043d":
                    gradeLabel = context.getString(R.string.descriptiveGrade5);
                    break;
                case "\u0414\u043e\u0432\u043e\u0459\u0430\u043d":
                    gradeLabel = context.getString(R.string.descriptiveGrade2);
                    break;
                case "\u0414\u043e\u0431\u0430\u0440":
                    gradeLabel = context.getString(R.string.descriptiveGrade3);
                    break;
                case "\u0412\u0440\u043b\u043e\u0434\u043e\u0431\u0430\u0440":
                    gradeLabel = context.getString(R.string.descriptiveGrade4);
                    break;
                case "\u041d\u0435\u0434\u043e\u0432\u043e\u0459\u0430\u043d":
                    gradeLabel = context.getString(R.string.descriptiveGrade1);
                    break;
                default:
                    break;
            }

            // A final grade that also has an average shows the average on a second line with two
            // decimals, e.g. label L and average 4.5 give L, a line break, then "(4.50)".
            String displayText = (isFinal == true && currentItem.getFinalGrade().getAverage() != null) ? gradeLabel + "\n" + "(" + new DecimalFormat("0.00").format(currentItem.getFinalGrade().getAverage()) + ")" : gradeLabel;

            // With no final value, a final-grade name equal to one fixed string replaces the whole
            // text with the unrated string.
            if (currentItem.getFinalGrade() != null && !isFinal && "\u041d\u0435\u043e\u0446\u0438\u0458\u0435\u045a\u0435\u043d".equals(currentItem.getFinalGrade().getName())) {
                displayText = context.getString(R.string.unrated);
            }

            holder.descriptiveFinalGradeTextView.setText(displayText);
        } else {
            holder.descriptiveFinalGradeTextView.setVisibility(View.GONE);
        }

        // Fraction of the maximum 5: 1 / (5 / v) equals v / 5, so 4.2 gives 0.84 and the 1.0
        // placeholder gives 0.2; a null grade gives 0.
        float percent = (float) ((currGradeValue != null) ? (1 / (5 / currGradeValue)) : 0);

        setupRecyclePieChart(holder.itemView, holder.pieChart, currGradeValue, isFinal, percent, colors);
    }

    @Override
    public int getItemCount() {
        return mExampleList.getSubjects().size();
    }

    private void setupRecyclePieChart(View itemView, PieChart pieChart, Double currGradeValue, boolean isFinal, float percent, int[] colors) {

        List<PieEntry> entries = new ArrayList<>();

        // Not final and exactly 1, which includes the placeholder, gives slices 0 and 5, so only
        // the second colour shows; a final grade of 1 goes to the else branch and shows a 0.2
        // slice.
        if (isFinal == false && currGradeValue == 1) {
            entries.add(new PieEntry(0));
            entries.add(new PieEntry(5));
        } else {
            // Otherwise the slices are the fraction and its remainder, e.g. 0.84 and 0.16, and the
            // first colour fills that share of the ring.
            entries.add(new PieEntry(percent));
            entries.add(new PieEntry(1 - percent));
        }

        // Rounds slice values to whole numbers before the default pie-label formatting.
        ValueFormatter formatter = new ValueFormatter() {
            @Override
            public String getPieLabel(float value, PieEntry pieEntry) {
                return super.getPieLabel(Math.round(value), pieEntry);
            }
        };

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setValueLineColor(Color.rgb(251, 251, 255));
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueFormatter(formatter);

        // Colours follow entry order: the first for the grade share, the second for the rest.
        dataSet.setColors(Color.parseColor("#00537a"), Color.parseColor("#ffe0ea"));


        PieData data = new PieData(dataSet);
        // Slice values are not drawn; the grade appears only as the centre text.
        data.setDrawValues(false);
        data.setValueTextSize(18);
        data.setValueTextColor(Color.rgb(251, 251, 255));

        LinearLayout linearLayout = itemView.findViewById(R.id.recycle_chart_layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        pieChart.setData(data);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleRadius(0);
        // A hole of 70 percent of the radius turns the pie into a ring with room for the centre
        // text.
        pieChart.setHoleRadius(70);

        // Final grades show as whole numbers in bold, e.g. 5.0 as "5"; averages show two decimals
        // in normal weight, e.g. 4.2 as "4.20".
        DecimalFormat decimalFormat = isFinal ? new DecimalFormat("0") : new DecimalFormat("0.00");
        Typeface boldTypeface = isFinal ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL);
        String centerText = "";
        if (currGradeValue != null) {
            // Same test as the slice choice: not final and exactly 1 shows "-".
            if ((isFinal == false && currGradeValue == 1)) {
                centerText = "-";
            } else {
                centerText = decimalFormat.format(currGradeValue);
            }
        }

        pieChart.setCenterText(centerText);
        pieChart.setCenterTextTypeface(boldTypeface);
        pieChart.setDrawEntryLabels(false);
        pieChart.setCenterTextColor(Color.parseColor(context.getString(R.color.secondaryBlue)));
        pieChart.getDescription().setEnabled(false);
        pieChart.setCenterTextSize(15);
        pieChart.setDrawRoundedSlices(true);
        pieChart.getLegend().setEnabled(false);

        // Redraws with the new data, since the chart may belong to a reused holder.
        pieChart.invalidate();
    }
}
