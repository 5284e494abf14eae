/*
 * Turns a list of lesson entries into rows inflated from a layout chosen by the caller. Any layout
 * passed in must contain the three text view ids the holder looks up.
 */
package com.peltetor.eduis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.schedule.ScheduleSubject;

import java.util.List;

/**
 * One row per lesson of a day: ordinal number, subject and time, in the caller's row layout.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    /**
     * The same list object the caller passed in; clear empties it in place.
     */
    private List<ScheduleSubject> subjects;
    private int layoutId;
    private Context context;

    public ScheduleAdapter(List<ScheduleSubject> subjects, int layoutId, Context context) {
        this.subjects = subjects;
        this.layoutId = layoutId;
        this.context = context;
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, into the caller's layout.
        return new ScheduleViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        ScheduleSubject subject = subjects.get(position);
        // An ordinal of 3 shows as "3.". If getFrom and getTo return "08:00" and "08:45", the time
        // shows as "08:00 - 08:45".
        holder.ordinalNumberTextView.setText(subject.getOrdinalNumber() + ".");
        holder.subjectNameTextView.setText(subject.getSubjectName());
        holder.timeTextView.setText(subject.getFrom() + " - " + subject.getTo());
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    public void clear() {
        subjects.clear();
        // Every row is gone at once, so the whole data set is reported as changed rather than a
        // removed range.
        notifyDataSetChanged();
    }

    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private TextView ordinalNumberTextView;
        private TextView subjectNameTextView;
        private TextView timeTextView;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            ordinalNumberTextView = itemView.findViewById(R.id.ordinalNumberTextView);
            subjectNameTextView = itemView.findViewById(R.id.subjectNameTextView);
            timeTextView = itemView.findViewById(R.id.subjectTimeTextView);
        }
    }
}
