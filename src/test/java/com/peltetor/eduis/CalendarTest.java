/*
 * Opens the calendar page, which is pager position 5, and checks the month heading, the list of
 * upcoming events, the marking of today's cell, the dialog for an event day and the next-month
 * arrow. Each expectation is built from Calendar.getInstance() at run time, so the tests hold
 * whatever month they run in. Cells are found by scanning the grid's children in order.
 */
package com.peltetor.eduis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The calendar tells marked days by drawing their backgrounds, so it needs real graphics.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest extends AppTest {

    private View view() {
        return MainActivity.FRAGMENT_CALENDAR.getView();
    }

    @Test
    public void theMonthShowsItsEventsAndTheUpcomingOnes() throws Exception {
        page(5);
        Calendar today = Calendar.getInstance();
        // The heading is the locale's full month name, a space, the year and a trailing dot. For
        // example, month index 2 gives getMonths()[2], then the year, then ".".
        assertEquals(new DateFormatSymbols().getMonths()[today.get(Calendar.MONTH)] + " " + today.get(Calendar.YEAR) + ".",
                ((TextView) view().findViewById(R.id.month_year)).getText().toString());
        // this month's events are on the 3rd and the 24th, at noon
        int upcoming = 0;
        // Counts only the events still ahead of now. Run on the 10th, only the 24th counts, so the
        // list must hold one item. Run on the 25th, neither counts, so the preamble must be hidden
        // instead.
        for (int day : new int[]{3, 24}) {
            Calendar event = Calendar.getInstance();
            event.set(Calendar.DAY_OF_MONTH, day);
            event.set(Calendar.HOUR_OF_DAY, 12);
            event.set(Calendar.MINUTE, 0);
            // Because each event is set to noon, a run on the 3rd before noon still counts that
            // day as upcoming.
            upcoming += event.after(today) ? 1 : 0;
        }
        if (upcoming > 0) {
            assertEquals(upcoming, ((RecyclerView) view().findViewById(R.id.list_calendar_events)).getAdapter().getItemCount());
        } else {
            assertEquals(View.GONE, view().findViewById(R.id.list_calendar_preamble).getVisibility());
        }

        GridView grid = view().findViewById(R.id.calendar_grid);
        // today is marked, in every month of the year
        int cell = 0;
        // Skips disabled cells, which can carry the same day number from a neighbouring month,
        // until it reaches the enabled cell for today.
        while (!grid.getChildAt(cell).isEnabled()
                || !((TextView) grid.getChildAt(cell)).getText().toString().equals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)))) {
            cell++;
        }
        assertEquals(Color.WHITE, ((TextView) grid.getChildAt(cell)).getCurrentTextColor());
        assertNotNull(grid.getChildAt(cell).getBackground());
        int position = 0;
        // Takes the first cell in grid order whose text is "24", without checking whether it is
        // enabled.
        while (!"24".equals(((TextView) grid.getChildAt(position)).getText().toString())) {
            position++;
        }
        // The cell's position is passed both as the position and as the id.
        grid.performItemClick(grid.getChildAt(position), position, position);

        Dialog day = ShadowDialog.getLatestDialog();
        assertEquals("Školska priredba", ((TextView) day.findViewById(R.id.event_name)).getText().toString());
        assertEquals(app.getString(R.string.evTypeProject), ((TextView) day.findViewById(R.id.event_type)).getText().toString());
    }

    @Test
    public void theArrowShowsTheNextMonth() throws Exception {
        page(5);
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        // Computed the same way as the heading the arrow should produce, so a run in December
        // expects January of the following year.
        next.add(Calendar.MONTH, 1);

        click(view().findViewById(R.id.right_arrow));

        assertEquals(new DateFormatSymbols().getMonths()[next.get(Calendar.MONTH)] + " " + next.get(Calendar.YEAR) + ".",
                ((TextView) view().findViewById(R.id.month_year)).getText().toString());
    }
}
