/*
 * Shows conduct changes in a RecyclerView, one row per Conduct with its date and name. Row views
 * are looked up once when a holder is created, and each bind fills them from the list entry at
 * that position.
 */
package com.peltetor.eduis.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.absences.Conduct;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter used for displaying conducts details
 */
public class ConduitsAdapter extends RecyclerView.Adapter<ConduitsAdapter.ConductListViewHolder> {
    /**
     * Kept as passed in; getItemCount and onBindViewHolder both index into it, so it must not be
     * null.
     */
    private List<Conduct> listOfConduits;

    public ConduitsAdapter(List<Conduct> listOfConduits) {
        this.listOfConduits = listOfConduits;
    }

    /**
     * Inner class used for holding items that are displayed in adapter
     */
    public static class ConductListViewHolder extends RecyclerView.ViewHolder {
        public TextView changeDateConduct;
        public TextView changeValueConduct;
        public LinearLayout condElem;

        public ConductListViewHolder(View parent) {
            super(parent);
            changeDateConduct = parent.findViewById(R.id.changeDateConductId);
            changeValueConduct = parent.findViewById(R.id.changeValueConductId);
            condElem = parent.findViewById(R.id.conduitDetailElemId);
        }

    }

    @Override
    public ConductListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.conduct_detail_elem, parent, false);
        return new ConductListViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ConductListViewHolder holder, int position) {
        Conduct conduct = listOfConduits.get(position);

        // The date shows as a two-digit day, two-digit month and four-digit year, each followed by
        // a dot, with no time; the formatter uses the default locale and is rebuilt on every bind.
        String pattern = "dd.MM.yyyy.";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        holder.changeDateConduct.setText(simpleDateFormat.format(conduct.getDate()));
        holder.changeValueConduct.setText(String.valueOf(conduct.getName()));
    }

    @Override
    public int getItemCount() {
        return listOfConduits.size();
    }
}
