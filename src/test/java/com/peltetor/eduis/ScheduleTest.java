/*
 * Checks the timetable page of MainActivity. A day button lists that day's lessons by ordinal. The
 * arrows step to another week and back to one already shown, and a reload keeps the shown week.
 * Weeks asked for before any answer arrives must keep their order, and an error answer gives the
 * try-again dialog. lessons and week read the rows and dates straight from the views of the static
 * FRAGMENT_SCHEDULE.
 */
package com.peltetor.eduis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.eduis.fragments.EduISFragment;
import com.peltetor.eduis.fragments.ScheduleFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScheduleTest extends AppTest {

    private View view() {
        return MainActivity.FRAGMENT_SCHEDULE.getView();
    }

    private List<String> lessons() {
        RecyclerView rows = view().findViewById(R.id.scheduleRecyclerView);
        List<String> lessons = new ArrayList<>();
        // getChildCount counts only laid-out rows, so a day with more lessons than fit on screen
        // would come back shortened here.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Each row becomes "ordinal subject time", for example "1. Matematika 08:00 - 08:45".
            lessons.add(((TextView) row.findViewById(R.id.ordinalNumberTextView)).getText() + " "
                    + ((TextView) row.findViewById(R.id.subjectNameTextView)).getText() + " "
                    + ((TextView) row.findViewById(R.id.subjectTimeTextView)).getText());
        }
        return lessons;
    }

    private String week() {
        return ((TextView) view().findViewById(R.id.dateFromTextView)).getText() + " - "
                + ((TextView) view().findViewById(R.id.dateToTextView)).getText();
    }

    @Test
    public void theTimetableShowsADaysLessonsInOrder() throws Exception {
        page(4);

        click(view().findViewById(R.id.mondayButton));
        assertEquals(List.of("1. Matematika 08:00 - 08:45", "2. Srpski jezik 08:50 - 09:35", "3. Engleski jezik 09:50 - 10:35",
                "4. Istorija 10:40 - 11:25"), lessons());
        assertEquals("Prva smjena", ((TextView) view().findViewById(R.id.smijenaTextView)).getText().toString());

        click(view().findViewById(R.id.wednesdayButton));
        assertEquals(List.of("1. Srpski jezik 08:00 - 08:45", "2. Matematika 08:50 - 09:35", "3. Geografija 09:50 - 10:35"), lessons());
    }

    @Test
    public void theArrowsStepToAnotherWeekAndBackToTheCachedOne() throws Exception {
        page(4);
        // Weeks are compared only by the date range the page shows.
        String shown = week();

        click(view().findViewById(R.id.rightArrowTextView));
        String other = week();
        assertNotEquals(shown, other);

        click(view().findViewById(R.id.leftArrowTextView));
        // Back on the first week, the range is again the one shown at first.
        assertEquals(shown, week());
        // a reload, as pulling to refresh does, keeps the week on screen
        ((EduISFragment) MainActivity.FRAGMENT_SCHEDULE).loadData();
        settle();
        assertEquals(shown, week());

        click(view().findViewById(R.id.rightArrowTextView));
        // Going right once more shows the same other week as the first step right did.
        assertEquals(other, week());
    }

    @Test
    public void weeksAskedForBeforeAnyArrivedStayInOrder() throws Exception {
        next(signIn("pupil"), HomePreviewActivity.class);
        // as at the app's start: no week has been shown yet
        Field selectedWeek = ScheduleFragment.class.getDeclaredField("selectedWeek");
        selectedWeek.setAccessible(true);
        selectedWeek.set(MainActivity.FRAGMENT_SCHEDULE, null);
        // answered one at a time, in the order asked
        dispatcher().setMaxRequests(1);
        // The activity is built and both right-arrow taps made inside beforeAnswers. The test then
        // expects the week shown last and the one to its left to differ, which holds only if the
        // weeks asked for kept their order.
        beforeAnswers(() -> {
            build(MainActivity.class, pageIntent(4));
            view().findViewById(R.id.rightArrowTextView).performClick();
            view().findViewById(R.id.rightArrowTextView).performClick();
        });
        String last = week();
        click(view().findViewById(R.id.leftArrowTextView));

        assertNotEquals(last, week());
    }

    @Test
    public void anErrorAnswerShowsTheErrorDialog() throws Exception {
        next(signIn("pupil"), HomePreviewActivity.class);
        // The test expects exactly one try-again button once the schedule page opens for the pupil
        // that selectAnotherPupil chose.
        selectAnotherPupil();

        start(MainActivity.class, pageIntent(4));

        assertEquals(1, tryAgainButtons().size());
    }
}
