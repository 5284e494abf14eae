/*
 * Bundles the home view's data: mark and event lists, one absence summary and one schedule from
 * this package, all fixed at construction with no setters.
 */
package com.peltetor.eduis.beans.home;

import java.util.List;

public class HomeBean {

    private List<Mark> Marks;
    private List<Event> Events;
    private Absence Absences;
    private Schedule Schedule;

    public HomeBean(List<Mark> Marks, List<Event> Events, Absence Absence, Schedule schedule) {
        this.Marks = Marks;
        this.Events = Events;
        this.Absences = Absence;
        this.Schedule = schedule;
    }

    public List<Mark> getMarks() {
        return Marks;
    }

    public List<Event> getEvents() {
        return Events;
    }

    public Absence getAbsences() {
        return Absences;
    }

    public Schedule getSchedule() {
        return Schedule;
    }

    /**
     * Prints list sizes rather than contents, or NULL for a missing list; Absence and Schedule
     * define no toString, so they print as class name and hash.
     */
    @Override
    public String toString() {
        return "HomeBean{"
                + "Marks=" + (Marks != null ? Marks.size() : "NULL")
                + ", Events=" + (Events != null ? Events.size() : "NULL")
                + ", absence=" + Absences
                + ", Schedule=" + Schedule
                + '}';
    }
}
