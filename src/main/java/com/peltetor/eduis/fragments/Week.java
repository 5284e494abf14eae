/*
 * Holds one Monday-started week: its date range, a weekId built from week-year and week number,
 * and a map from Calendar day-of-week to that day's Schedule. Equality and hashing use only
 * weekId, so two Week objects built from any dates in the same week are equal and share one key in
 * sets or maps. addSchedule files each schedule under its date's weekday and sorts its subjects by
 * ordinal number.
 */
package com.peltetor.eduis.fragments;

import android.content.Context;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.schedule.Schedule;
import com.peltetor.eduis.beans.schedule.ScheduleSubject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

class Week {
    public Date dateFrom;
    public Date dateTo;
    public int weekId;
    public int weekOfYear;
    public int year;
    public Map<Integer, Schedule> dayMap;
    /**
     * Orders subjects ascending by ordinal number through subtraction; for ordinals 3 and 1 it
     * returns 2, so 1 sorts first.
     */
    private Comparator<ScheduleSubject> scheduleSubjectComparator;

    public Week(Date dateFrom, Date dateTo) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateFrom);
        // With Monday as the first day, a Sunday counts in the week that began the Monday before.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        this.weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        // This is the week-based year, not the calendar year, so a late-December date that falls
        // in week 1 gets (year + 1) * 100 + 1.
        this.year = calendar.getWeekYear();
        // For example, week 7 of week-year 2024 gives 202407; weekOfYear is at most 53, so ids
        // from different years never collide.
        this.weekId = year * 100 + weekOfYear;

        this.dateFrom = dateFrom;
        this.dateTo = dateTo;

        this.dayMap = new HashMap<>();

        this.scheduleSubjectComparator = new Comparator<ScheduleSubject>() {
            @Override
            public int compare(ScheduleSubject o1, ScheduleSubject o2) {
                return o1.getOrdinalNumber() - o2.getOrdinalNumber();
            }
        };
    }


    /**
     * Formats with the dateFormat string resource; a null dateFrom yields an empty string.
     */
    public String getDateFrom(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.dateFormat));
        if (dateFrom != null)
            return simpleDateFormat.format(this.dateFrom);
        else
            return "";
    }

    public String getDateTo(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getResources().getString(R.string.dateFormat));
        if (dateTo != null)
            return simpleDateFormat.format(this.dateTo);
        else
            return "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Week week = (Week) o;
        return weekId == week.weekId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(weekId);
    }

    public void addSchedule(Schedule schedule) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(schedule.getDate());
        calendar.setFirstDayOfWeek(Calendar.MONDAY);

        // The key is Calendar.DAY_OF_WEEK, Sunday 1 through Saturday 7, which the Monday first day
        // does not change; a second schedule for the same weekday replaces the first.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Sorts the schedule's own subject list in place before storing it.
        Collections.sort(schedule.getSubjects(), this.scheduleSubjectComparator);
        dayMap.put(day, schedule);
    }
}
