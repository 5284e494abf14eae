/*
 * Drives the links and settings pages of MainActivity through their views, as a user would tap
 * them, and checks what the app starts in reply. For the digital content link the reply is a
 * browser intent. For a language change it is an intent with FLAG_ACTIVITY_CLEAR_TOP, which the
 * test then runs through LoginActivity to HomePreviewActivity to see the new language. A third
 * test calls LocalizationManager directly and checks the language code it gives for several
 * locales.
 */
package com.peltetor.eduis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peltetor.eduis.fragments.SettingsFragment;
import com.peltetor.eduis.utils.LocalizationManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LinksAndSettingsTest extends AppTest {

    @Test
    public void theDigitalContentLinkOpensTheUrlFromTheApi() throws Exception {
        // The links view is read through MainActivity's static FRAGMENT_LINK once page(7) has
        // returned, so that fragment must already have its view by then.
        MainActivity main = page(7);
        View links = MainActivity.FRAGMENT_LINK.getView();
        assertEquals(View.VISIBLE, links.findViewById(R.id.office365UrlLink).getVisibility());

        click(links.findViewById(R.id.id_digital_content).findViewById(R.id.linkTextView));

        // getNextStartedActivity takes the oldest intent main has started and not yet handed out,
        // so the browser intent is expected to be that one.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://digitalni-sadrzaji.example.org/biblioteka", browser.getDataString());
    }

    @Test
    public void settingsChangeTheTermAndTheLanguageWhichRestartsTheApp() throws Exception {
        // a reload that reaches the page before it has a view changes nothing
        new SettingsFragment().loadData();
        MainActivity main = page(8);
        View settings = MainActivity.FRAGMENT_SETTINGS.getView();
        // Before any change the page shows the school year, Serbian Cyrillic as the language and
        // version 1.0.
        assertEquals("2025/2026", ((TextView) settings.findViewById(R.id.selectedSchoolYearTextView)).getText().toString());
        assertEquals(app.getString(R.string.serbian_cyrl), ((TextView) settings.findViewById(R.id.selectedLanguageTextView)).getText().toString());
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.versionValueTextView)).getText().toString());

        click(settings.findViewById(R.id.arrowDownTermTextView));
        // Tapping the first radio button of the newest dialog's termsRadioGroup picks the first
        // term, which the page then names on selectedTermTextView.
        click(((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.termsRadioGroup)).getChildAt(0));
        assertEquals("Prvo polugodište", ((TextView) settings.findViewById(R.id.selectedTermTextView)).getText().toString());

        click(settings.findViewById(R.id.selectedLanguageTextView));
        Dialog languages = ShadowDialog.getLatestDialog();
        click(languages.findViewById(R.id.enRadioButton));

        // Only the CLEAR_TOP bit of the restart intent is checked; the test then starts
        // LoginActivity with that same intent to follow the restart through to the dashboard.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        LoginActivity login = start(LoginActivity.class, restart);
        HomePreviewActivity dashboard = next(login, HomePreviewActivity.class);
        // "Home" on the dashboard shows that the restarted app now uses the English strings.
        assertEquals("Home", ((TextView) dashboard.findViewById(R.id.iconHomeLinkTextView)).getText().toString());
    }

    @Test
    public void theLanguageCodeFollowsLanguageAndScript() throws Exception {
        MainActivity main = page(8);
        LocalizationManager localization = new LocalizationManager(main);
        // The app starts in Serbian Cyrillic, which gives 3; English gives 1, Serbian in Latin
        // script gives 2, and German with an empty script gives 3 again.
        assertEquals(3, localization.getLanguageEnum());

        localization.setLocale("en", "US", null);
        assertEquals(1, localization.getLanguageEnum());
        localization.setLocale("sr", "BA", "Latn");
        assertEquals(2, localization.getLanguageEnum());
        // setLocale also changes the strings the application returns, so sign_in now comes in
        // Latin script.
        assertEquals("Prijava", app.getString(R.string.sign_in));
        localization.setLocale("de", "DE", "");
        assertEquals(3, localization.getLanguageEnum());
    }
}
