/*
 * Checks sign-in from LoginActivity. A pupil goes straight to the dashboard, while a parent first
 * picks a child from a list. The launcher needs a tap on its first run and none on the next. Three
 * failures (no network, an account the API refuses, a failed account load) leave the user on
 * LoginActivity with a toast and no started activity. The dashboard header is read to see which
 * student was chosen.
 */
package com.peltetor.eduis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.eduis.utils.StaticData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    @Test
    public void pupilSignsInAndSeesTheDashboard() throws Exception {
        HomePreviewActivity dashboard = next(signIn("pupil"), HomePreviewActivity.class);
        assertEquals("Ana Marković", text(dashboard, R.id.headerNameTextView));
        assertEquals("VI-2, OŠ \"Sveti Sava\"", text(dashboard, R.id.headerClassTextView));
        // The header joins school year and term with " | "; the term is the second one.
        assertEquals("2025/2026 | Drugo polugodište", text(dashboard, R.id.headerSchoolYearTextView));
    }

    @Test
    public void parentPicksAChildAndSeesTheDashboardForIt() throws Exception {
        LoginActivity login = signIn("parent");
        RecyclerView children = login.findViewById(R.id.childrenRecyclerView);
        // Two children are listed and the sign-in button is hidden, so a parent goes on by tapping
        // a child.
        assertEquals(2, children.getChildCount());
        assertEquals(View.GONE, login.findViewById(R.id.signInButton).getVisibility());
        View mila = children.getChildAt(1);
        assertEquals("Mila", ((TextView) mila.findViewById(R.id.firstNameTextView)).getText().toString());

        click(mila);

        HomePreviewActivity dashboard = next(login, HomePreviewActivity.class);
        assertEquals("Mila Petrović", text(dashboard, R.id.headerNameTextView));
    }

    @Test
    public void theLauncherWaitsForATapFirstAndThenSignsInWithoutOne() throws Exception {
        LoginActivity first = launch("pupil");
        // On the first launch the sign-in button shows and nothing starts until it is tapped.
        assertEquals(View.VISIBLE, first.findViewById(R.id.signInButton).getVisibility());
        assertNull(shadowOf(first).getNextStartedActivity());
        click(first.findViewById(R.id.signInButton));
        next(first, HomePreviewActivity.class);

        // A second launch for the same account reaches the dashboard without any tap.
        HomePreviewActivity dashboard = next(launch("pupil"), HomePreviewActivity.class);

        assertEquals("Ana Marković", text(dashboard, R.id.headerNameTextView));
    }

    @Test
    public void withoutNetworkTheNoInternetToastShows() {
        // With no active network, sign-in stops at the connectivity check with the no-internet
        // toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        LoginActivity login = signIn("pupil");

        assertEquals(app.getString(R.string.noInternetConnection), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anAccountTheApiRefusesGetsTheLoginError() {
        // "nobody" is a user name the API does not accept.
        LoginActivity login = signIn("nobody");

        assertEquals(app.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The progress bar is hidden again after the failure, so the user can retry.
        assertEquals(View.GONE, login.findViewById(R.id.signInProgressBar).getVisibility());
    }

    @Test
    public void aFailedAccountLoadShowsTheLoginErrorAndSignsOut() {
        // With the API stopped, sign-in ends with the login error, and getAccount then returns
        // null, so no account is left stored.
        stopApi();

        LoginActivity login = signIn("pupil");

        assertEquals(app.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(StaticData.getAccount(app));
        assertEquals(View.GONE, login.findViewById(R.id.signInProgressBar).getVisibility());
    }
}
