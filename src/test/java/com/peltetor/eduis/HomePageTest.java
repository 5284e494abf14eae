/*
 * Checks the home page, which is pager position 0. It covers the three absence counters, the
 * latest-marks card with date headings between the mark rows, and the calendar card. It also
 * covers how error answers and failed requests appear: error cards, and error dialogs whose
 * buttons try again. The last test calls HomeFragment.formatGrades directly under different
 * locales and student levels.
 */
package com.peltetor.eduis;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.fragments.HomeFragment;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.LatestInfoCardView;

import org.junit.Test;

import java.util.List;

public class HomePageTest extends AppTest {

    /**
     * Reads a text view with the given id inside the container's child at index.
     */
    private static String text(LinearLayout container, int index, int id) {
        return ((TextView) container.getChildAt(index).findViewById(id)).getText().toString();
    }

    /**
     * Returns the inner container that LatestInfoCardView fills with rows.
     */
    private static LinearLayout card(MainActivity main, int id) {
        return ((LatestInfoCardView) main.findViewById(id)).getLatestInfoCardContainerLinearLayout();
    }

    @Test
    public void theHomePageShowsLatestMarksByDateEventsAndAbsences() throws Exception {
        MainActivity main = page(0);

        assertEquals("3", text(main, R.id.tw_justified));
        assertEquals("1", text(main, R.id.tw_unjustified));
        assertEquals("2", text(main, R.id.tw_undefined));
        LinearLayout marks = card(main, R.id.subjectLatestInfoCardView);
        // The eight children mix date headings with mark rows. Child 0 is a date, child 1 a mark
        // under it, and child 3 the next date.
        assertEquals(8, marks.getChildCount());
        assertEquals("24.03.2026.", ((TextView) marks.getChildAt(0)).getText().toString());
        assertEquals("Matematika", text(marks, 1, R.id.subject_name));
        // The grade word is followed by its number in parentheses and a trailing space.
        assertEquals("Врлодобар (4) ", text(marks, 1, R.id.subject_grade));
        assertEquals("17.03.2026.", ((TextView) marks.getChildAt(3)).getText().toString());
        assertEquals(3, card(main, R.id.lastFromCalendarLatestInfoCardView).getChildCount());
    }

    @Test
    public void anErrorAnswerShowsErrorCardsAndNoAbsences() throws Exception {
        next(signIn("pupil"), HomePreviewActivity.class);
        selectAnotherPupil();

        MainActivity main = start(MainActivity.class, new android.content.Intent(app, MainActivity.class));

        // The error answers leave every counter at 0. The marks card holds a single error line,
        // and the calendar card holds a single child.
        assertEquals("0", text(main, R.id.tw_justified));
        assertEquals("0", text(main, R.id.tw_unjustified));
        assertEquals("0", text(main, R.id.tw_undefined));
        assertEquals(app.getString(R.string.error_during_binding_data_check_your_internet_connection_and_try_again),
                ((TextView) card(main, R.id.subjectLatestInfoCardView).getChildAt(0)).getText().toString());
        assertEquals(1, card(main, R.id.lastFromCalendarLatestInfoCardView).getChildCount());
    }

    @Test
    public void aFailedRequestShowsTheErrorDialogWhoseButtonTriesAgain() throws Exception {
        next(signIn("pupil"), HomePreviewActivity.class);
        stopApi();
        MainActivity main = start(MainActivity.class, new android.content.Intent(app, MainActivity.class));
        List<Button> tryAgain = tryAgainButtons();
        // Both requests fail with the API stopped, and each shows its own error dialog, giving two
        // try-again buttons.
        assertEquals(2, tryAgain.size());
        // The API runs again before the buttons are clicked, so the retried requests succeed and
        // the counters fill in.
        restartApi();

        for (Button button : tryAgain) {
            click(button);
        }

        assertEquals("3", text(main, R.id.tw_justified));
    }

    @Test
    public void descriptiveGradesGetTheirNumberUnlessGradedInWordsOrInEnglish() throws Exception {
        MainActivity main = page(0);
        HomeFragment home = (HomeFragment) MainActivity.FRAGMENT_HOME;
        String good = app.getString(R.string.descriptiveGrade3);

        // A known descriptive grade gets its number, here 3, plus a trailing space.
        assertEquals(good + " (3) ", home.formatGrades(good));
        assertEquals("Ističe se (5) ", home.formatGrades("Ističe se"));

        new LocalizationManager(main).setLocale("en", "US", null);
        // Under English the grade is returned unchanged, with no number and no trailing space.
        assertEquals("Good", home.formatGrades("Good"));

        new LocalizationManager(main).setLocale("sr", "BA", "Cyrl");
        Student firstYear = StaticData.getSelectedStudent(app);
        firstYear.setLevelYear(1);
        firstYear.setOrganisationType(1);
        StaticData.setSelectedStudent(app, firstYear);
        // Back under Serbian Cyrillic, a first-year student with organisation type 1 gets the word
        // without a number.
        assertEquals(good, home.formatGrades(good));
    }
}
