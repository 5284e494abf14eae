/*
 * Drives the absence page, which is pager position 3, through the AppTest helpers. It checks the
 * per-day list, the lesson rows a day expands into, the pie chart, the legend and the behaviour
 * line against the fixed answers the API serves. Every helper reads from the fragment held in
 * MainActivity.FRAGMENT_ABSENCE, so they only work after page(3). The filter combines a type radio
 * button with a month spinner, and the title names whichever parts are active.
 */
package com.peltetor.eduis;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AbsenceTest extends AppTest {

    private View view() {
        return MainActivity.FRAGMENT_ABSENCE.getView();
    }

    private RecyclerView days() {
        return view().findViewById(R.id.absences_recycler_view);
    }

    private String title() {
        return ((TextView) view().findViewById(R.id.filter_window_title)).getText().toString();
    }

    /**
     * The page is one instance for the app's life and remembers its last filter, so it is cleared
     * first.
     */
    private Dialog openFilter() {
        click(view().findViewById(R.id.clear_filter_window));
        // The sort icon opens the filter dialog. The newest dialog Robolectric has seen is taken
        // as that dialog.
        click(view().findViewById(R.id.sort_recycle_icon));
        return ShadowDialog.getLatestDialog();
    }

    private void selectMonth(Dialog filter, int month) {
        ((Spinner) filter.findViewById(R.id.spinner_filter)).setSelection(month);
        // The spinner's selection callback runs on the main looper. settle() runs it and waits for
        // any request it starts, so the next assertions see the filtered list.
        settle();
    }

    @Test
    public void absencesShowPerDayWithDetailsChartAndConduct() throws Exception {
        page(3);

        assertEquals(3, days().getAdapter().getItemCount());
        // Child 0 is the first row the RecyclerView has laid out, which is the first served day.
        View day = days().getChildAt(0);
        assertEquals("16.02.2026.", ((TextView) day.findViewById(R.id.text_view_date)).getText().toString());
        assertEquals(" - " + app.getString(R.string.monday), ((TextView) day.findViewById(R.id.text_view_day)).getText().toString());
        assertEquals("2", ((TextView) day.findViewById(R.id.text_view_justified_lessons)).getText().toString());
        assertEquals(app.getString(R.string.behavior) + " | Vrlo dobro", ((TextView) view().findViewById(R.id.text_view_behavior)).getText().toString());
        // Without a filter, each of the three absence types has a nonzero count, so each gets its
        // own slice.
        assertEquals(3, ((PieChart) view().findViewById(R.id.pie_chart)).getData().getDataSet().getEntries().size());

        // expanded, collapsed and expanded again before the first answer: one set of rows
        day.findViewById(R.id.absence_container).performClick();
        day.findViewById(R.id.absence_container).performClick();
        click(day.findViewById(R.id.absence_container));

        ViewGroup lessons = day.findViewById(R.id.absence_additional_layout);
        assertEquals(3, lessons.getChildCount());
        // Each lesson row holds the "number. subject - " label as child 0 and the absence type as
        // child 1.
        ViewGroup first = (ViewGroup) lessons.getChildAt(0);
        assertEquals("1. Matematika - ", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals(app.getString(R.string.excused_lesson_singular), ((TextView) first.getChildAt(1)).getText().toString());
    }

    @Test
    public void filteringByTypeAndMonthNarrowsTheDaysAndTitlesTheFilter() throws Exception {
        page(3);
        Dialog filter = openFilter();

        click(filter.findViewById(R.id.radio_btn_excused));
        assertEquals(app.getString(R.string.excused_lesson), title());
        // Only two of the three served days have excused lessons.
        assertEquals(2, days().getAdapter().getItemCount());
        // unexcused and undefined are zero: no slice for them, yet all three legend rows
        assertEquals(1, ((PieChart) view().findViewById(R.id.pie_chart)).getData().getDataSet().getEntries().size());
        assertEquals(3, ((ViewGroup) view().findViewById(R.id.pie_chart_legend)).getChildCount());

        selectMonth(filter, 3);
        // The title joins the type and the month with ", ". The month text comes from
        // R.array.months at the same index as the spinner position.
        assertEquals(app.getString(R.string.excused_lesson) + ", " + app.getResources().getStringArray(R.array.months)[3], title());
        assertEquals(1, days().getAdapter().getItemCount());

        // the month item again: the type alone
        selectMonth(filter, 0);
        // Position 0 is the spinner's month item, which removes the month part and leaves the
        // excused filter in force.
        assertEquals(app.getString(R.string.excused_lesson), title());
        assertEquals(2, days().getAdapter().getItemCount());

        click(view().findViewById(R.id.clear_filter_window));
        assertEquals(3, days().getAdapter().getItemCount());
        // Clearing brings back all three days and hides the row that shows the active filter.
        assertEquals(View.GONE, view().findViewById(R.id.linear_layout_filter_popup).getVisibility());
    }

    @Test
    public void aMonthAloneTitlesTheFilterAndTheMonthItemAloneFiltersNothing() throws Exception {
        page(3);
        Dialog filter = openFilter();

        selectMonth(filter, 0);
        // Position 0 with no type chosen means no filter is active, so the filter row stays
        // hidden.
        assertEquals(View.GONE, view().findViewById(R.id.linear_layout_filter_popup).getVisibility());

        selectMonth(filter, 2);
        // With a month alone, the title is just that month's name, with no type prefix or
        // separator.
        assertEquals(app.getResources().getStringArray(R.array.months)[2], title());
        assertEquals(1, days().getAdapter().getItemCount());
    }
}
