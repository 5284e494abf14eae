/*
 * Shows calendar events in a RecyclerView, one row per event with its name, type and start date.
 * Each holder looks up its row views once when the row is inflated, and each bind fills them from
 * the event at that position.
 */
package com.peltetor.eduis.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.home.Event;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter used for displaying calendar event details
 */
public class CalendarEventItemAdapter extends RecyclerView.Adapter<CalendarEventItemAdapter.CalendarEventViewHolder>{
    /**
     * Stored as given; getItemCount and onBindViewHolder both read this list, so changes to it
     * show only after the adapter is notified.
     */
    private List<Event> listOfEvents;

    public CalendarEventItemAdapter(List<Event> listOfEvents) {
        this.listOfEvents = listOfEvents;
    }

    /**
     * Inner class used for holding items that are displayed in adapter
     */
    public static class CalendarEventViewHolder extends RecyclerView.ViewHolder{
        TextView eventStart;
        TextView eventType;
        TextView eventName;
        LinearLayout linearLayout;

        public CalendarEventViewHolder(View parent){
            super(parent);
            eventStart = parent.findViewById(R.id.calendar_event_start_time);
            eventType = parent.findViewById(R.id.calendar_event_type);
            eventName = parent.findViewById(R.id.calendar_event_name_desc);
            linearLayout = parent.findViewById(R.id.listViewCalendarEventId);
        }

    }

    @Override
    public CalendarEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_calendar_event, parent, false);
        return new CalendarEventViewHolder(root);
    }

    @Override
    public void onBindViewHolder(CalendarEventViewHolder holder, int position) {
        Event event = listOfEvents.get(position);
        holder.eventName.setText(event.getName());
        holder.eventType.setText(event.getEventType());

        // The pattern gives a two-digit day, two-digit month and four-digit year, each followed by
        // a dot, then a dash and the full weekday name in the default locale; a new formatter is
        // built on every bind.
        SimpleDateFormat formatStart = new SimpleDateFormat("dd.MM.yyyy. - EEEE");
        holder.eventStart.setText(formatStart.format(event.getFrom()));
    }

    @Override
    public int getItemCount() {
        return listOfEvents.size();
    }
}
