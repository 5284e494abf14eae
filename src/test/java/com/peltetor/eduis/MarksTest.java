/*
 * Checks the marks page of MainActivity: the subject list, each subject's marks and final-grade
 * label, the pie chart of final grades with the general result in its centre, and the descriptive
 * view for a child graded in words. marksOfTerm switches the selected student's term through
 * StaticData and reloads MainActivity, so tests can compare the current term with a closed one.
 * One test instead sets its own adapter over marks parsed from JSON, to reach a final grade that
 * carries only an average. The helpers read every view from MainActivity's static FRAGMENT_SUBJECT
 * at the moment they are called.
 */
package com.peltetor.eduis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.Gson;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.beans.settings.Term;
import com.peltetor.eduis.utils.RecycleSubjectsAdapter;
import com.peltetor.eduis.utils.RecycleViewSubjectsItem;
import com.peltetor.eduis.utils.StaticData;

import org.junit.Test;

import java.util.Arrays;

public class MarksTest extends AppTest {

    /**
     * Read through the static field on each call, so it follows whichever fragment that field
     * holds after a reload.
     */
    private View view() {
        return MainActivity.FRAGMENT_SUBJECT.getView();
    }

    private View subject(int index) {
        // RecyclerView.getChildAt counts only rows that are laid out, so index must name a row on
        // screen, not an adapter position beyond them.
        return ((RecyclerView) view().findViewById(R.id.subjects_recycler_view)).getChildAt(index);
    }

