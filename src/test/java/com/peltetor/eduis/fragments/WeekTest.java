/*
 * Unit-tests Week on its own. Two Weeks are equal when their start dates fall in the same calendar
 * week of the same year, and weekId keeps weeks in order across a turn of the year. getDateFrom
 * formats the start as "09.03.2026.". addSchedule files a day's Schedule under its weekday with
 * the lessons sorted by ordinal number.
 */
package com.peltetor.eduis.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.peltetor.eduis.beans.schedule.Schedule;
import com.peltetor.eduis.beans.schedule.ScheduleSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class WeekTest {

    /**
     * GregorianCalendar counts months from 0, so callers pass Calendar constants such as
     * Calendar.MARCH.
     */
    private static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month, day).getTime();
    }

    @Test
    public void weeksAreTheSameWhenTheirDatesFallInOneWeek() {
        Week monday = new Week(day(2026, Calendar.MARCH, 9), day(2026, Calendar.MARCH, 13));

        // 9–13 March and 11–15 March 2026 share a week; the next week, and the same dates a year
        // later, do not.
        assertEquals(monday, new Week(day(2026, Calendar.MARCH, 11), day(2026, Calendar.MARCH, 15)));
        assertNotEquals(monday, new Week(day(2026, Calendar.MARCH, 16), day(2026, Calendar.MARCH, 20)));
        assertNotEquals(monday, new Week(day(2027, Calendar.MARCH, 8), day(2027, Calendar.MARCH, 12)));
        assertEquals("09.03.2026.", monday.getDateFrom(RuntimeEnvironment.getApplication()));
        // the week of 29 December 2025 is the first of 2026
        Week turnOfTheYear = new Week(day(2025, Calendar.DECEMBER, 29), day(2026, Calendar.JANUARY, 2));
        // A week of another year with the same week number is not equal: 1 January 2025 also lies
        // in a first week.
        assertNotEquals(turnOfTheYear, new Week(day(2025, Calendar.JANUARY, 1), day(2025, Calendar.JANUARY, 3)));
        // Week 1 of 2026 gets a higher weekId than week 52 of 2025, so weekId cannot be the week
        // number alone.
        assertTrue(turnOfTheYear.weekId > new Week(day(2025, Calendar.DECEMBER, 22), day(2025, Calendar.DECEMBER, 26)).weekId);
    }

    @Test
    public void aDaysLessonsAreSortedByOrdinalNumberAndKeyedByWeekday() {
        Week week = new Week(day(2026, Calendar.MARCH, 9), day(2026, Calendar.MARCH, 13));
        Schedule wednesday = new Schedule(day(2026, Calendar.MARCH, 11), new ArrayList<>(Arrays.asList(
                new ScheduleSubject(3, "Geografija", "09:50", "10:35"), new ScheduleSubject(1, "Srpski jezik", "08:00", "08:45"),
                new ScheduleSubject(2, "Matematika", "08:50", "09:35"))), "Prva smjena");

        // The lessons are given out of order (3, 1, 2); 11 March 2026 is a Wednesday, so the day
        // is found under Calendar.WEDNESDAY with the lessons sorted.
        week.addSchedule(wednesday);

        Schedule stored = week.dayMap.get(Calendar.WEDNESDAY);
        assertEquals("Srpski jezik", stored.getSubjects().get(0).getSubjectName());
        assertEquals("Geografija", stored.getSubjects().get(2).getSubjectName());
    }
}
