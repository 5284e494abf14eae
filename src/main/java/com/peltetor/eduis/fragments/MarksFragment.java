/*
 * Chooses between a descriptive marks view and a numeric marks view for the selected student,
 * shows one, hides the other and tells the shown view to load its data. onCreateView finds both
 * views in the subjects layout and calls loadData once.
 */
package com.peltetor.eduis.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.DescriptiveMarksView;
import com.peltetor.eduis.views.MarksView;

public class MarksFragment extends Fragment implements EduISFragment {

    private MarksView marksView;
    private DescriptiveMarksView descriptiveMarksView;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewContainer,
                             Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.fragment_subjects,
                viewContainer, false);

        marksView = viewGroup.findViewById(R.id.marksView);
        descriptiveMarksView = viewGroup.findViewById(R.id.descriptiveMarksView);

        loadData();

        return viewGroup;
    }

    @Override
    public void loadData() {
        Student student = StaticData.getSelectedStudent(getContext());
        if(student.getLevelYear() == 1 && student.getOrganisationType() == 1) {
            descriptiveMarksView.setVisibility(View.VISIBLE);
            marksView.setVisibility(View.GONE);
            descriptiveMarksView.loadData();
        } else if(!student.isMarkValueNumericType()){
            descriptiveMarksView.setVisibility(View.VISIBLE);
            marksView.setVisibility(View.GONE);
            descriptiveMarksView.loadData();
        }
        else {
            marksView.setVisibility(View.VISIBLE);
            descriptiveMarksView.setVisibility(View.GONE);
            marksView.loadData();
        }
    }
}
