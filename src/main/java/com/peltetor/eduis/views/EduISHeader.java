/*
 * Builds the header row by inflating its layout into itself, looking up the photo and three text
 * views, and filling them at once from the student that StaticData reports as selected. Callers
 * run initData4Header again after the selection changes, because the views are not refreshed on
 * their own. setSize rescales only the photo. Taps open the header details dialog, using the
 * activity given through setActivity.
 */
package com.peltetor.eduis.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.utils.PhotoManager;
import com.peltetor.eduis.utils.StaticData;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Header of every screen: the selected student's photo, name, class and school, school year and
 * term. A tap opens the header details dialog.
 */
public class EduISHeader extends LinearLayout {

    /**
     * Each size holds the photo's side in dp: SMALL is 48 and MEDIUM is 72. setSize converts it to
     * pixels for the current screen.
     */
    public enum EduISHeaderSize {
        SMALL(48),
        MEDIUM(72);

        private final int photoSizeDp;

        EduISHeaderSize(int photoSizeDp) {
            this.photoSizeDp = photoSizeDp;
        }
    }

    private CircleImageView headerPhotoCircleImageView;
    private TextView headerNameTextView;
    private TextView headerClassTextView;
    private TextView headerSchoolYearTextView;

    private Activity activity;

    public EduISHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views as children of the header.
        // The findViewById calls below depend on that, and without it they would find nothing.
        inflate(context, R.layout.eduis_header, this);

        headerPhotoCircleImageView = findViewById(R.id.headerPhotoCircleImageView);
        headerNameTextView = findViewById(R.id.headerNameTextView);
        headerClassTextView = findViewById(R.id.headerClassTextView);
        headerSchoolYearTextView = findViewById(R.id.headerSchoolYearTextView);

        // The dialog needs the activity, so taps do nothing until setActivity() has been called.
        setOnClickListener(v -> {
            if (activity != null) {
                new HeaderDetailsDialog(getContext(), activity).show();
            }
        });
        // Runs inside the constructor, so a header created before any student is selected keeps
        // the layout's default texts until initData4Header is called again.
        initData4Header();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setSize(EduISHeaderSize size) {
        // Converts dp to pixels and adds 0.5 so the cast rounds to nearest instead of truncating.
        // For example, 48 dp at density 1.3312 is 63.9; adding 0.5 gives 64.4, which casts to 64
        // rather than 63.
        int pixels = (int) (size.photoSizeDp * getResources().getDisplayMetrics().density + 0.5f);
        // Changes the photo's existing layout params in place, then sets them back so the new
        // width and height trigger a new layout pass.
        ViewGroup.LayoutParams layoutParams = headerPhotoCircleImageView.getLayoutParams();
        layoutParams.width = pixels;
        layoutParams.height = pixels;
        headerPhotoCircleImageView.setLayoutParams(layoutParams);
    }

    /**
     * Shows the selected student, if there is one.
     */
    public void initData4Header() {
        Student student = StaticData.getSelectedStudent(getContext());
        // With no selected student, every view keeps whatever it showed before, either a previous
        // student or the layout defaults.
        if (student == null) {
            return;
        }
        headerNameTextView.setText(student.getFirstName() + " " + student.getLastName());
        headerClassTextView.setText(student.getClassName() + ", " + student.getOrganisationName());
        // The school year and the term are joined as "year | term"; the dashboard test checks
        // exactly this form after a term switch.
        headerSchoolYearTextView.setText(student.getSchoolYear().getName() + " | " + student.getTerm().getName());
        PhotoManager.loadSutdentPhoto(student.getStudentId(), headerPhotoCircleImageView, true);
    }
}
