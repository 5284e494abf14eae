/*
 * Shows the selected student's profile card and lets the user step between the parent's children
 * with arrow buttons. initData fetches a StudentProfile for a student id and the selected
 * student's term, then initComponents fills the text fields and fillFamily builds one card per
 * parent. An arrow click plays a rotation on the photo. When it starts, the selected student
 * changes in StaticData, the profile is fetched again and the arrows are updated. When it ends,
 * the photo is reloaded and the activity reloads its data. Each request closes the previous
 * loading dialog before it opens its own, and a failure shows an error dialog whose button retries
 * the same student.
 */
package com.peltetor.eduis.fragments;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltetor.eduis.MainActivity;
import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.beans.home.Parent;
import com.peltetor.eduis.beans.home.StudentProfile;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.AlertDialogWrapper;
import com.peltetor.eduis.utils.FontManager;
import com.peltetor.eduis.utils.LoadingDataSingleton;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.PhotoManager;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.EduISHeader;
import com.peltetor.eduis.views.ProfileCardView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ProfileFragment extends Fragment implements EduISFragment {

    private EduISHeader eduISHeader;
    private SwipeRefreshLayout pullToRefresh;
    private AlertDialog alertDialog;
    private AlertDialogWrapper loadingDataAlertDialogWrapper;
    private ImageView img;
    /**
     * Root view kept in a field so showHideArrows and the arrow and retry handlers can find views
     * after onCreateView returns.
     */
    ViewGroup myView = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        myView = (ViewGroup) inflater.inflate(R.layout.fragment_cardboard,
                container,
                false);

        // EduISHeader
        eduISHeader = myView.findViewById(R.id.eduISHeader);
        eduISHeader.setActivity(getActivity());
        eduISHeader.setSize(EduISHeader.EduISHeaderSize.MEDIUM);

        alertDialog = new AlertDialog.Builder(getContext()).create();

        FontManager.markAsIconContainer(myView.findViewById(R.id.left_arrow));
        FontManager.markAsIconContainer(myView.findViewById(R.id.right_arrow));
        FontManager.markAsIconContainer(myView.findViewById(R.id.tw_info));

        img = myView.findViewById(R.id.profile_image);

        // Both arrows are hidden when there is no child list or fewer than two children;
        // showHideArrows below handles lists of two or more.
        if (StaticData.getChildren(getContext()) != null) {
            if (StaticData.getChildren(getContext()).size() < 2) {
                myView.findViewById(R.id.left_arrow).setVisibility(View.INVISIBLE);
                myView.findViewById(R.id.right_arrow).setVisibility(View.INVISIBLE);
            }
        } else {
            myView.findViewById(R.id.left_arrow).setVisibility(View.INVISIBLE);
            myView.findViewById(R.id.right_arrow).setVisibility(View.INVISIBLE);
        }

        // The children list is read once here. Both arrow handlers step through this snapshot, not
        // a fresh copy.
        List<Student> children = StaticData.getChildren(getContext());
        showHideArrows(children);

        myView.findViewById(R.id.left_arrow).setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_horizontal);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The selection is changed as the animation starts, so the new profile loads
                    // while the photo is still turning.
                    Student currentStudent = StaticData.getSelectedStudent(getContext());
                    int childIndex = children.indexOf(currentStudent);
                    // The first child has no previous one, so the click changes nothing. Example:
                    // with children [A, B, C] and B selected, the index is 1, A becomes selected
                    // and showHideArrows hides the left arrow.
                    if (childIndex == 0)
                        return;
                    Student childStudent = children.get(childIndex - 1);
                    StaticData.setSelectedStudent(getContext(), childStudent);
                    initData(inflater, myView, childStudent.getStudentId());
                    showHideArrows(children);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The photo is reloaded once the rotation has finished, then the activity
                    // reloads its data for the now selected student.
                    PhotoManager.loadSutdentPhoto(StaticData.getSelectedStudent(getContext()).getStudentId(),
                            img,
                            true);
                    MainActivity.reloadData(getActivity());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    MainActivity.reloadData(getActivity());
                }
            });
            img.setAnimation(animation);
            img.startAnimation(animation);
        });

        myView.findViewById(R.id.right_arrow).setOnClickListener(view1 -> {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_horizontal);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Student currentStudent = StaticData.getSelectedStudent(getContext());
                    int childIndex = children.indexOf(currentStudent);
                    // The last child has no next one. Example: with [A, B, C] and A selected, the
                    // index is 0, B becomes selected and both arrows show.
                    if (childIndex == (children.size() - 1))
                        return;
                    Student childStudent = children.get(childIndex + 1);
                    StaticData.setSelectedStudent(getContext(), childStudent);
                    initData(inflater,
                            myView,
                            StaticData.getChildren(getContext()).get(childIndex + 1).getStudentId());
                    showHideArrows(children);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    PhotoManager.loadSutdentPhoto(StaticData.getSelectedStudent(getContext()).getStudentId(),
                            img,
                            true);
                    MainActivity.reloadData(getActivity());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    MainActivity.reloadData(getActivity());
                }
            });
            img.setAnimation(animation);
            img.startAnimation(animation);
        });
        // The first load uses whichever student is already selected in StaticData.
        initData(inflater, myView, StaticData.getSelectedStudent(getContext()).getStudentId());

        pullToRefresh = myView.findViewById(R.id.swipe_fragment_cardboard);
        pullToRefresh.setOnRefreshListener(() -> {
            initData(inflater,
                    myView,
                    StaticData.getSelectedStudent(getContext()).getStudentId());
            // The spinner is stopped at once; initData shows its own loading dialog.
            pullToRefresh.setRefreshing(false);
        });
        return myView;
    }

    public void initComponents(StudentProfile student, LayoutInflater inflater, View view) {
        // Fills the card from the response. The date gets a trailing period and a null email shows
        // as an empty string.
        String full_name = student.getFirstName() + " " + student.getLastName();
        ((TextView) view.findViewById(R.id.full_name)).setText(full_name);
        ((TextView) view.findViewById(R.id.admission_number)).setText(student.getAdmissionNumber());
        ((TextView) view.findViewById(R.id.date_of_birth)).setText(student.getDateOfBirth() + ".");
        ((TextView) view.findViewById(R.id.place_of_residance)).setText(student.getPlaceOfResidance());
        ((TextView) view.findViewById(R.id.email)).setText(student.getEmail() != null ? student.getEmail() : "");
        ((TextView) view.findViewById(R.id.phone_number)).setText(student.getPhoneNumber());
        ((TextView) view.findViewById(R.id.school_name)).setText(student.getSchoolName());
        TextView schoolTypeTextView = view.findViewById(R.id.school_type);
        // Only "2" maps to secondary; every other value, null excepted, falls to the default
        // branch and shows primary, even though default is written first.
        switch (student.getSchoolType()) {
            default:
                schoolTypeTextView.setText(getContext().getString(R.string.school_type_primary));
                break;
            case "2":
                schoolTypeTextView.setText(getContext().getString(R.string.school_type_secondary));
                break;
        }
        ((TextView) view.findViewById(R.id.school_year)).setText(StaticData.getSelectedStudent(getContext()).getSchoolYear().getName());
        ((TextView) view.findViewById(R.id.user_class)).setText(student.getClasses());
        // fillFamily runs only for a non-empty parent list; an empty one clears the cards of an
        // earlier load.
        if (student.getParents().size() > 0) {
            fillFamily(inflater, view, student.getParents());
        } else {
            ((LinearLayout) view.findViewById(R.id.parentInfoLinearLayout)).removeAllViews();
        }
        // The photo is always loaded for the selected student in StaticData, not for the studentId
        // the request used.
        PhotoManager.loadSutdentPhoto(StaticData.getSelectedStudent(getContext()).getStudentId(), img,
                true);
    }

    public void fillFamily(LayoutInflater inflater, View view, List<Parent> parents) {
        LinearLayout parentInfoLinearLayout = view.findViewById(R.id.parentInfoLinearLayout);
        // Earlier cards are cleared first, so a reload doesn't stack copies.
        parentInfoLinearLayout.removeAllViews();
        final float scale = getResources().getDisplayMetrics().density;
        // 16dp turned into pixels, rounded to nearest. Example: density 2.0 gives 16 * 2.0 + 0.5 =
        // 32.5, which becomes 32.
        final int dpAsPixels = (int) (16 * scale + 0.5f);
        for (Parent parent : parents) {
            ProfileCardView familyCard = new ProfileCardView(view.getContext());
            familyCard.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);
            familyCard.setClipToPadding(false);
            familyCard.getTitleTextView().setText(getString(R.string.cardboard_parents_info));
            // Inflated with the card as layout parent but not attached, so the card's layout
            // params apply; addView below attaches it.
            View infoViewGroup = inflater.inflate(R.layout.layout_family_info, familyCard, false);
            ((TextView) infoViewGroup.findViewById(R.id.family_full_name)).setText(
                    parent.getFirstName() + " " + parent.getLastName());
            ((TextView) infoViewGroup.findViewById(R.id.family_address)).setText(
                    parent.getAddress());
            ((TextView) infoViewGroup.findViewById(R.id.family_email)).setText(
                    parent.getEmail());
            ((TextView) infoViewGroup.findViewById(R.id.family_phone)).setText(
                    parent.getPhoneNumber());
            ((TextView) infoViewGroup.findViewById(R.id.family_username)).setText(
                    parent.getUserName());
            familyCard.addView(infoViewGroup);
            parentInfoLinearLayout.addView(familyCard);
        }
    }

    /**
     * Callers pass a student id, but the term always comes from the currently selected student.
     */
    public void initData(LayoutInflater inflater, View myView, int studentId) {
        Call<StudentProfile> call = RetrofitClient.getInstance(getContext())
                .getStudentApi()
                .getStudent(studentId,
                        StaticData.getSelectedStudent(getContext()).getTerm().getTermId(),
                        LocalizationManager.getInstance().getLanguageEnum());
        // Closes the dialog of any earlier request still open, so only the newest request's dialog
        // is tracked.
        if (loadingDataAlertDialogWrapper != null) {
            LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
        }
        loadingDataAlertDialogWrapper = new AlertDialogWrapper(alertDialog);
        LoadingDataSingleton.getInstance().startAlertDialog(getContext(), inflater, loadingDataAlertDialogWrapper);
        call.enqueue(new Callback<StudentProfile>() {
            @Override
            public void onResponse(Call<StudentProfile> call, Response<StudentProfile> response) {
                // A null body, or a fragment no longer attached, leaves the previous values on
                // screen. Any other status than 200 is handled as a failure, with the error dialog
                // and its retry.
                if (response.code() == 200) {
                    if (response.body() != null && isAdded()) {
                        initComponents(response.body(), inflater, myView);
                    }
                } else {
                    // Routes a non-200 status through the failure path, so it shows the same error
                    // dialog with a retry.
                    onFailure(call, new HttpException(response));
                }
                // The loading dialog is closed after any response, including the non-200 case that
                // has already gone through onFailure.
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
            }

            @Override
            public void onFailure(Call<StudentProfile> call, Throwable t) {
                // Closed before the isAdded check, so a detached fragment still lets its loading
                // dialog go.
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
                // Once the fragment is detached there is no screen to show the error on.
                if (!isAdded()) {
                    return;
                }
                // The error dialog can only be closed through its retry button, since
                // setCancelable(false) blocks back and outside taps.
                alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setView(getLayoutInflater().inflate(R.layout.layout_error_dialog, null));
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setCancelable(false);
                alertDialog.show();
                Button error_dialog_button_try_again = alertDialog.findViewById(R.id.error_dialog_button_try_again);
                error_dialog_button_try_again.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry asks for the same studentId, even if the selected student has
                        // changed since.
                        initData(getLayoutInflater(), myView, studentId);
                    }
                });
                Log.i("TEST", "ON FAIL: " + t.getMessage());
            }
        });
    }

    /**
     * First child shows only the right arrow, last child only the left, and any other child both.
     * A null list, or one with fewer than two children, leaves the arrows unchanged.
     */
    private void showHideArrows(List<Student> children) {
        Student currentStudent = StaticData.getSelectedStudent(getContext());
        if (children != null && children.size() > 1) {
            // Matching uses Student.equals. A selected student equal to neither the first nor the
            // last entry falls into the last branch and shows both arrows.
            if (currentStudent.equals(children.get(0))) {
                myView.findViewById(R.id.left_arrow).setVisibility(View.INVISIBLE);
                myView.findViewById(R.id.right_arrow).setVisibility(View.VISIBLE);
            } else if (currentStudent.equals(children.get(children.size() - 1))) {
                myView.findViewById(R.id.left_arrow).setVisibility(View.VISIBLE);
                myView.findViewById(R.id.right_arrow).setVisibility(View.INVISIBLE);
            } else {
                myView.findViewById(R.id.left_arrow).setVisibility(View.VISIBLE);
                myView.findViewById(R.id.right_arrow).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is refreshed each time the fragment resumes, without fetching the profile
        // again.
        eduISHeader.initData4Header();
    }

    @Override
    public void loadData() {
        // The header may be null when loadData runs before onCreateView has set it.
        if (eduISHeader != null) {
            eduISHeader.initData4Header();
        }
        // Fetches the profile again for whichever student is selected now.
        initData(getLayoutInflater(), myView, StaticData.getSelectedStudent(getContext()).getStudentId());
    }

}
