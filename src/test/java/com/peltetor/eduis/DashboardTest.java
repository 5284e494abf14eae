/*
 * Covers the dashboard and the navigation around it. That includes the link cards and the unread
 * badge, the header dialog that switches child and term and signs out, and the bottom menu in
 * MainActivity. It also covers the token refresh on resume, which depends on token age and
 * connectivity, and leaving pages before their answers arrive. Sessions start through
 * AppTest.signIn with either the pupil or the parent account; the parent must first pick a child
 * from the list on the sign-in screen. Several tests read StaticData and the shared preferences
 * after acting on the UI, because the app keeps the selected student and the token there.
 */
package com.peltetor.eduis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.peltetor.eduis.utils.SharedPreferenceManager;
import com.peltetor.eduis.utils.SharedPreferencesKeys;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.HomeLinkCard;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class DashboardTest extends AppTest {

    /**
     * Walks the view tree depth first and collects cards in layout order. It does not descend into
     * a card once found. Later tests rely on that order: index 3 opens page 3 and index 8 opens
     * the settings page.
     */
    private static List<HomeLinkCard> cards(View view, List<HomeLinkCard> found) {
        if (view instanceof HomeLinkCard) {
            found.add((HomeLinkCard) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    @Test
    public void aCardOpensItsPageAndTheBadgeShowsTheUnreadCount() throws Exception {
        HomePreviewActivity dashboard = next(signIn("pupil"), HomePreviewActivity.class);
        List<HomeLinkCard> cards = cards(dashboard.findViewById(R.id.homePreviewContainer), new ArrayList<>());
        assertEquals(9, cards.size());
        for (HomeLinkCard card : cards) {
            View body = card.findViewById(R.id.homeCardLinkConstraintLayout);
            TextView label = card.findViewById(R.id.iconHomeLinkTextView);
            // The label must be tall enough for its laid-out text plus top padding, meaning no
            // line is clipped.
            assertTrue(label.getHeight() >= label.getLayout().getHeight() + label.getTotalPaddingTop());
            // The label's container must end above the card body's bottom padding.
            assertTrue(((View) label.getParent()).getBottom() <= body.getHeight() - body.getPaddingBottom());
        }
        HomeLinkCard notifications = dashboard.findViewById(R.id.notifications_link);
        assertEquals("3", ((TextView) notifications.findViewById(R.id.notificationTextView)).getText().toString());

        click(cards.get(3).findViewById(R.id.homeCardLinkConstraintLayout));

        MainActivity main = next(dashboard, MainActivity.class);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        // When the page opens from a card, the unread-notifications bar is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.unreadNotificationsLinearLayout).getVisibility());
    }

    @Test
    public void theHeaderDialogSwitchesChildAndTermAndReloads() throws Exception {
        LoginActivity login = signIn("parent");
        // The parent account has to pick a child on the sign-in screen before the dashboard
        // starts.
        click(((ViewGroup) login.findViewById(R.id.childrenRecyclerView)).getChildAt(0));
        HomePreviewActivity dashboard = next(login, HomePreviewActivity.class);

        click(dashboard.findViewById(R.id.eduISHeader));
        Dialog header = ShadowDialog.getLatestDialog();
        assertEquals("Dragan Petrović", ((TextView) header.findViewById(R.id.firstAndLastNameTextView)).getText().toString());
        LinearLayout children = header.findViewById(R.id.studentListLinearLayout);
        assertEquals(2, children.getChildCount());
        // Choosing the second child in the dialog changes the selected student to id 3, and the
        // dashboard header updates without being reopened.
        click(children.getChildAt(1));

        assertEquals(3, StaticData.getSelectedStudent(app).getStudentId());
        assertEquals("Mila Petrović", text(dashboard, R.id.headerNameTextView));

        click(dashboard.findViewById(R.id.eduISHeader));
        header = ShadowDialog.getLatestDialog();
        click(header.findViewById(R.id.selectedTermTextView));
        Dialog terms = ShadowDialog.getLatestDialog();
        RadioGroup termButtons = terms.findViewById(R.id.termsRadioGroup);
        assertEquals(2, termButtons.getChildCount());
        // Choosing the first term updates StaticData, the dashboard's school-year line and the
        // term text in the header dialog that is still open.
        click(termButtons.getChildAt(0));

        assertEquals("Prvo polugodište", StaticData.getSelectedStudent(app).getTerm().getName());
        assertEquals("2025/2026 | Prvo polugodište", text(dashboard, R.id.headerSchoolYearTextView));
        assertEquals("Prvo polugodište", ((TextView) header.findViewById(R.id.selectedTermTextView)).getText().toString());
    }

    @Test
    public void afterBackTheDashboardShowsTheChildPickedOnAPage() throws Exception {
        LoginActivity login = signIn("parent");
        click(((ViewGroup) login.findViewById(R.id.childrenRecyclerView)).getChildAt(0));
        HomePreviewActivity dashboard = next(login, HomePreviewActivity.class);
        // Card 8 opens MainActivity on the settings page, whose fragment has its own header and
        // header dialog.
        click(cards(dashboard.findViewById(R.id.homePreviewContainer), new ArrayList<>()).get(8).findViewById(R.id.homeCardLinkConstraintLayout));
        MainActivity main = next(dashboard, MainActivity.class);

        click(MainActivity.FRAGMENT_SETTINGS.getView().findViewById(R.id.eduISHeader));
        click(((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.studentListLinearLayout)).getChildAt(1));
        // Back destroys the page activity and restarts the dashboard, which must then show the
        // child picked on the page.
        back(main, dashboard);

        assertEquals("Mila Petrović", text(dashboard, R.id.headerNameTextView));
    }

    @Test
    public void signingOutClearsTheSessionAndReturnsToSignIn() throws Exception {
        HomePreviewActivity dashboard = next(signIn("pupil"), HomePreviewActivity.class);
        click(dashboard.findViewById(R.id.eduISHeader));

        click(ShadowDialog.getLatestDialog().findViewById(R.id.signOutTextView));

        // The sign-in screen is started through the application context, so the intent is read
        // from the application's shadow, not the activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertNull(StaticData.getSelectedStudent(app));
        assertEquals("\"\"", SharedPreferenceManager.getObject(app, SharedPreferencesKeys.TOKEN.getValue()));
    }

    @Test
    public void theMenuArrowExpandsTheMenuAndAButtonOpensItsPage() throws Exception {
        next(signIn("pupil"), HomePreviewActivity.class);
        // An intent with no page extra leaves the collapsed menu, with the first grid hidden.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        assertEquals(View.GONE, main.findViewById(R.id.bottom_grid).getVisibility());

        click(main.findViewById(R.id.icon_up_down));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_grid2).getVisibility());
        click(main.findViewById(R.id.nav_settings));

        // The settings button opens page 8, the same page card 8 opens.
        assertEquals(8, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        click(main.findViewById(R.id.welcome_dash_nav));
        assertEquals(HomePreviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Saves a token time of now minus the given age, opens MainActivity, then compares the stored
     * time with the saved one. The stored value is read back as a string, so the comparison uses
     * the string form of the saved long. Any change means the token was refreshed on resume.
     */
    private String tokenTimeAfterResumeWithTokenAged(long ageMillis) throws Exception {
        next(signIn("pupil"), HomePreviewActivity.class);
        String tokenTime = String.valueOf(System.currentTimeMillis() - ageMillis);
        SharedPreferenceManager.save(app, SharedPreferencesKeys.TOKEN_TIME.getValue(), Long.parseLong(tokenTime));

        start(MainActivity.class, new Intent(app, MainActivity.class));

        return SharedPreferenceManager.getObject(app, SharedPreferencesKeys.TOKEN_TIME.getValue()).equals(tokenTime) ? "kept" : "refreshed";
    }

    @Test
    public void aTokenOlderThanFiftyMinutesIsRefreshedOnResume() throws Exception {
        // 3,000,001 ms is 50 minutes and 1 ms, just past the limit.
        assertEquals("refreshed", tokenTimeAfterResumeWithTokenAged(3_000_001L));
    }

    @Test
    public void aRecentTokenIsKept() throws Exception {
        // 2,900,000 ms is 48 minutes 20 seconds, which is under the limit.
        assertEquals("kept", tokenTimeAfterResumeWithTokenAged(2_900_000L));
    }

    @Test
    public void offlineAnOldTokenWaitsWithTheNoInternetToast() throws Exception {
        next(signIn("pupil"), HomePreviewActivity.class);
        // A token time of 0 is as old as a token can be. With no active network, the refresh is
        // held back: a toast appears and the time stays "0".
        SharedPreferenceManager.save(app, SharedPreferencesKeys.TOKEN_TIME.getValue(), 0L);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        start(MainActivity.class, new Intent(app, MainActivity.class));

        assertEquals(app.getString(R.string.noInternetConnection), ShadowToast.getTextOfLatestToast());
        assertEquals("0", SharedPreferenceManager.getObject(app, SharedPreferencesKeys.TOKEN_TIME.getValue()));
    }

    @Test
    public void leavingPagesBeforeTheirAnswersArriveCrashesNothing() throws Exception {
        next(signIn("pupil"), HomePreviewActivity.class);
        // Each page is left twice. The first time, its answers arrive after the activity is
        // destroyed. The second time, its calls are cancelled, so failures arrive after the
        // destroy instead.
        for (int page : new int[]{1, 4, 7}) {
            leaveBeforeAnswers(page, false);
            leaveBeforeAnswers(page, true);
        }
        // The last round leaves a page whose requests get error answers.
        selectAnotherPupil();
        leaveBeforeAnswers(1, false);
    }
}
