/*
 * Shows a student's timetable one school week at a time, Monday to Friday, with a button per day
 * and arrows or date labels to move between weeks. Each fetched week range is wrapped in a Week
 * and kept in weekList, with later weeks at the end and earlier ones at the front, and
 * weekIterator walks that list so a week already loaded is shown again without a request. loadData
 * sends the request, and its callback stores the result through addWeekToWeekListIfNotExist, which
 * sets selectedWeek. reloadRecyclerView then draws the selectedDay of selectedWeek. The public
 * loadData() drops all cached weeks and fetches the week on screen again.
 */
package com.peltetor.eduis.fragments;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltetor.eduis.R;
import com.peltetor.eduis.adapters.ScheduleAdapter;
import com.peltetor.eduis.beans.schedule.Schedule;
import com.peltetor.eduis.beans.schedule.ScheduleSubject;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.services.ScheduleService;
import com.peltetor.eduis.utils.AlertDialogWrapper;
import com.peltetor.eduis.utils.DividerItemDecoration;
import com.peltetor.eduis.utils.FontManager;
import com.peltetor.eduis.utils.LoadingDataSingleton;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.EduISHeader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ScheduleFragment extends Fragment implements EduISFragment {

    private ViewGroup view;
    /**
     * Rebuilt by reloadRecyclerView for every day shown, with the previous one cleared first.
     */
    private ScheduleAdapter scheduleAdapter;

    private RecyclerView recyclerView;
    /**
     * Weeks loaded so far: nextWeek results are appended, previousWeek results are prepended, and
     * loadData() empties it.
     */
    private LinkedList<Week> weekList;
    /**
     * Recreated whenever a week is stored. Its cursor sits just after selectedWeek when that week
     * came from next(), and just before it when it came from previous().
     */
    private ListIterator<Week> weekIterator;

    private SwipeRefreshLayout pullToRefresh;
    /**
     * Range of the last request built here. previousWeek and nextWeek shift it only while no week
     * is selected; otherwise they start from selectedWeek's range.
     */
    private Date dateFrom, dateTo;

    /**
     * Week whose days are shown. It is null until the first response is stored, and
     * reloadRecyclerView does nothing while it is null.
     */
    private Week selectedWeek;
    /**
     * Holds a Calendar.DAY_OF_WEEK value; only Monday to Friday get their own button.
     */
    private int selectedDay;

    /**
     * Dialog handed to each loading wrapper in loadData; onFailure replaces it with the error
     * dialog it builds.
     */
    private AlertDialog alertDialog;
    /**
     * Wrapper for the newest request's loading dialog. loadData dismisses the previous one before
     * starting another, so only one is tracked.
     */
    private AlertDialogWrapper loadingDataAlertDialogWrapper;

    private TextView dateFromTextView, dateToTextView, smijenaTextView, lineBetweenDatesTextView, leftArrowTextView, rightArrowTextView;
    private Button mondayButton, tuesdayButton, wednesdayButton, thursdayButton, fridayButton;
    private EduISHeader eduISHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(R.layout.fragment_schedule, container, false);

        eduISHeader = view.findViewById(R.id.eduISHeader);
        eduISHeader.setActivity(getActivity());
        eduISHeader.setSize(EduISHeader.EduISHeaderSize.SMALL);

        alertDialog = new AlertDialog.Builder(getContext()).create();

        dateFromTextView = view.findViewById(R.id.dateFromTextView);
        dateToTextView = view.findViewById(R.id.dateToTextView);
        smijenaTextView = view.findViewById(R.id.smijenaTextView);
        lineBetweenDatesTextView = view.findViewById(R.id.lineBetweenDatesTextView);
        leftArrowTextView = view.findViewById(R.id.leftArrowTextView);
        rightArrowTextView = view.findViewById(R.id.rightArrowTextView);
        mondayButton = view.findViewById(R.id.mondayButton);
        tuesdayButton = view.findViewById(R.id.tuesdayButton);
        wednesdayButton = view.findViewById(R.id.wednesdayButton);
        thursdayButton = view.findViewById(R.id.thursdayButton);
        fridayButton = view.findViewById(R.id.fridayButton);
        recyclerView = view.findViewById(R.id.scheduleRecyclerView);

        FontManager.markAsIconContainer(leftArrowTextView);
        FontManager.markAsIconContainer(rightArrowTextView);

        weekList = new LinkedList<>();

        // Today's week: on a Wednesday the range runs from two days back to two days ahead, both
        // at the current time of day.
        Pair<Date, Date> dates = getWeekDatesFromDate(new Date());
        dateFrom = dates.first;
        dateTo = dates.second;

        // Retrofit runs the callback later on the main thread, after onCreateView has returned, so
        // the selectedDay, listeners and layout manager set below are in place when the first week
        // is drawn.
        loadData(dateFrom, dateTo, false);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        selectedDay = calendar.get(Calendar.DAY_OF_WEEK);

        // On weekends show the upcoming week, starting with Monday. The range loaded above is
        // already that week, as getWeekDatesFromDate maps weekends to the following week.
        if (selectedDay == Calendar.SATURDAY || selectedDay == Calendar.SUNDAY) {
            selectedDay = Calendar.MONDAY;
        }

        // Navigation is shared: the left arrow and the start date go back, and the right arrow and
        // the end date go forward.
        leftArrowTextView.setOnClickListener(l -> {
            previousWeek();
        });

        rightArrowTextView.setOnClickListener(l -> {
            nextWeek();

        });

        dateFromTextView.setOnClickListener(l -> {
            previousWeek();
        });

        dateToTextView.setOnClickListener(l -> {
            nextWeek();
        });

        mondayButton.setOnClickListener(l -> {
            // Calendar.MONDAY to Calendar.FRIDAY are the keys used for the dayMap lookup in
            // reloadRecyclerView.
            selectedDay = Calendar.MONDAY;
            reloadRecyclerView();
        });

        tuesdayButton.setOnClickListener(l -> {
            selectedDay = Calendar.TUESDAY;
            reloadRecyclerView();
        });

        wednesdayButton.setOnClickListener(l -> {
            selectedDay = Calendar.WEDNESDAY;
            reloadRecyclerView();
        });

        thursdayButton.setOnClickListener(l -> {
            selectedDay = Calendar.THURSDAY;
            reloadRecyclerView();
        });

        fridayButton.setOnClickListener(l -> {
            selectedDay = Calendar.FRIDAY;
            reloadRecyclerView();
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), null, false, false));

        pullToRefresh = view.findViewById(R.id.swipe_fragment_schedule);
        pullToRefresh.setOnRefreshListener(() -> {
            // setRefreshing(false) runs as soon as the request is enqueued, not when it finishes.
            // The loading dialog started in loadData stays up during the wait.
            loadData();
            pullToRefresh.setRefreshing(false);
        });

        return view;
    }

    /**
     * Highlights the selected day's button, attaches a new adapter with that day's subjects, and
     * shows the timetable name and week dates. Runs after every stored week and every change of
     * day or week.
     */
    private void reloadRecyclerView() {

        // The list check also stops drawing right after loadData() has emptied weekList, while
        // selectedWeek still points to the old week.
        if (selectedWeek == null || weekList == null || weekList.size() <= 0) {
            return;
        }

        switch (selectedDay) {
            case Calendar.MONDAY:
                underlineAndColorButton(mondayButton);
                break;
            case Calendar.TUESDAY:
                underlineAndColorButton(tuesdayButton);
                break;
            case Calendar.WEDNESDAY:
                underlineAndColorButton(wednesdayButton);
                break;
            case Calendar.THURSDAY:
                underlineAndColorButton(thursdayButton);
                break;
            case Calendar.FRIDAY:
                underlineAndColorButton(fridayButton);
                break;
            // Any other value highlights Monday's button only; the dayMap lookup below still uses
            // selectedDay unchanged.
            default:
                underlineAndColorButton(mondayButton);
                break;
        }

        Schedule schedule = null;

        // The old adapter is cleared even when no new one replaces it, because the else branch
        // below leaves it attached to the list.
        if (scheduleAdapter != null) {
            scheduleAdapter.clear();
        }

        if (selectedWeek != null && selectedWeek.dayMap != null) {
            schedule = selectedWeek.dayMap.get(selectedDay);
        }

        if (schedule != null) {
            smijenaTextView.setText(schedule.getLectureTimetableName());
            // Subjects are copied into a fresh list owned by the new adapter.
            List<ScheduleSubject> scheduleSubjects = new ArrayList<>();
            for (ScheduleSubject scheduleSubject : schedule.getSubjects()) {
                scheduleSubjects.add(scheduleSubject);
            }
            scheduleAdapter = new ScheduleAdapter(scheduleSubjects, R.layout.subject, getContext());
            recyclerView.setAdapter(scheduleAdapter);
            scheduleAdapter.notifyDataSetChanged();
        } else {
            smijenaTextView.setText("");
        }

        // Week dates are set whether or not the day has a schedule, so the header names the week
        // shown.
        dateFromTextView.setText(selectedWeek.getDateFrom(getContext()));
        dateToTextView.setText(selectedWeek.getDateTo(getContext()));
        lineBetweenDatesTextView.setText(" - ");
    }

    /**
     * Resets all five day buttons to the plain look, then marks the given one. Resetting first
     * removes the mark from the previously chosen day.
     */
    private void underlineAndColorButton(Button button) {
        mondayButton.setBackground(getResources().getDrawable(R.drawable.background_transparent, null));
        mondayButton.setTextColor(getContext().getColor(R.color.primaryTextColor));
        tuesdayButton.setBackground(getResources().getDrawable(R.drawable.background_transparent, null));
        tuesdayButton.setTextColor(getContext().getColor(R.color.primaryTextColor));
        wednesdayButton.setBackground(getResources().getDrawable(R.drawable.background_transparent, null));
        wednesdayButton.setTextColor(getContext().getColor(R.color.primaryTextColor));
        thursdayButton.setBackground(getResources().getDrawable(R.drawable.background_transparent, null));
        thursdayButton.setTextColor(getContext().getColor(R.color.primaryTextColor));
        fridayButton.setBackground(getResources().getDrawable(R.drawable.background_transparent, null));
        fridayButton.setTextColor(getContext().getColor(R.color.primaryTextColor));

        button.setBackground(getResources().getDrawable(R.drawable.bottom_violet_border, null));
        button.setTextColor(getContext().getColor(R.color.primaryViolet));
    }

    /**
     * Fetches the schedule for the range, for the selected student and term, in the app language,
     * and shows a loading dialog meanwhile. addWeekToEnd decides where a new week goes in weekList
     * and which end becomes selected. It is true for a later week and false for an earlier week or
     * a reload. The parameters shadow the fields, so the callback and the retry use this request's
     * range even if the fields change.
     */
    private void loadData(Date dateFrom, Date dateTo, boolean addWeekToEnd) {
        // Only the calendar date is sent; the time of day carried by the Date values is dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        ScheduleService scheduleService = RetrofitClient.getInstance(getContext()).getScheduleApi();
        Call<List<Schedule>> call = scheduleService.getSchedule(
                StaticData.getSelectedStudent(getContext()).getStudentId(),
                StaticData.getSelectedStudent(getContext()).getTerm().getTermId(),
                sdf.format(dateFrom),
                sdf.format(dateTo),
                LocalizationManager.getInstance().getLanguageEnum()
        );

        if (loadingDataAlertDialogWrapper != null) {
            LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
        }
        loadingDataAlertDialogWrapper = new AlertDialogWrapper(alertDialog);

        LoadingDataSingleton.getInstance().startAlertDialog(getContext(), getLayoutInflater(), loadingDataAlertDialogWrapper);
        call.enqueue(new Callback<List<Schedule>>() {
            @Override
            public void onResponse(Call<List<Schedule>> call, Response<List<Schedule>> response) {
                // An error status is a failure, with the error dialog and its retry, not an empty
                // week.
                if (response.code() != 200) {
                    // The HttpException carries the response, so the failure path and its log line
                    // see the status.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Once the fragment is detached there is no screen to show the week on.
                if (!isAdded()) {
                    LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
                    return;
                }
                Week week;
                // Every entry of the body goes into the requested range's week. addSchedule goes
                // to whichever week weekList holds, so an equal week already stored receives the
                // schedules instead of the new object.
                if (response.body() != null && response.body().size() > 0) {
                    for (Schedule schedule : response.body()) {
                        week = new Week(dateFrom, dateTo);
                        // Each call also reselects and redraws before the schedule is added; the
                        // reloadRecyclerView after the loop shows the complete week.
                        Week connectedWeek = addWeekToWeekListIfNotExist(week, addWeekToEnd);
                        connectedWeek.addSchedule(schedule);
                    }
                } else {
                    Week emptyWeek = new Week(dateFrom, dateTo);
                    addWeekToWeekListIfNotExist(emptyWeek, addWeekToEnd);
                    // An empty result still becomes a stored week, so the arrows can step past a
                    // week with no schedule, and its range is written to the header.
                    dateFromTextView.setText(emptyWeek.getDateFrom(getContext()));
                    dateToTextView.setText(emptyWeek.getDateTo(getContext()));
                }

                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
                reloadRecyclerView();
            }

            @Override
            public void onFailure(Call<List<Schedule>> call, Throwable t) {
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
                // Once the fragment is detached there is no screen to show the error on.
                if (!isAdded()) {
                    return;
                }
                // The error dialog is kept in alertDialog, which the next loadData, including a
                // retry from this dialog, passes to its loading wrapper.
                alertDialog = new AlertDialog.Builder(getContext()).create();
                View dialogLayout = getLayoutInflater().inflate(R.layout.layout_error_dialog, null);
                alertDialog.setView(dialogLayout);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back presses and outside taps do not close it.
                alertDialog.setCancelable(false);
                alertDialog.show();
                Button error_dialog_button_try_again = alertDialog.findViewById(R.id.error_dialog_button_try_again);
                error_dialog_button_try_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry repeats the same range and the same placement in weekList.
                        loadData(dateFrom, dateTo, addWeekToEnd);
                    }
                });
                Log.i("TEST", "ON FAIL: " + t.getMessage());
            }
        });
    }

    /**
     * Moves to the next stored week or fetches the week after it. The loop steps until the weekId
     * changes, because the first next() returns selectedWeek itself when an earlier previous()
     * left the cursor before it. If no later stored week has a different weekId, the range is
     * moved seven days on, fetched and appended.
     */
    private void nextWeek() {
        if (selectedWeek != null) {
            int startingWeekId = selectedWeek.weekId;
            while (weekIterator.hasNext()) {
                if (selectedWeek.weekId != startingWeekId) {
                    break;
                }
                selectedWeek = weekIterator.next();
            }
            if (selectedWeek.weekId != startingWeekId) {
                reloadRecyclerView();
            } else {
                // Seven days in milliseconds is 604,800,000, inside int range, so the int product
                // does not overflow before widening.
                dateFrom = new Date(selectedWeek.dateFrom.getTime() + (1000 * 60 * 60 * 24 * 7));
                dateTo = new Date(selectedWeek.dateTo.getTime() + (1000 * 60 * 60 * 24 * 7));
                loadData(dateFrom, dateTo, true);
            }
        } else {
            // A later week goes to the end of weekList, as in the branch above.
            dateFrom = new Date(dateFrom.getTime() + (1000 * 60 * 60 * 24 * 7));
            dateTo = new Date(dateTo.getTime() + (1000 * 60 * 60 * 24 * 7));
            loadData(dateFrom, dateTo, true);
        }
    }

    /**
     * Mirrors nextWeek. previous() right after next() returns selectedWeek again, so the loop
     * keeps stepping back until a different weekId appears. If none does, the range seven days
     * earlier is fetched.
     */
    private void previousWeek() {
        if (selectedWeek != null) {
            int startingWeekId = selectedWeek.weekId;
            while (weekIterator.hasPrevious()) {
                if (selectedWeek.weekId != startingWeekId) {
                    break;
                }
                selectedWeek = weekIterator.previous();
            }
            if (selectedWeek.weekId != startingWeekId) {
                reloadRecyclerView();
            } else {
                dateFrom = new Date(selectedWeek.dateFrom.getTime() - (1000 * 60 * 60 * 24 * 7));
                dateTo = new Date(selectedWeek.dateTo.getTime() - (1000 * 60 * 60 * 24 * 7));
                // false puts the earlier week at the front of weekList and selects it.
                loadData(dateFrom, dateTo, false);
            }
        } else {
            dateFrom = new Date(dateFrom.getTime() - (1000 * 60 * 60 * 24 * 7));
            dateTo = new Date(dateTo.getTime() - (1000 * 60 * 60 * 24 * 7));
            loadData(dateFrom, dateTo, false);
        }
    }

    // Monday and Friday of the week containing the date; weekends map to the following week
    private Pair<Date, Date> getWeekDatesFromDate(Date date) {

        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setTime(date);

        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                // Offsets are whole 24-hour days from the given instant, so the time of day is
                // kept. On a Tuesday the start is 1 day back and the end 3 days ahead.
                return new Pair<>(new Date(date.getTime()), new Date(date.getTime() + (1000 * 60 * 60 * 24 * 4)));
            case Calendar.TUESDAY:
                return new Pair<>(new Date(date.getTime() - (1000 * 60 * 60 * 24 * 1)), new Date(date.getTime() + (1000 * 60 * 60 * 24 * 3)));
            case Calendar.WEDNESDAY:
                return new Pair<>(new Date(date.getTime() - (1000 * 60 * 60 * 24 * 2)), new Date(date.getTime() + (1000 * 60 * 60 * 24 * 2)));
            case Calendar.THURSDAY:
                return new Pair<>(new Date(date.getTime() - (1000 * 60 * 60 * 24 * 3)), new Date(date.getTime() + (1000 * 60 * 60 * 24 * 1)));
            case Calendar.FRIDAY:
                return new Pair<>(new Date(date.getTime() - (1000 * 60 * 60 * 24 * 4)), new Date(date.getTime()));
            case Calendar.SATURDAY:
                // Saturday plus 2 days is Monday and plus 6 is Friday; Sunday uses 1 and 5.
                return new Pair<>(new Date(date.getTime() + (1000 * 60 * 60 * 24 * 2)), new Date(date.getTime() + (1000 * 60 * 60 * 24 * 6)));
            case Calendar.SUNDAY:
                return new Pair<>(new Date(date.getTime() + (1000 * 60 * 60 * 24 * 1)), new Date(date.getTime() + (1000 * 60 * 60 * 24 * 5)));
            default:
                return null;
        }
    }

    /**
     * Stores the week unless weekList already holds an equal one, and returns the stored instance
     * so callers add schedules to it. The iterator is then rebuilt, and selectedWeek becomes the
     * last week when addToEnd is true and the first otherwise, whether or not anything was added.
     * Finally the screen is redrawn.
     */
    private Week addWeekToWeekListIfNotExist(Week week, boolean addToEnd) {

        Week existingWeek = week;
        boolean exist = false;

        for (Week w : weekList) {
            if (w.equals(week)) {
                existingWeek = w;
                exist = true;
                break;
            }
        }

        if (!exist) {
            // The first week goes to the end regardless of addToEnd; in an empty list both ends
            // are the same place.
            if (weekList.size() == 0 || addToEnd) {
                weekList.addLast(existingWeek);
            } else {
                weekList.addFirst(existingWeek);
            }
        }

        if (weekList.size() > 0) {
            weekIterator = weekList.listIterator();
            if (addToEnd) {
                // Walking to the end leaves the cursor after the last week, so nextWeek's
                // hasNext() is false there and it fetches the following week.
                while (weekIterator.hasNext()) {
                    selectedWeek = weekIterator.next();
                }
            } else {
                // One next() leaves the cursor after the first week. previousWeek's first
                // previous() then returns that same week, hasPrevious() ends the loop, and the
                // earlier week is fetched.
                selectedWeek = weekIterator.next();
            }
            reloadRecyclerView();
        }

        return existingWeek;
    }

    @Override
    public void loadData() {
        if (eduISHeader != null) {
            eduISHeader.initData4Header();
        }
        weekList.clear();
        // Reloads the week on screen, which may be a cached one and not the last one requested.
        if (selectedWeek != null) {
            dateFrom = selectedWeek.dateFrom;
            dateTo = selectedWeek.dateTo;
        }
        // With weekList empty the week is appended, and as the only entry it becomes selectedWeek.
        loadData(dateFrom, dateTo, false);
    }

}
