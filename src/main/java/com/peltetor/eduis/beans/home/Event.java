/*
 * Describes a calendar event by start, end, name and type; only the type can change after
 * construction, through its setter.
 */
package com.peltetor.eduis.beans.home;

import java.util.Date;

public class Event {

    private Date From;
    private Date To;
    private String Name;
    private String EventType;

    /**
     * Stores the dates by reference without checking that from precedes to.
     */
    public Event(Date from, Date to, String name, String eventType) {
        this.From = from;
        this.To = to;
        this.Name = name;
        this.EventType = eventType;
    }

    public Date getFrom() {
        return From;
    }

    public Date getTo() {
        return To;
    }

    public String getName() {
        return Name;
    }

    public String getEventType() {
        return EventType;
    }

    public void setEventType(String eventType) {
        EventType = eventType;
    }

    
}