    private static String label(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String center(View view, int id) {
        // The centre text is a CharSequence; the tests compare its string form, such as "3,92"
        // with a comma as decimal separator.
        return ((PieChart) view.findViewById(id)).getCenterText().toString();
    }

    private MainActivity marksOfTerm(int termId, String termName) throws Exception {
        MainActivity main = page(2);
        // The student is taken from StaticData, given the new term and stored back before
        // reloadData, so the reload asks for that term; settle runs before the caller reads any
        // view.
        Student student = StaticData.getSelectedStudent(app);
        student.setTerm(new Term(termId, termName));
        StaticData.setSelectedStudent(app, student);
        MainActivity.reloadData(main);
        settle();
        return main;
    }

    @Test
    public void numericMarksShowSubjectsMarksAndTheAverage() throws Exception {
        page(2);

        assertEquals(View.GONE, view().findViewById(R.id.descriptiveMarksView).getVisibility());
        // Five subjects are listed; the first, Matematika, has three marks in the current term,
        // each one child of its mark canvas.
        assertEquals(5, ((RecyclerView) view().findViewById(R.id.subjects_recycler_view)).getAdapter().getItemCount());
        assertEquals("Matematika", label(subject(0), R.id.text_view_subject_name));
        assertEquals(3, ((ViewGroup) subject(0).findViewById(R.id.linear_layout_mark_canvas)).getChildCount());
        // In a term without a certificate, the centre shows the general average to two decimals,
        // the label reads current_average and the certificate download stays hidden.
        assertEquals("3,92", center(view(), R.id.subjects_pie_chart));
        assertEquals(app.getString(R.string.current_average), label(view(), R.id.descriptiveGeneralFinalGradeTextView));
        assertEquals(View.GONE, view().findViewById(R.id.firstTermCertificateDownload).getVisibility());
    }

    @Test
    public void theChartDropsTheColoursOfGradesNoSubjectHas() throws Exception {
        page(2);

        PieChart chart = view().findViewById(R.id.subjects_pie_chart);

        // The chart holds three slices, so grades that no subject has are left out, and the
        // colours follow in the order C, B, A.
        assertEquals(3, chart.getData().getDataSet().getEntries().size());
        assertEquals(Arrays.asList(Color.parseColor(app.getString(R.color.chartColorC)), Color.parseColor(app.getString(R.color.chartColorB)),
                Color.parseColor(app.getString(R.color.chartColorA))), chart.getData().getDataSet().getColors());
    }

    @Test
    public void aClosedTermShowsTheFinalGradeAndTheCertificate() throws Exception {
        marksOfTerm(1, "Prvo polugodište");

        // In term 1 the centre shows the rounded grade 4, and the label pairs grade 4's name with
        // the average 4,10 in brackets; the certificate download becomes visible.
        assertEquals("4", center(view(), R.id.subjects_pie_chart));
        assertEquals(app.getString(R.string.descriptiveGrade4) + "\n(4,10)", label(view(), R.id.descriptiveGeneralFinalGradeTextView));
        assertEquals(View.VISIBLE, view().findViewById(R.id.firstTermCertificateDownload).getVisibility());
    }

    @Test
    public void subjectsAreLabelledByFinalGradeAverageOrAsUnrated() throws Exception {
        marksOfTerm(1, "Prvo polugodište");
        // In the closed term Matematika's average 4,50 is shown with the final grade 5, both as a
        // name in the label and as the chart centre.
        assertEquals(app.getString(R.string.descriptiveGrade5) + "\n(4,50)", label(subject(0), R.id.descriptiveFinalGradeTextView));
        assertEquals("5", center(subject(0), R.id.recycle_chart_subjects));

        marksOfTerm(2, "Drugo polugodište");
        // In term 2 the same subject shows current_average and its average 4,67, while the fifth
        // subject, with no grade, reads unrated and shows "-".
        assertEquals(app.getString(R.string.current_average), label(subject(0), R.id.descriptiveFinalGradeTextView));
        assertEquals("4,67", center(subject(0), R.id.recycle_chart_subjects));
        assertEquals(app.getString(R.string.unrated), label(subject(4), R.id.descriptiveFinalGradeTextView));
        assertEquals("-", center(subject(4), R.id.recycle_chart_subjects));
    }

    @Test
    public void aFinalGradeWithOnlyAnAverageShowsTheCurrentAverage() throws Exception {
        MainActivity main = page(2);
        // This final grade has an Average but no Name or Value, a case the app must still label as
        // current_average.
        RecycleViewSubjectsItem marks = new Gson().fromJson(
                "{\"Subjects\": [{\"SubjectName\": \"Fizika\", \"Marks\": [], \"FinalGrade\": {\"Average\": 3.5}}]}", RecycleViewSubjectsItem.class);

        ((RecyclerView) view().findViewById(R.id.subjects_recycler_view)).setAdapter(new RecycleSubjectsAdapter(marks, main));
        // The adapter set just above replaces the page's own, and settle lets the RecyclerView lay
        // out its single row before subject(0) reads it.
        settle();

        assertEquals(app.getString(R.string.current_average), label(subject(0), R.id.descriptiveFinalGradeTextView));
    }

    @Test
    public void aPupilGradedInWordsSeesTheDescriptiveMarks() throws Exception {
        LoginActivity login = signIn("parent");
        // The second child in the parent's list is the one graded in words; tapping its row
        // selects it before the dashboard opens.
        click(((ViewGroup) login.findViewById(R.id.childrenRecyclerView)).getChildAt(1));
        next(login, HomePreviewActivity.class);
        // MainActivity is started directly with viewpager_position 2, the same page number the
        // other tests pass to page.
        start(MainActivity.class, new android.content.Intent(app, MainActivity.class).putExtra("viewpager_position", 2));

        assertEquals(View.GONE, view().findViewById(R.id.marksView).getVisibility());
        ViewGroup subjects = view().findViewById(R.id.descriptiveSubjectsLinearLayout);
        assertEquals("Srpski jezik", ((TextView) subjects.getChildAt(0)).getText().toString());
        // Each descriptive mark is one TextView after its subject's name, joining text, date and
        // mark type with " | ".
        assertEquals("Piše uredno | 03.03.2026. | Pismeni", ((TextView) subjects.getChildAt(1)).getText().toString());
        assertTrue(((TextView) subjects.getChildAt(2)).getText().toString().equals("Matematika"));
    }
}
