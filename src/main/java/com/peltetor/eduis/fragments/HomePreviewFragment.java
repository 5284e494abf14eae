/*
 * Inflates the home links preview layout and keeps the root view and the notifications link card
 * in fields; it loads no data and sets no listeners.
 */
package com.peltetor.eduis.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.peltetor.eduis.R;
import com.peltetor.eduis.views.HomeLinkCard;

public class HomePreviewFragment extends Fragment {

    private View myView;

    private HomeLinkCard notifications_link;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, which adds the returned
        // view to the container.
        myView = inflater.inflate(
                R.layout.fragment_home_links_preview, container, false);

        notifications_link = myView.findViewById(R.id.notifications_link);

        return myView;
    }
}
