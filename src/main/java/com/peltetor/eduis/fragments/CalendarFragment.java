/*
 * Shows a month calendar grid for the selected student together with a list of upcoming events,
 * both filled from the calendar API. onCreateView starts on today's month and year, and each arrow
 * press or refresh passes the shown month to fillCalendar, which builds the grid, and to
 * getAllEvents, which fetches that month's events. A successful response for the still-shown month
 * replaces eventList, redraws the grid so event days are circled, and fills the upcoming list
 * through fillUpcommingEvents. The grid and the day dialog match events to cells by day of month
 * only, so eventList must hold just the shown month's events, which is why it is cleared on every
 * month change.
 */
package com.peltetor.eduis.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.home.Event;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.AlertDialogWrapper;
import com.peltetor.eduis.utils.CalendarEventItemAdapter;
import com.peltetor.eduis.utils.FontManager;
import com.peltetor.eduis.utils.LoadingDataSingleton;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.EduISHeader;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarFragment extends Fragment implements EduISFragment {

    /**
     * List of events from now on, filled by fillUpcommingEvents; preambleCalEventListView is
     * hidden when there are none.
     */
    RecyclerView calUpcomingEventList;
    LinearLayout preambleCalEventListView;
    private EduISHeader eduISHeader;

    private TextView tvPrev, tvNext;

    /**
     * Column headers of the grid, Monday in day1 through Sunday in day7, set from the locale's
     * weekday names in fillCalendar.
     */
    private TextView day1, day2, day3, day4, day5, day6, day7;

    private TextView monthYear;

    /**
     * Month is 0-based, as in Calendar.MONTH; it is converted to 1-based for the API request and
     * to find today in the grid.
     */
    private Integer currentMonth, currentYear;

    private GridView grid;

    private SwipeRefreshLayout pullToRefresh;

    /**
     * Events of the shown month only; it starts empty, is cleared on each month change and is
     * replaced by each accepted API response.
     */
    private List<Event> eventList = new LinkedList<>();

    /**
     * Rebuilt on each call to fillUpcommingEvents from the events that start after the moment it
     * runs.
     */
    private List<Event> eventsAfterTodayList;

    /**
     * Wrapped for the loading indicator by getAllEvents; onFailure replaces it with the error
     * dialog.
     */
    private AlertDialog alertDialog;

    /**
     * The loading dialog of the latest fetch, kept so the next fetch and the callbacks can dismiss
     * it.
     */
    private AlertDialogWrapper loadingDataAlertDialogWrapper;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Created before the first fetch so getAllEvents has a dialog to wrap for its loading
        // indicator.
        alertDialog = new AlertDialog.Builder(getContext()).create();

        final View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        eduISHeader = view.findViewById(R.id.eduISHeader);
        eduISHeader.setActivity(getActivity());
        eduISHeader.setSize(EduISHeader.EduISHeaderSize.MEDIUM);

        Calendar calendar = Calendar.getInstance();
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);
        FontManager.markAsIconContainer(view.findViewById(R.id.left_arrow));
        FontManager.markAsIconContainer(view.findViewById(R.id.right_arrow));

        day1 = view.findViewById(R.id.day1);
        day2 = view.findViewById(R.id.day2);
        day3 = view.findViewById(R.id.day3);
        day4 = view.findViewById(R.id.day4);
        day5 = view.findViewById(R.id.day5);
        day6 = view.findViewById(R.id.day6);
        day7 = view.findViewById(R.id.day7);


        // Going forward from December (11) wraps to January (0) of the next year; the old events
        // are dropped before redrawing so their day numbers do not mark the new month.
        view.findViewById(R.id.right_arrow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (currentMonth == 11) {
                    currentMonth = 0;
                    currentYear = currentYear + 1;
                    eventList.clear();
                }
                else {
                    currentMonth = currentMonth + 1;
                    eventList.clear();
                }
                // Draws the grid without markers at once; the markers appear when the fetch for
                // this month returns.
                fillCalendar(inflater, currentMonth, currentYear);
                getAllEvents(inflater, currentMonth, currentYear);
            }
        });

        view.findViewById(R.id.left_arrow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Going back from January (0) wraps to December (11) of the previous year,
                // mirroring the right arrow.
                if (currentMonth == 0) {
                    currentMonth = 11;
                    currentYear = currentYear - 1;
                    eventList.clear();
                }
                else {
                    currentMonth = currentMonth - 1;
                    eventList.clear();
                }
                fillCalendar(inflater, currentMonth, currentYear);
                getAllEvents(inflater, currentMonth, currentYear);
            }
        });

        grid = view.findViewById(R.id.calendar_grid);
        tvPrev = view.findViewById(R.id.left_arrow);
        tvNext = view.findViewById(R.id.right_arrow);
        monthYear = view.findViewById(R.id.month_year);
        preambleCalEventListView = view.findViewById(R.id.list_calendar_preamble);
        calUpcomingEventList = view.findViewById(R.id.list_calendar_events);


        // Same month and year as currentMonth and currentYear at this point.
        fillCalendar(inflater, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
        getAllEvents(inflater, currentMonth, currentYear);

        pullToRefresh = view.findViewById(R.id.swipe_fragment_calendar);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                // The swipe spinner is turned off right away; the loading dialog started by
                // getAllEvents shows progress instead.
                getAllEvents(inflater, currentMonth, currentYear);
                pullToRefresh.setRefreshing(false);
            }
        });

        return view;
    }

    /**
     * Rebuilds the weekday header, the title and the grid adapter for a 0-based month and a year,
     * using eventList for markers. Cells run Monday to Sunday: the leading cells hold the previous
     * month's last days as negative strings, then come days 1 to numDays, with no padding after
     * the last day. It also replaces the grid's click listener, which opens a dialog with a day's
     * events.
     */
    public void fillCalendar(final LayoutInflater inflater, int month, int year){

        // getWeekdays is indexed from Calendar.SUNDAY (1) to SATURDAY (7), so indices 2 to 7 and
        // then 1 give a Monday-first row; each name is cut to three letters and upper-cased.
        day1.setText(DateFormatSymbols.getInstance().getWeekdays()[2].substring(0,3).toUpperCase());
        day2.setText(DateFormatSymbols.getInstance().getWeekdays()[3].substring(0,3).toUpperCase());
        day3.setText(DateFormatSymbols.getInstance().getWeekdays()[4].substring(0,3).toUpperCase());
        day4.setText(DateFormatSymbols.getInstance().getWeekdays()[5].substring(0,3).toUpperCase());
        day5.setText(DateFormatSymbols.getInstance().getWeekdays()[6].substring(0,3).toUpperCase());
        day6.setText(DateFormatSymbols.getInstance().getWeekdays()[7].substring(0,3).toUpperCase());
        day7.setText(DateFormatSymbols.getInstance().getWeekdays()[1].substring(0,3).toUpperCase());

        String[] months = new DateFormatSymbols().getMonths();
        // The title is the locale's name for the month, a space, the year and a period.
        monthYear.setText( months[month] + " " + year + ".");

        Calendar cal = Calendar.getInstance();
        // Holds the present moment, used to find today's cell.
        Calendar completedDate = Calendar.getInstance();
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        // Moved to day 1 of the shown month, so DAY_OF_WEEK gives the weekday the month starts on.
        cal.set(Calendar.DAY_OF_MONTH, 1);

        // The shown month's length, 28 to 31.
        int numDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startDay = cal.get(Calendar.DAY_OF_WEEK);

        final ArrayList<Integer> weekendsList = new ArrayList<>();

        // Collects the day-of-month numbers of Saturdays and Sundays. Afterwards cal stands on the
        // 1st of the following month.
        do {
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            if(dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY){
                weekendsList.add(cal.get(Calendar.DAY_OF_MONTH));
            }

            cal.add(Calendar.DAY_OF_YEAR, 1);

        } while(cal.get(Calendar.MONTH) == month);

        // Weeks start on Monday, so a month starting on Sunday is preceded by six days
        int monday;
        // monday is one more than the number of leading cells: Sunday (1) gives 7, so six cells;
        // Monday (2) gives 1, so none; Wednesday (4) gives 3, so two.
        if (startDay == Calendar.SUNDAY) {
            monday = startDay;
            monday = monday + 6;
        } else {
            monday = startDay;
            monday = monday - 1;
        }

        // Leading cells plus the month's days; a 30-day month starting on Wednesday needs 2 + 30 =
        // 32 cells. The "O" and empty-string fills are all overwritten by the two loops below.
        String[] days = new String[numDays+monday-1];
        for (int i = 0; i < days.length; i++) {
            days[i] = "O";
        }
        int j = 0;
        while (j + 1 < monday) {
            days[j] = "";
            j++;
        }

        // Days of the previous month are stored as negative numbers
        int leadingCells = j;
        Calendar previousMonthCalendar = Calendar.getInstance();
        int getCalMonth = month == 1 ? 12 : month - 1;
        previousMonthCalendar.set(Calendar.MONTH, getCalMonth);
        int getCalYear = month == 1 ? year - 1 : year;
        previousMonthCalendar.set(Calendar.YEAR, getCalYear);
        previousMonthCalendar.set(Calendar.DATE, 1);
        int previousMonthDays = previousMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // With a 31-day previous month and two leading cells the first value is 31 - 2 + 1 = 30,
        // so those cells read "-30" and "-31".
        int previousMonthDay = previousMonthDays - leadingCells + 1;
        for (int j1 = leadingCells; j1 > 0; j1--) {
            days[leadingCells - j1] = "-" + previousMonthDay;
            previousMonthDay++;
        }
        int dayOfMonth = 1;
        // Fills days 1 to numDays after the leading cells, e.g. cells 2 to 31 in the example
        // above.
        for (int l1 = leadingCells; l1 <= numDays + leadingCells - 1; l1++) {
            days[l1] = "" + dayOfMonth;
            dayOfMonth++;
        }

        // A cell's background gives its state: none for a plain day, the gray circle for today
        // without events, the violet circle for another event day and event_circle for today with
        // events. Backgrounds are compared by rendering them to bitmaps with getBitmap.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
                // Plain days have no background, so clicking them does nothing.
                if(view.getBackground() != null){

                    Bitmap bgDrawableBitmap = getBitmap(view.getBackground());
                    Bitmap bgEventDrawableBitmap = getBitmap(getResources().getDrawable(R.drawable.event_circle, null));
                    Bitmap bgEventGrayDrawableBitmap = getBitmap(getResources().getDrawable(R.drawable.event_circle_gray, null));

                    // Any circle other than the gray one marks a day with events and opens the day
                    // dialog; clicking today's gray circle only sets it again.
                    if (!bgDrawableBitmap.sameAs(bgEventGrayDrawableBitmap)) {

                        View singleDayLayout = inflater.inflate(R.layout.layout_single_day_events, null);
                        FontManager.markAsIconContainer(singleDayLayout.findViewById(R.id.event_calendar));
                        FontManager.markAsIconContainer(singleDayLayout.findViewById(R.id.event_close_btn));

                        LinearLayout dinamicLinearLayout = singleDayLayout.findViewById(R.id.items_layout);
                        View singleEventLayout = null;
                        TextView eventDate = singleDayLayout.findViewById(R.id.event_date);

                        final Dialog dialog = new Dialog(getContext());
                        dialog.setContentView(singleDayLayout);
                        Window window = dialog.getWindow();
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The dialog closes on a touch outside it or on its close button.
                        dialog.setCanceledOnTouchOutside(true);

                        TextView eventName, eventType;

                        // Events are matched by day of month alone, against the cell's adapter
                        // string. Each match adds one row to the dialog and sets its heading to
                        // that event's full date.
                        for (Event event : eventList) {
                            if (Integer.parseInt(grid.getAdapter().getItem(position).toString()) == Integer.parseInt(dateFormat.format(event.getFrom()))) {
                                singleEventLayout = inflater.inflate(R.layout.layout_single_event, null);
                                eventName = singleEventLayout.findViewById(R.id.event_name);
                                eventType = singleEventLayout.findViewById(R.id.event_type);

                                SimpleDateFormat eventDateFormat = new SimpleDateFormat("dd.MM.yyyy.");

                                eventDate.setText(eventDateFormat.format(event.getFrom()));
                                eventName.setText(event.getName());
                                eventType.setText(event.getEventType());

                                dinamicLinearLayout.addView(singleEventLayout);
                            }
                        }

                        singleDayLayout.findViewById(R.id.event_close_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                        // The circle is set back to the kind it had before the click: event_circle
                        // for today, violet otherwise.
                        if(bgDrawableBitmap.sameAs(bgEventDrawableBitmap)){
                            view.setBackground(getResources().getDrawable(R.drawable.event_circle, null));
                        }
                        else{
                            view.setBackground(getResources().getDrawable(R.drawable.event_circle_violet, null));
                        }

                    }
                    else{
                        view.setBackground(getResources().getDrawable(R.drawable.event_circle_gray, null));
                    }
                }
            }
        });

        // Each cell is restyled on every getView call: weekend days blue, previous-month cells
        // disabled and grey, today gray-circled, event days circled; the text is then set from
        // days without a minus sign.
        grid.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.layout_calendar_day_item, days) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                TextView myItem = (TextView) super.getView(position,
                        convertView, parent);

                myItem.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                myItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                myItem.setLines(1);
                myItem.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryTextColor));
                Typeface font = ResourcesCompat.getFont(getContext(), R.font.ubuntu_b);
                myItem.setTypeface(font);

                final SimpleDateFormat dateFormat = new SimpleDateFormat("dd");

                // Weekend numbers are positive days of the shown month, so negative previous-month
                // cells never match them.
                for(Integer weekendDay : weekendsList) {
                    if(!myItem.getText().toString().equals("") && Integer.parseInt(myItem.getText().toString()) == weekendDay){
                        myItem.setTextColor(ContextCompat.getColor(getContext(), R.color.secondaryBlue));
                        myItem.setTypeface(font);
                    }
                }

                // The text still holds days[position] here, so previous-month cells parse as
                // negative; value keeps the positive number for the final text.
                int value = Integer.parseInt(myItem.getText().toString());
                if(value < 0){
                    value = value * -1;
                    myItem.setEnabled(false);
                    myItem.setTextColor(ContextCompat.getColor(getContext(), R.color.secondaryGrey));
                    myItem.setTypeface(font);
                }

                // Parsed before the minus sign is removed, so previous-month cells stay negative
                // and cannot match today or an event day below.
                Integer calendarDay = Integer.parseInt(myItem.getText().toString());

                Integer completedCurrentDay = completedDate.get(Calendar.DATE);
                Integer completedCurrentMonth = completedDate.get(Calendar.MONTH) + 1;
                Integer completedCurrentYear = completedDate.get(Calendar.YEAR);

                // completedCurrentMonth is 1-based and month 0-based, so month + 1 is the shown
                // month's number.
                if (completedCurrentDay == calendarDay && completedCurrentMonth == month + 1 && completedCurrentYear == year) {
                    myItem.setTextColor(Color.WHITE);
                    myItem.setBackgroundResource(R.drawable.event_circle_gray);
                }

                // An event falling on today draws event_circle and one on another day the violet
                // circle; both override the gray circle set for today above.
                for (Event event : eventList) {
                    if(myItem.getText().length() == 0){
                        continue;
                    }else {
                        Integer eventDay = Integer.parseInt(dateFormat.format(event.getFrom()));
                        if (calendarDay == eventDay && completedCurrentDay == eventDay && completedCurrentMonth == month + 1 && completedCurrentYear == year) {
                            myItem.setTextColor(Color.WHITE);
                            myItem.setBackgroundResource(R.drawable.event_circle);
                        } else if (calendarDay == eventDay) {
                            myItem.setTextColor(Color.WHITE);
                            myItem.setBackgroundResource(R.drawable.event_circle_violet);
                        }
                    }
                }

                // Drops the minus sign from previous-month cells, so "-30" is shown as 30.
                if(Integer.parseInt(days[position]) < 0) {
                    myItem.setText("" + (value));
                } else {
                    myItem.setText(days[position]);
                }

                return myItem;
            }
        });
    }

    /**
     * Translates each event's type in place and keeps the events that start later than now. The
     * events are the same objects as in eventList, so the day dialog also shows the translated
     * types. With no upcoming events only the preamble view is hidden; otherwise a new
     * CalendarEventItemAdapter replaces the list's adapter.
     */
    private void fillUpcommingEvents(List<Event> loadedEvents){
        eventsAfterTodayList = new ArrayList<>();
        RecyclerView.Adapter recyclerViewAdapter;
        Calendar yesterdayDate = Calendar.getInstance();

        for (Event event : loadedEvents) {
            eventTypeTranslate(event);
            // yesterdayDate holds the current moment, so an event that started earlier today is
            // left out.
            if (event.getFrom().after(yesterdayDate.getTime())) {
                eventsAfterTodayList.add(event);
            }
        }
        if(eventsAfterTodayList.isEmpty()){

            preambleCalEventListView.setVisibility(View.GONE);

        }else {

            preambleCalEventListView.setVisibility(View.VISIBLE);

            recyclerViewAdapter = new CalendarEventItemAdapter(eventsAfterTodayList);

            calUpcomingEventList.setHasFixedSize(false);
            calUpcomingEventList.setLayoutManager(new LinearLayoutManager(getContext()));
            calUpcomingEventList.setAdapter(recyclerViewAdapter);
        }


    }

    /**
     * The parameters hide the fields of the same name. A late response for a month that is no
     * longer shown is dropped, so it cannot redraw the grid with that month.
     */
    public void getAllEvents(final LayoutInflater inflater, final int currentMonth, final int currentYear){

        // Asks for the selected student's events of one month, sending the month 1-based (0
        // becomes 1) with the year and the app's language.
        Call<List<Event>> call = RetrofitClient
                .getInstance(getContext())
                .getCalendarApi()
                .getAllEvents(
                        StaticData.getSelectedStudent(getContext()).getStudentId(),
                        currentMonth + 1,
                        currentYear,
                        LocalizationManager.getInstance().getLanguageEnum());

        // Dismisses the loading dialog of any earlier fetch before wrapping a new one.
        if(loadingDataAlertDialogWrapper != null){
            LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
        }

        loadingDataAlertDialogWrapper = new AlertDialogWrapper(alertDialog);

        LoadingDataSingleton.getInstance().startAlertDialog(getContext(), inflater, loadingDataAlertDialogWrapper);

        call.enqueue(new Callback<List<Event>>() {
            @Override
            public void onResponse(Call<List<Event>> call, Response<List<Event>> response) {

                // Only a 200 with a body for the shown month, while the fragment is attached,
                // replaces the data. Any other response just dismisses the loading dialog and
                // keeps what is shown.
                if(response.code() == 200 && isAdded() && currentMonth == CalendarFragment.this.currentMonth
                        && currentYear == CalendarFragment.this.currentYear) {
                    if (response.body() != null) {
                        // The response list becomes eventList before the grid is rebuilt, so the
                        // new cells pick up its markers.
                        eventList = response.body();
                        fillCalendar(inflater, currentMonth, currentYear);
                        fillUpcommingEvents(eventList);
                    }
                }

                // Runs for every response, whether it was accepted or not.
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);

            }

            @Override
            public void onFailure(Call<List<Event>> call, Throwable t) {

                // Dismissed first so the loading dialog closes even when the fragment is gone.
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
                // Once the fragment is detached there is no screen to show the error on.
                if (!isAdded()) {
                    return;
                }

                // The error dialog is not cancelable; its Try again button retries the month and
                // year passed to this call, not the current fields.
                alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setView(getLayoutInflater().inflate(R.layout.layout_error_dialog, null));
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setCancelable(false);
                alertDialog.show();

                Button alertDialogButton = alertDialog.findViewById(R.id.error_dialog_button_try_again);
                alertDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAllEvents(getLayoutInflater(), currentMonth, currentYear);
                    }
                });

                Log.i("TEST", "ON FAIL: " + t.getMessage());
            }
        });

    }

    /**
     * Returns a BitmapDrawable's own bitmap; any other drawable is drawn into a new ARGB_8888
     * bitmap at its intrinsic size, using 1 pixel where a size is zero or negative, as with
     * drawables that have none. Used to compare cell backgrounds with Bitmap.sameAs.
     */
    public static Bitmap getBitmap(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            width = width > 0 ? width : 1;
            int height = drawable.getIntrinsicHeight();
            height = height > 0 ? height : 1;

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Refreshes the header, then refetches the shown month.
     */
    @Override
    public void loadData(){

        if (eduISHeader != null){
            eduISHeader.initData4Header();
        }

        // An IllegalStateException, which getLayoutInflater throws while the fragment is not
        // attached, is ignored, so the fetch is skipped.
        try {
            getAllEvents(getLayoutInflater(), currentMonth, currentYear);
        }catch(IllegalStateException ignored){
        }
    }

    /**
     * Replaces the type name from the server with a localized string, matching case-insensitively
     * and accepting both the spaced and unspaced forms; types not listed stay as received.
     */
    private void eventTypeTranslate(Event event){
        String eventType = event.getEventType();
        if(eventType.equalsIgnoreCase("Consultation")){
            event.setEventType(getString(R.string.evTypeConsultation));
        }
        else if(eventType.equalsIgnoreCase("DisciplinaryMeasures")
            || eventType.equalsIgnoreCase("Disciplinary Measures")){
            event.setEventType(getString(R.string.evTypeDisciplinaryMeasures));
        }
        else if(eventType.equalsIgnoreCase("EmployeeAssignment")
            || eventType.equalsIgnoreCase("Employee Assignment")){
            event.setEventType(getString(R.string.evTypeEmployeeAssignment));
        }
        else if(eventType.equalsIgnoreCase("EmployeeLeave")
            || eventType.equalsIgnoreCase("Employee Leave")){
            event.setEventType(getString(R.string.evTypeEmployeeLeave));
        }
        else if(eventType.equalsIgnoreCase("Holiday")){
            event.setEventType(getString(R.string.evTypeHoliday));
        }
        else if(eventType.equalsIgnoreCase("Lecture")){
            event.setEventType(getString(R.string.evTypeLecture));
        }
        else if(eventType.equalsIgnoreCase("Office365")){
            event.setEventType(getString(R.string.evTypeOffice365));
        }
        else if(eventType.equalsIgnoreCase("Project")){
            event.setEventType(getString(R.string.evTypeProject));
        }
        else if(eventType.equalsIgnoreCase("TestAnnouncement")
            || eventType.equalsIgnoreCase("Test Announcement")){

            event.setEventType(getString(R.string.evTypeTestAnnouncement));
        }
        else if(eventType.equalsIgnoreCase("TestAnnouncementProfessor")
            || eventType.equalsIgnoreCase("Test Announcement Professor")){
            event.setEventType(getString(R.string.evTypeTestAnnouncementProfessor));
        }
    }
}
