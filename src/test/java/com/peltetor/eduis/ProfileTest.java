/*
 * Checks the profile page: the fields shown for a pupil, and for a parent with two children the
 * left and right arrows that switch the selected child. Each field is read from the view of
 * MainActivity's static FRAGMENT_PROFILE at the time of the call.
 */
package com.peltetor.eduis;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltetor.eduis.utils.StaticData;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class ProfileTest extends AppTest {

    private View view() {
        return MainActivity.FRAGMENT_PROFILE.getView();
    }

    private String field(int id) {
        return ((TextView) view().findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsThePupilAndParents() throws Exception {
        page(6);

        assertEquals("Ana Marković", field(R.id.full_name));
        assertEquals("1234/2020", field(R.id.admission_number));
        assertEquals("12.05.2014.", field(R.id.date_of_birth));
        assertEquals(app.getString(R.string.school_type_primary), field(R.id.school_type));
        assertEquals("Jelena Marković", field(R.id.family_full_name));
        // A pupil account has no further child, so the right arrow is INVISIBLE, keeping its space
        // in the layout.
        assertEquals(View.INVISIBLE, view().findViewById(R.id.right_arrow).getVisibility());
    }

    @Test
    public void theArrowsSwitchBetweenChildren() throws Exception {
        LoginActivity login = signIn("parent");
        click(((ViewGroup) login.findViewById(R.id.childrenRecyclerView)).getChildAt(0));
        next(login, HomePreviewActivity.class);
        start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("viewpager_position", 6));
        // The first child has two parents on record and, being first, shows no left arrow.
        assertEquals(2, ((ViewGroup) view().findViewById(R.id.parentInfoLinearLayout)).getChildCount());
        assertEquals(View.INVISIBLE, view().findViewById(R.id.left_arrow).getVisibility());

        click(view().findViewById(R.id.right_arrow));
        // idleMainLooper advances the main looper's clock by one second and runs what falls due,
        // so delayed work from the switch runs before settle.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();

        // The right arrow moved the selection in StaticData to student 3, the last child, so now
        // only the left arrow shows.
        assertEquals(3, StaticData.getSelectedStudent(app).getStudentId());
        assertEquals("Mila Petrović", field(R.id.full_name));
        // no parents on record for her: none of her brother's are shown
        assertEquals(0, ((ViewGroup) view().findViewById(R.id.parentInfoLinearLayout)).getChildCount());
        assertEquals(View.VISIBLE, view().findViewById(R.id.left_arrow).getVisibility());
        assertEquals(View.INVISIBLE, view().findViewById(R.id.right_arrow).getVisibility());
    }
}
