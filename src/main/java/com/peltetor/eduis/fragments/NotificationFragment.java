/*
 * Shows the selected student's notifications as an endlessly scrolling list, fetched page by page
 * with Retrofit. loadData starts over: it puts in a fresh empty adapter, resets the shared page
 * counter to 1 and requests page 1. Scrolling down until the bottom progress bar appears on screen
 * calls loadMore, which requests the next page and appends it. Each response is matched against
 * the adapter that was current when it was requested, so pages from before a refresh are dropped.
 * An empty page or a non-200 status hides the progress bar, and if the list is still empty the
 * "none" text shows.
 */
package com.peltetor.eduis.fragments;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltetor.eduis.MainActivity;
import com.peltetor.eduis.R;
import com.peltetor.eduis.adapters.NotificationsAdapter;
import com.peltetor.eduis.beans.notification.Notification;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.AlertDialogWrapper;
import com.peltetor.eduis.utils.LoadingDataSingleton;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.EduISHeader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends Fragment implements EduISFragment {

    /**
     * Page number sent with each request: 1 after loadData, then one higher for each loadMore. It
     * is static, so every instance of this fragment shares one counter.
     */
    public static int INITIAL_SIZE = 1;

    /**
     * True from loadMore until its response or failure is handled, so the scroll listener doesn't
     * start another page while one is in flight.
     */
    private boolean isLoading = false;

    private RecyclerView notificationsRecyclerView;
    private EduISHeader eduISHeader;
    private ProgressBar loadingMoreProgressBar;
    private TextView nemaAktivnihObavjestenjaTextView;
    private NestedScrollView nestedScrollView;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Screen height in pixels, set at the end of onCreateView and read only by isVisible.
     */
    private int displayHeight;
    private AlertDialog alertDialog;
    private AlertDialogWrapper loadingDataAlertDialogWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Check if view is visible by user or not
     *
     * @param view View to check
     * @return True if it is visible to user, otherwise false
     */
    public boolean isVisible(View view) {
        boolean result = false;
        if (view != null && view.isShown()) {
            int[] loadingMoreProgressBarLocation = {0, 0};
            view.getLocationOnScreen(loadingMoreProgressBarLocation);
            // The bottom navigation menu covers the lower part of the screen, so its height is
            // taken off the visible area.
            int navMenuHeight = ((MainActivity) getActivity()).getLayoutNavigationMenu().getHeight();
            // Visible when the bar's top edge, minus one bar height, lies above the menu. Example:
            // displayHeight 2000 and menu 150 give a limit of 1850; a 40px bar at y 1880 gives
            // 1840, which counts as visible, while at y 1900 it gives 1860, which does not.
            if(((loadingMoreProgressBarLocation[1] - loadingMoreProgressBar.getHeight()) < (displayHeight-navMenuHeight))) {
                result = true;
            }
        }
        return result;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_notification,
                container,
                false);
        // EduISHeader
        eduISHeader = rootView.findViewById(R.id.eduISHeader);
        eduISHeader.setActivity(getActivity());
        eduISHeader.setSize(EduISHeader.EduISHeaderSize.SMALL);

        alertDialog = new AlertDialog.Builder(getContext()).create();

        nemaAktivnihObavjestenjaTextView = rootView.findViewById(R.id.nemaAktivnihObavjestenjaTextView);

        nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
        loadingMoreProgressBar = rootView.findViewById(R.id.loadingMoreProgressBar);
        // Endless scrolling: a new page loads only when no page load is running, the scroll isn't
        // upward and the progress bar at the end of the list is on screen.
        nestedScrollView.setOnScrollChangeListener((View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
            //code to fetch more data for endless scrolling
            if (this.isLoading == false) {
                if (scrollY >= oldScrollY) {
                    if (isVisible(loadingMoreProgressBar)) {
                            loadMore();
                    }
                }
            }
        });

        // Notifications recyclerView
        notificationsRecyclerView = rootView.findViewById(R.id.notificationsRecyclerView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        notificationsRecyclerView.setLayoutManager(mLayoutManager);
        notificationsRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Placeholder adapter; loadData on the next line puts in its own fresh one straight away.
        notificationsRecyclerView.setAdapter(new NotificationsAdapter(new ArrayList<>(),
                getActivity(),
                notificationsRecyclerView,
                this));
        loadData();

        pullToRefresh = rootView.findViewById(R.id.swipe_fragment_notification);
        pullToRefresh.setOnRefreshListener(() -> {
            // The refresh spinner is stopped at once; loadData shows its own loading dialog for
            // the request instead.
            loadData();
            pullToRefresh.setRefreshing(false);
        });

        // The display height is only needed once the user scrolls, so it is measured after the
        // first load has started.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayHeight = metrics.heightPixels;
        return rootView;

    }

    public void setUnreadNotifications(){
        ((MainActivity) getActivity()).setUnreadNotifications();
    }

    @Override
    public void loadData() {
        nemaAktivnihObavjestenjaTextView.setVisibility(View.GONE);
        loadingMoreProgressBar.setVisibility(View.VISIBLE);
        // A new adapter instance marks every request still in flight as stale, because callApi
        // compares against the adapter it captured.
        notificationsRecyclerView.setAdapter(new NotificationsAdapter(new ArrayList<>(),
                getActivity(),
                notificationsRecyclerView,
                this));
        // Back to the first page to match the empty list.
        INITIAL_SIZE = 1;
        if (eduISHeader != null) {
            eduISHeader.initData4Header();
        }
        // Any loading dialog still open from an earlier request is closed before a new one starts,
        // so at most one wrapper is live.
        if (loadingDataAlertDialogWrapper != null) {
            LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
        }
        loadingDataAlertDialogWrapper = new AlertDialogWrapper(alertDialog);
        // The loading dialog wraps whatever dialog alertDialog holds now; after a failure that is
        // the error dialog created in onFailure.
        LoadingDataSingleton.getInstance().startAlertDialog(getContext(), getLayoutInflater(), loadingDataAlertDialogWrapper);
        callApi();
        ((MainActivity) getActivity()).loadUnreadNotifications();
    }

    public void loadMore() {
        isLoading = true;
        INITIAL_SIZE++;
        callApi();
    }

    private void callApi() {
        Call<List<Notification>> call = RetrofitClient.getInstance(getContext())
                .getNotificationApi()
                .getNotifications(StaticData.getSelectedStudent(getContext()).getStudentId(),
                        INITIAL_SIZE,
                        LocalizationManager.getInstance().getLanguageEnum());
        // Captured before enqueue, so onResponse can tell whether loadData has put in a new
        // adapter in the meantime.
        final RecyclerView.Adapter requestAdapter = notificationsRecyclerView.getAdapter();
        call.enqueue(new Callback<List<Notification>>() {
            @Override
            public void onResponse(Call<List<Notification>> call,
                                   Response<List<Notification>> response) {
                // A page asked for before a refresh replaced the adapter belongs to the old list.
                if (notificationsRecyclerView.getAdapter() != requestAdapter) {
                    return;
                }
                if (response.code() == 200) {
                    // A non-empty page is appended to the list; an empty page means the end has
                    // been reached.
                    if (response.body() != null && response.body().size() > 0) {
                        NotificationsAdapter notificationsAdapter = ((NotificationsAdapter) notificationsRecyclerView.getAdapter());
                        notificationsAdapter.appendNotifications(response.body());
                    } else {
                        hideLoadingMoreProgressBar();
                    }
                } else {
                    hideLoadingMoreProgressBar();
                }
                // The loading dialog is closed on both the success and the error path, after the
                // list has been updated.
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
                isLoading = false;
            }

            @Override
            public void onFailure(Call<List<Notification>> call, Throwable t) {
                // Closed before the isAdded check, so a detached fragment still lets its loading
                // dialog go.
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
                // Once the fragment is detached there is no screen to show the error on.
                if (!isAdded()) {
                    return;
                }
                // The error dialog replaces the loading dialog held in alertDialog and cannot be
                // dismissed by back or an outside tap; the retry button is its way forward.
                alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setView(getLayoutInflater().inflate(R.layout.layout_error_dialog, null));
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setCancelable(false);
                alertDialog.show();
                Button error_dialog_button_try_again = alertDialog.findViewById(R.id.error_dialog_button_try_again);
                error_dialog_button_try_again.setOnClickListener(view -> {

                    // Retry does a full reload from page 1, not just a retry of the failed page.
                    loadData();

                });
                Log.i("TEST", "ON FAIL: " + t.getMessage());
                isLoading = false;
            }
        });
    }

    /**
     * Called when a page brings no data or the request fails.
     */
    public void hideLoadingMoreProgressBar() {
        loadingMoreProgressBar.setVisibility(View.GONE);
        int itemCount = notificationsRecyclerView.getAdapter().getItemCount();
        // The "none" text shows only when nothing was loaded at all; a list that already holds
        // items just loses the progress bar.
        if (itemCount == 0) {
            nemaAktivnihObavjestenjaTextView.setVisibility(View.VISIBLE);
        }
    }

    public ProgressBar getLoadingMoreProgressBar() {
        return loadingMoreProgressBar;
    }

    public TextView getNemaAktivnihObavjestenjaTextView() {
        return nemaAktivnihObavjestenjaTextView;
    }

}
