/*
 * Shows the dashboard. It applies the saved locale, sets up the shared header and puts
 * HomePreviewFragment into the container, but only on first creation. Each time the screen
 * resumes, it refreshes the header data and asks the notification API for the selected student's
 * unread count. That count is saved through StaticData and drawn on the notifications card if the
 * card is in the current view tree.
 */
package com.peltetor.eduis;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.peltetor.eduis.fragments.HomePreviewFragment;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.EduISHeader;
import com.peltetor.eduis.views.HomeLinkCard;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dashboard: the header and one card per page of MainActivity, with the unread notifications
 * on the notifications card.
 */
public class HomePreviewActivity extends AppCompatActivity {

    /**
     * Kept as a field so onResume can refresh it after onCreate, and so other code can reach it
     * through getEduISHeader.
     */
    private EduISHeader eduISHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalizationManager localizationManager = new LocalizationManager(HomePreviewActivity.this);
        // Runs before setContentView, so whatever the locale change sets up is already in place
        // when the layout is inflated.
        localizationManager.loadLocale();

        setContentView(R.layout.activity_home_preview);

        eduISHeader = findViewById(R.id.eduISHeader);
        eduISHeader.setActivity(this);
        eduISHeader.setSize(EduISHeader.EduISHeaderSize.MEDIUM);

        // On recreation the fragment manager restores the fragment itself, so replacing it again
        // here would build a second instance; commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.homePreviewContainer, new HomePreviewFragment())
                    .commitNow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate, so coming back from another screen refreshes both
        // the header and the unread count.
        eduISHeader.initData4Header();
        loadUnreadNotifications();
    }

    public EduISHeader getEduISHeader() {
        return eduISHeader;
    }

    /**
     * Asks the API for the unread count, stores it and shows it on the notifications card.
     */
    public void loadUnreadNotifications() {
        RetrofitClient.getInstance(this)
                .getNotificationApi()
                .getNumOfUnreadNotifications(StaticData.getSelectedStudent(this).getStudentId())
                .enqueue(new Callback<Integer>() {
                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                        // A non-200 reply or an empty body counts as zero, so a server error
                        // stores and shows 0 rather than keeping an older count.
                        int count = response.code() == 200 && response.body() != null ? response.body() : 0;
                        StaticData.setUnreadNotifications(getBaseContext(), count);
                        // The card comes from the hosted fragment's views and may not be found, so
                        // the lookup can return null.
                        HomeLinkCard notificationsCard = findViewById(R.id.notifications_link);
                        if (notificationsCard != null) {
                            notificationsCard.setNotifications(count);
                        }
                    }

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {
                        // A network failure only logs, so the stored count and the card keep their
                        // previous values.
                        Log.e("NotificationApi", String.valueOf(t.getMessage()));
                    }
                });
    }
}
