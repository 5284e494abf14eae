/*
 * Hosts the app's main tabbed screen, where a ViewPager shows nine fragments and a custom
 * navigation menu switches between them and highlights the active tab. The fragment list, pager,
 * adapter and current selection are static, so static helpers such as reloadData and
 * selectFragment can act on the pager from outside the activity. onCreate builds two lookup maps
 * from nav button ids to fragments and from fragments to their label and icon ids, then attaches
 * the pager and the click handlers, and that order matters because both depend on the maps. It
 * also keeps an unread notification badge in sync with a count fetched over Retrofit, re-runs a
 * silent sign-in when the stored token time is old, and shows a toast when a download finishes.
 */
package com.peltetor.eduis;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.peltetor.eduis.fragments.AbsenceFragment;
import com.peltetor.eduis.fragments.CalendarFragment;
import com.peltetor.eduis.fragments.EduISFragment;
import com.peltetor.eduis.fragments.HomeFragment;
import com.peltetor.eduis.fragments.LinkFragment;
import com.peltetor.eduis.fragments.MarksFragment;
import com.peltetor.eduis.fragments.NotificationFragment;
import com.peltetor.eduis.fragments.ProfileFragment;
import com.peltetor.eduis.fragments.ScheduleFragment;
import com.peltetor.eduis.fragments.SettingsFragment;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.AuthenticationManager;
import com.peltetor.eduis.utils.FontManager;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.SharedPreferenceManager;
import com.peltetor.eduis.utils.SharedPreferencesKeys;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.utils.ViewPageAdapter;
import com.peltetor.eduis.views.HomeLinkCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * main layout for the subjects, the notification, calendar etc...
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The order of this list is the pager's page order, so a fragment's index here is its page
     * position and the value stored in SELECTED_FRAGMENT_POSITION.
     */
    private static List<Fragment> fragmentList = new ArrayList<>();

    /*
     * viewpager is where we load all the fragments
     */
    private static ViewPager viewPager;

    /**
     * Static like the pager, so selectFragment can refresh it without an activity instance; each
     * new MainActivity replaces it in initPager.
     */
    private static ViewPageAdapter viewPageAdapter;

    /**
     * The fragment instances are created once per class load and shared by every MainActivity
     * instance through the static list.
     */
    public static final Fragment FRAGMENT_HOME = new HomeFragment();
    public static final Fragment FRAGMENT_NOTIFICATION = new NotificationFragment();
    public static final Fragment FRAGMENT_SUBJECT = new MarksFragment();
    public static final Fragment FRAGMENT_ABSENCE = new AbsenceFragment();
    public static final Fragment FRAGMENT_SCHEDULE = new ScheduleFragment();
    public static final Fragment FRAGMENT_CALENDAR = new CalendarFragment();
    public static final Fragment FRAGMENT_PROFILE = new ProfileFragment();
    public static final Fragment FRAGMENT_LINK = new LinkFragment();
    public static final Fragment FRAGMENT_SETTINGS = new SettingsFragment();

    /**
     * Badge container and its count text, shown or hidden by setUnreadNotifications.
     */
    private LinearLayout unreadNotificationsLinearLayout;
    private TextView unreadNotificationsTextView;

    /**
     * Tracks the highlighted tab so onPageSelected can reset its colour before highlighting the
     * new one; initFragments starts it at FRAGMENT_HOME.
     */
    public static Fragment SELECTED_FRAGMENT;

    /**
     * Read by reloadData to pick which pages to refresh.
     */
    public static int SELECTED_FRAGMENT_POSITION;

    static {
        fragmentList.add(FRAGMENT_HOME);
        fragmentList.add(FRAGMENT_NOTIFICATION);
        fragmentList.add(FRAGMENT_SUBJECT);
        fragmentList.add(FRAGMENT_ABSENCE);
        fragmentList.add(FRAGMENT_SCHEDULE);
        fragmentList.add(FRAGMENT_CALENDAR);
        fragmentList.add(FRAGMENT_PROFILE);
        fragmentList.add(FRAGMENT_LINK);
        fragmentList.add(FRAGMENT_SETTINGS);
    }

    /**
     * Maps each nav button view id to the fragment it opens.
     */
    private Map<Integer, Fragment> navigationMap = new HashMap<>();
    /**
     * Maps each fragment to the ids of its label text view (first) and icon view (second) for
     * recolouring.
     */
    private Map<Fragment, Pair<Integer, Integer>> fragmentButtonMap = new HashMap<>();

    private LinearLayout layout_navigation_menu;
    private LinearLayout welcome_dash_menu_icon;

    /**
     * Arrow icon that expands and collapses the two lower rows of the menu.
     */
    private TextView upAndDown;

    //used to ask for permissions
    private ActivityResultLauncher<String> requestPermissionLauncher;

    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver onDownloadComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalizationManager localizationManager = new LocalizationManager(MainActivity.this);
        // The locale is applied before setContentView so the layout inflates with the chosen
        // language's strings.
        localizationManager.loadLocale();

        setContentView(R.layout.activity_main);

        layout_navigation_menu = findViewById(R.id.layout_navigation_menu);
        unreadNotificationsLinearLayout = findViewById(R.id.unreadNotificationsLinearLayout);
        unreadNotificationsTextView = findViewById(R.id.unreadNotificationsTextView);
        // The badge views must be looked up first because setUnreadNotifications writes to them
        // directly.
        setUnreadNotifications();

        Bundle extras = getIntent().getExtras();

        // initFragments fills the maps that the pager listener and the menu colouring read, so it
        // has to run before initPager and initNavigationMenu.
        initFragments();
        initPager();
        initNavigationMenu();

        if (extras != null) {
            // Runs after the page listener is attached, so jumping to the requested page also
            // recolours its tab; a missing key falls back to page 0, Home.
            int viewPagerPosition = extras.getInt("viewpager_position", 0);
            viewPager.setCurrentItem(viewPagerPosition);
        }

        // Registered during onCreate because the activity result API requires registration before
        // the activity is started; a denied permission shows nothing.
        requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {

            if (isGranted) {
                Toast.makeText(MainActivity.this, R.string.privilegesGranted, Toast.LENGTH_SHORT).show();
            }
        });

        //after a file is downloaded
        onDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Toast.makeText(MainActivity.this, R.string.downloadCompleted, Toast.LENGTH_SHORT).show();
            }
        };

        //used for downloads
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    //public method to launch permission form methods outside
    public ActivityResultLauncher<String> getRequestPermissionLauncher() {
        return requestPermissionLauncher;
    }

    @Override
    protected void onResume() {
        super.onResume();

        LocalizationManager localizationManager = new LocalizationManager(MainActivity.this);
        localizationManager.loadLocale();

        // The stored token time must parse as a long in milliseconds. With 3000000 ms (50 minutes)
        // added, a token saved at 1,000,000 triggers a silent sign-in once the clock reaches
        // 4,000,000 or later.
        long tokenTime = Long.parseLong(SharedPreferenceManager.getObject(this, SharedPreferencesKeys.TOKEN_TIME.getValue()));
        long date = System.currentTimeMillis();

        // sign in again once the token is 50 minutes old
        if (date >= tokenTime + 3000000){
            new AuthenticationManager(getApplicationContext()).silientSignIn(true, false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //make all tabs clickable again
        HomeLinkCard.CAN_CLICK = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //registered in onCreate
        unregisterReceiver(onDownloadComplete);
        //let go of this activity's pager, unless a newer activity has already set its own
        if (viewPager == findViewById(R.id.view_pager)) {
            // The static pager would otherwise keep pointing at this destroyed activity's view.
            viewPager = null;
        }
    }

    /*
     * set the red circle with the unread notifications
     */
    public void setUnreadNotifications(){
        Integer numOfUnreadNotifications = StaticData.getUnreadNotifications(this);
        // A null or non-positive count hides the badge; for example, 3 sets the text to "3" and
        // shows it.
        if (numOfUnreadNotifications != null && numOfUnreadNotifications > 0){
            unreadNotificationsTextView.setText(numOfUnreadNotifications + "");
            unreadNotificationsLinearLayout.setVisibility(View.VISIBLE);
        } else {
            unreadNotificationsLinearLayout.setVisibility(View.GONE);
        }
    }

    /*
     * get all unread notifications
     */
    public void loadUnreadNotifications(){
        // Asynchronous: the count is stored through StaticData and the badge redrawn only when the
        // response arrives.
        RetrofitClient
                .getInstance(this)
                .getNotificationApi()
                .getNumOfUnreadNotifications(StaticData.getSelectedStudent(this).getStudentId())
                .enqueue(new Callback<Integer>() {
                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                        // Only an HTTP 200 with a positive body is kept; any other response resets
                        // the stored count to 0, which hides the badge.
                        if(response.code() == 200 && response.body() != null && response.body() > 0){
                            StaticData.setUnreadNotifications(getBaseContext(), response.body());
                        } else {
                            StaticData.setUnreadNotifications(getBaseContext(), 0);
                        }

                        setUnreadNotifications();
                    }

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {
                        // A failed request only logs, leaving the stored count and the badge as
                        // they were.
                        Log.e("NotificationApi", String.valueOf(t.getMessage()));
                    }
                });
    }

    private void initFragments() {

        initFragment(FRAGMENT_HOME, R.id.nav_home, R.id.text_icon_home, R.id.icon_home);
        initFragment(FRAGMENT_NOTIFICATION, R.id.nav_notification, R.id.text_icon_notification, R.id.icon_notification);
        initFragment(FRAGMENT_SUBJECT, R.id.nav_subjects, R.id.text_icon_subjects, R.id.icon_subjects);
        initFragment(FRAGMENT_ABSENCE, R.id.nav_absence, R.id.text_icon_absence, R.id.icon_absence);
        initFragment(FRAGMENT_SCHEDULE, R.id.nav_schedule, R.id.text_icon_schedule, R.id.icon_schedule);
        initFragment(FRAGMENT_CALENDAR, R.id.nav_calendar, R.id.text_icon_calendar, R.id.icon_calendar);
        // The profile tab uses the cardboard label and icon ids.
        initFragment(FRAGMENT_PROFILE, R.id.nav_profile, R.id.text_icon_cardboard, R.id.icon_cardboard);
        initFragment(FRAGMENT_LINK, R.id.nav_links, R.id.text_icon_links, R.id.icon_links);
        initFragment(FRAGMENT_SETTINGS, R.id.nav_settings, R.id.text_icon_settings, R.id.icon_settings);

        // Home is highlighted and selected by hand because the pager opens on page 0, and
        // onPageSelected would not recolour it.
        setNavigationMenuItemColor(FRAGMENT_HOME, R.color.primaryViolet);
        SELECTED_FRAGMENT = FRAGMENT_HOME;
    }

    private void initPager() {

        viewPager = findViewById(R.id.view_pager);
        // The adapter receives the shared static list, so pager positions match fragmentList
        // indexes.
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), ViewPageAdapter.POSITION_NONE, fragmentList);
        viewPager.setAdapter(viewPageAdapter);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                if (SELECTED_FRAGMENT != null) {
                    // The previous tab is set back to the normal text colour before the new one is
                    // highlighted. For example, moving from page 0 to 2 greys Home, turns Marks
                    // violet and stores position 2.
                    setNavigationMenuItemColor(SELECTED_FRAGMENT, R.color.primaryTextColor);
                }
                setNavigationMenuItemColor(fragmentList.get(i), R.color.primaryViolet);
                SELECTED_FRAGMENT = fragmentList.get(i);
                SELECTED_FRAGMENT_POSITION = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void initFragment(Fragment f, int nav_bar_id, int textIcon, int icon) {
        navigationMap.put(nav_bar_id, f);
        // Registering the same fragment or nav id again would overwrite its earlier entry.
        fragmentButtonMap.put(f, new Pair<>(textIcon, icon));
    }

    private void initNavigationMenu() {

        FontManager.markAsIconContainer(findViewById(R.id.icon_welcome_dash));
        FontManager.markAsIconContainer(findViewById(R.id.icon_home));
        FontManager.markAsIconContainer(findViewById(R.id.icon_schedule));
        FontManager.markAsIconContainer(findViewById(R.id.icon_links));
        FontManager.markAsIconContainer(findViewById(R.id.icon_calendar));
        FontManager.markAsIconContainer(findViewById(R.id.icon_subjects));
        FontManager.markAsIconContainer(findViewById(R.id.icon_absence));
        FontManager.markAsIconContainer(findViewById(R.id.icon_cardboard));
        FontManager.markAsIconContainer(findViewById(R.id.icon_settings));
        FontManager.markAsIconContainer(findViewById(R.id.icon_up_down));
        FontManager.markAsIconContainer(findViewById(R.id.icon_notification));

        // The two lower menu rows start collapsed; the arrow icon toggles them.
        findViewById(R.id.bottom_grid).setVisibility(View.GONE);
        findViewById(R.id.bottom_grid2).setVisibility(View.GONE);

        upAndDown = findViewById(R.id.icon_up_down);

        upAndDown.setOnClickListener(v -> {
            if (findViewById(R.id.bottom_grid).getVisibility() == View.VISIBLE){
                // The transition is started before the visibility changes so the layout animates
                // the expand or collapse.
                TransitionManager.beginDelayedTransition(layout_navigation_menu);
                findViewById(R.id.bottom_grid).setVisibility(View.GONE);
                findViewById(R.id.bottom_grid2).setVisibility(View.GONE);

                // The arrow gets a 330 ms rotation that matches the direction of the toggle.
                RotateAnimation rotate = (RotateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_animation_up);
                rotate.setDuration(330);
                upAndDown.startAnimation(rotate);
            } else {
                TransitionManager.beginDelayedTransition(layout_navigation_menu);
                findViewById(R.id.bottom_grid).setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_grid2).setVisibility(View.VISIBLE);

                RotateAnimation rotate = (RotateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_animation_down);
                rotate.setDuration(330);
                upAndDown.startAnimation(rotate);
            }
        });

        welcome_dash_menu_icon = findViewById(R.id.welcome_dash_nav);
        welcome_dash_menu_icon.setOnClickListener(v -> {
            Intent intent = new Intent(this, HomePreviewActivity.class);
            startActivity(intent);
            // This activity is finished after HomePreviewActivity is started, so it is closed
            // rather than left underneath.
            finish();
        });

        // Iteration order of the HashMap does not matter, because each button is wired on its own.
        for (final int key : navigationMap.keySet()) {

            findViewById(key).setOnClickListener(view -> {

                Fragment selectedFragment = navigationMap.get(key);
                // The tapped fragment's list index is its page number; setCurrentItem then fires
                // onPageSelected, which updates the highlight.
                int position = fragmentList.indexOf(selectedFragment);
                viewPager.setCurrentItem(position);
            });
        }
    }


    /**
     * The fragment must be one registered by initFragment, because its label and icon ids are
     * looked up in fragmentButtonMap. The same colour is applied to both text views.
     */
    public void setNavigationMenuItemColor(Fragment selectedFragment, int color) {
        Pair<Integer, Integer> buttons = fragmentButtonMap.get(selectedFragment);
        TextView textView = findViewById(buttons.first);
        TextView iconView = findViewById(buttons.second);
        textView.setTextColor(getResources().getColor(color, getTheme()));
        iconView.setTextColor(getResources().getColor(color, getTheme()));

    }

    /*
     * reload data in the visible fragment and its neighbours
     */
    public static void reloadData(Activity activity) {
        // On the preview screen only the header data and the unread count are refreshed.
        if (activity != null && activity instanceof HomePreviewActivity){
            final HomePreviewActivity homePreviewActivity = ((HomePreviewActivity) activity);
            homePreviewActivity.getEduISHeader().initData4Header();
            homePreviewActivity.loadUnreadNotifications();
        } else if (fragmentList != null && fragmentList.size() > 0) {
            // Refreshes the selected page and its neighbours, clamped to the list bounds. With
            // nine fragments, position 0 gives the range 0 to 1, position 4 gives 3 to 5 and
            // position 8 gives 7 to 8.
            int start = SELECTED_FRAGMENT_POSITION - 1;
            if (SELECTED_FRAGMENT_POSITION - 1 < 0) {
                start = 0;
            }

            int end = SELECTED_FRAGMENT_POSITION + 1;
            if (SELECTED_FRAGMENT_POSITION + 1 >= fragmentList.size()) {
                end = SELECTED_FRAGMENT_POSITION;
            }

            for (int i = start; i <= end; i++) {
                Fragment fragment = fragmentList.get(i);
                // Only EduISFragment pages are reloaded. In this branch the activity passed in has
                // to be a MainActivity for the cast below, and the unread count is requested once
                // for each reloaded page.
                if (fragment instanceof EduISFragment) {
                    EduISFragment eduISFragment = (EduISFragment) fragment;
                    eduISFragment.loadData();
                    ((MainActivity)activity).loadUnreadNotifications();
                }
            }
        }
    }

    public static void selectFragment(Fragment fragment){
        // Works through the static pager, so a MainActivity must have run initPager and still be
        // alive. The adapter is notified after the page switch.
        viewPager.setCurrentItem(fragmentList.indexOf(fragment));
        viewPageAdapter.notifyDataSetChanged();
    }

    public LinearLayout getLayoutNavigationMenu() {
        // Gives callers outside the activity the menu container that the expand and collapse
        // transitions animate.
        return layout_navigation_menu;
    }
}
