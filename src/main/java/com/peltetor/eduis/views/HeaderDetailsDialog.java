/*
 * A dialog pinned to the top of the screen that shows the signed-in account, the selected
 * student's photo, and that student's school year and term, along with a list of children to
 * switch between. The shared selection lives in StaticData. Picking a child or a term writes the
 * change back there, calls MainActivity.reloadData and dismisses a dialog. The term picker fetches
 * school years and terms over Retrofit and fills its radio group in the callback. The school-year
 * picker lists only the selected student's current year. Views are bound in onCreate, so the
 * pickers and listeners work only after the dialog has been shown.
 */
package com.peltetor.eduis.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.peltetor.eduis.MainActivity;
import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.Account;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.beans.settings.SchoolYear;
import com.peltetor.eduis.beans.settings.Term;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.FontManager;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.PhotoManager;
import com.peltetor.eduis.utils.StaticData;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeaderDetailsDialog extends Dialog {

    /**
     * Bound in initializeViews from header_details_modal; they are null until onCreate runs.
     */
    private TextView exitTextView, selectedSchoolYearTextView, selectedTermTextView, schoolYearArrowTextView,
            termArrowTextView, firstAndLastNameTextView;

    private CircleImageView profileCircleImageView;

    private SignOutButton signOutButton;

    private ConstraintLayout studentConstraintLayout;

    private LinearLayout studentListLinearLayout;

    /**
     * Used to build the child checkboxes, is handed to the sign-out button and is passed to
     * MainActivity.reloadData.
     */
    private Activity activity;

    /**
     * These are reassigned each time a picker opens, so they always refer to the most recently
     * opened picker dialog.
     */
    private TextView termsModalTextView;
    private RadioGroup termsRadioGroup, schoolYearRadioGroup;

    /**
     * No view work happens here; everything is set up in onCreate.
     */
    public HeaderDetailsDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before initializeViews, because findViewById searches the content view.
        setContentView(R.layout.header_details_modal);

        initializeViews();

        setIcons();

        // The transparent window lets the layout's own background show. The dialog spans the full
        // width, wraps its height and is anchored at the top.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.TOP);
        this.setCanceledOnTouchOutside(true);

        exitTextView.setOnClickListener(v -> {
            dismiss();
        });

        PhotoManager.loadSutdentPhoto(StaticData.getSelectedStudent(getContext()).getStudentId(), profileCircleImageView, true);

        Account account = StaticData.getAccount(getContext());

        firstAndLastNameTextView.setText(account.getFirstName() + " " + account.getLastName());

        Student student = StaticData.getSelectedStudent(getContext());

        selectedSchoolYearTextView.setText(student.getSchoolYear().getName());
        selectedTermTextView.setText(student.getTerm().getName());

        selectedSchoolYearTextView.setOnClickListener(v -> {
            schoolYearDialog();
        });

        schoolYearArrowTextView.setOnClickListener(v -> {
            schoolYearDialog();
        });

        selectedTermTextView.setOnClickListener(v -> {
            termDialog();
        });

        termArrowTextView.setOnClickListener(v -> {
            termDialog();
        });

        List<SchoolYear> schoolYears = StaticData.getSchoolYearsForSelectedStudent(getContext());

        // The list is fetched only when nothing is cached; the result is stored asynchronously and
        // is not read again in this method.
        if(schoolYears == null) {
            loadSchoolYearsForStudent();
        }

        List<Student> children = StaticData.getChildren(getContext());

        // The child switcher appears only when there is more than one child; otherwise the whole
        // section is hidden.
        if(children != null && children.size() > 1) {

            for(Student ch : children) {
                CheckBox childCheckBox = new CheckBox(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 6, 0, 0);
                childCheckBox.setLayoutParams(layoutParams);
                childCheckBox.setText(ch.getFirstName() + " " + ch.getLastName());
                childCheckBox.setTypeface(ResourcesCompat.getFont(activity, R.font.ubuntu_b));
                childCheckBox.setTextSize(18);

                // setButtonTintList does not exist below Lollipop, so the compat helper sets the
                // tint on those versions.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    CompoundButtonCompat.setButtonTintList(childCheckBox, ColorStateList.valueOf(activity.getResources().getColor(R.color.secondaryBlue)));
                } else {
                    childCheckBox.setButtonTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.secondaryBlue)));
                }

                childCheckBox.setTextColor(ContextCompat.getColor(activity, R.color.secondaryBlue));

                // The currently selected student starts out checked.
                if(ch.getStudentId() == student.getStudentId()) {
                    childCheckBox.setChecked(true);
                }

                // The tag carries the Student to the listener, which stores it as the new
                // selection.
                childCheckBox.setTag(ch);

                childCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    // Unchecking the other boxes in the loop below fires this listener with false,
                    // and those events are ignored.
                    if (isChecked) {

                        // The boxes act as a single choice. Others are told apart from the tapped
                        // box by their displayed full name, and they are unchecked and re-enabled.
                        for(int i = 0; i < studentListLinearLayout.getChildCount(); i++) {
                            CheckBox cb = (CheckBox) studentListLinearLayout.getChildAt(i);
                            if(!cb.getText().equals(buttonView.getText())) {
                                cb.setChecked(false);
                                cb.setEnabled(true);
                            }
                        }

                        StaticData.setSelectedStudent(getContext(), (Student) buttonView.getTag());
                        // Disabling the checked box stops the current selection from being
                        // unchecked; it is enabled again once another child is picked.
                        buttonView.setEnabled(false);

                        Student st = StaticData.getSelectedStudent(getContext());

                        PhotoManager.loadSutdentPhoto(st.getStudentId(), profileCircleImageView, true);

                        // This runs asynchronously; the texts set below come from the student
                        // object itself, not from the fetched list.
                        loadSchoolYearsForStudent();

                        selectedSchoolYearTextView.setText(st.getSchoolYear().getName());
                        selectedTermTextView.setText(st.getTerm().getName());

                        // The app data is reloaded for the new student before the header dialog
                        // closes.
                        MainActivity.reloadData(activity);
                        dismiss();
                    }
                });

                studentListLinearLayout.addView(childCheckBox);
            }
        } else {
            studentConstraintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A fire-and-forget fetch. It caches the result only for a 200 response with a non-null body;
     * other codes leave the cache unchanged, and failures are only logged.
     */
    public void loadSchoolYearsForStudent() {
        RetrofitClient.getInstance(getContext())
                .getSchoolYearApi()
                .getSchoolYearsAndTermsForStudent(StaticData.getSelectedStudent(getContext()).getStudentId(), LocalizationManager.getInstance().getLanguageEnum())
                .enqueue(new Callback<List<SchoolYear>>() {
                    @Override
                    public void onResponse(Call<List<SchoolYear>> call, Response<List<SchoolYear>> response) {
                        if(response.code() == 200) {

                            List<SchoolYear> schoolYears = response.body();

                            if(schoolYears != null) {
                                StaticData.setSchoolYearsForSelectedStudent(getContext(), schoolYears);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<List<SchoolYear>> call, Throwable t) {
                        Log.d("HeaderDetailsDialog", String.valueOf(t.getMessage()));
                    }
                });
    }

    private void initializeViews() {
        exitTextView = findViewById(R.id.exitTextView);

        profileCircleImageView = findViewById(R.id.profileCircleImageView);

        firstAndLastNameTextView = findViewById(R.id.firstAndLastNameTextView);

        selectedSchoolYearTextView = findViewById(R.id.selectedSchoolYearTextView);
        schoolYearArrowTextView = findViewById(R.id.schoolYearArrowTextView);
        selectedTermTextView = findViewById(R.id.selectedTermTextView);
        termArrowTextView = findViewById(R.id.termArrowTextView);

        studentConstraintLayout = findViewById(R.id.studentConstraintLayout);
        studentListLinearLayout = findViewById(R.id.studentListLinearLayout);

        // The view with id signOutCardView is bound as a SignOutButton and given the activity.
        signOutButton = findViewById(R.id.signOutCardView);
        signOutButton.setActivity(activity);
    }

    /**
     * These text views show glyphs from the icon font instead of letters.
     */
    private void setIcons() {
        FontManager.markAsIconContainer(exitTextView);
        FontManager.markAsIconContainer(schoolYearArrowTextView);
        FontManager.markAsIconContainer(termArrowTextView);
    }

    /**
     * Each call builds a new picker on the term_dialog layout. Radio buttons are added only when
     * the network answers, so the picker can appear empty at first.
     */
    private void termDialog() {
        Dialog termsDialog = new Dialog(getContext());
        termsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        termsDialog.setContentView(R.layout.term_dialog);
        termsDialog.setCanceledOnTouchOutside(true);

        TextView exitIconTextView = termsDialog.findViewById(R.id.exitIconTermTextView);
        termsRadioGroup = termsDialog.findViewById(R.id.termsRadioGroup);

        TextView termsIcon = termsDialog.findViewById(R.id.filterIconModalTextView);

        FontManager.markAsIconContainer(termsIcon);
        FontManager.markAsIconContainer(exitIconTextView);

        loadTerms(termsDialog);

        exitIconTextView.setOnClickListener(v -> {
            termsDialog.dismiss();
        });

        termsDialog.show();
    }

    /**
     * Reuses the term picker layout with the heading text replaced; its contents come from
     * loadSchoolYears.
     */
    public void schoolYearDialog() {
        Dialog schoolYearDialog = new Dialog(getContext());
        schoolYearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        schoolYearDialog.setContentView(R.layout.term_dialog);
        schoolYearDialog.setCanceledOnTouchOutside(true);

        TextView exitIconTextView = schoolYearDialog.findViewById(R.id.exitIconTermTextView);
        schoolYearRadioGroup = schoolYearDialog.findViewById(R.id.termsRadioGroup);

        TextView termsIcon = schoolYearDialog.findViewById(R.id.filterIconModalTextView);
        termsModalTextView = schoolYearDialog.findViewById(R.id.termsModalTextView);
        termsModalTextView.setText(R.string.schoolYearNoTwoPoints);

        FontManager.markAsIconContainer(termsIcon);
        FontManager.markAsIconContainer(exitIconTextView);

        loadSchoolYears(schoolYearDialog);

        exitIconTextView.setOnClickListener(v -> {
            schoolYearDialog.dismiss();
        });

        schoolYearDialog.show();
    }

    /**
     * Creates a term option, pre-checked and highlighted when its id matches the selected
     * student's term.
     */
    public void createTermRadioButton(Term term, Dialog termsDialog) {

        AppCompatRadioButton rb = createRadioButton();

        rb.setText(term.getName());

        if(StaticData.getSelectedStudent(getContext()).getTerm().getTermId() == term.getTermId()) {
            rb.setTextColor(getContext().getColor(R.color.secondaryBlue));
            rb.setHighlightColor(getContext().getColor(R.color.secondaryBlue));
            rb.setChecked(true);
        } else {
            rb.setTextColor(getContext().getColor(R.color.primaryTextColor));
            rb.setHighlightColor(getContext().getColor(R.color.primaryTextColor));
        }

        // A click listener rather than a group check listener, so tapping the already selected
        // term also saves it and reloads.
        rb.setOnClickListener(v -> {
            rb.setTextColor(getContext().getColor(R.color.secondaryBlue));
            rb.setHighlightColor(getContext().getColor(R.color.secondaryBlue));

            Student student = StaticData.getSelectedStudent(getContext());
            // The student object from StaticData is changed and then stored again, so later reads
            // return the new term.
            student.setTerm(term);

            StaticData.setSelectedStudent(getContext(), student);

            selectedTermTextView.setText(StaticData.getSelectedStudent(getContext()).getTerm().getName());

            // Only the picker closes; the header dialog stays open and shows the new term name.
            termsDialog.dismiss();

            MainActivity.reloadData(activity);
        });

        // The button goes into the radio group of the most recently opened term picker.
        termsRadioGroup.addView(rb);
    }

    /**
     * Shared styling for the picker buttons. The bold default typeface is replaced by the ubuntu_b
     * font two lines later. The tint is primaryTextColor when disabled and secondaryBlue when
     * enabled.
     */
    public AppCompatRadioButton createRadioButton() {
        AppCompatRadioButton rb = new AppCompatRadioButton(getContext());
        rb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rb.requestLayout();
        rb.setTypeface(Typeface.DEFAULT_BOLD);
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        rb.setTypeface(ResourcesCompat.getFont(getContext(), R.font.ubuntu_b));

        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_enabled}
                },
                new int[]{
                        getContext().getColor(R.color.primaryTextColor),
                        getContext().getColor(R.color.secondaryBlue)
                }
        );

        rb.setButtonTintList(colorStateList);

        return rb;
    }

    /**
     * Matches the selected year by name rather than by id. No click listener is attached, so
     * choosing this button changes no selection.
     */
    public void createSchoolYearRadioButton(SchoolYear schoolYear, Dialog schoolYearDialog) {
        AppCompatRadioButton rb = createRadioButton();
        rb.setText(schoolYear.getName());

        if(StaticData.getSelectedStudent(getContext()).getSchoolYear().getName().equals(schoolYear.getName())) {
            rb.setTextColor(getContext().getColor(R.color.secondaryBlue));
            rb.setHighlightColor(getContext().getColor(R.color.secondaryBlue));
            rb.setChecked(true);
        } else {
            rb.setTextColor(getContext().getColor(R.color.primaryTextColor));
            rb.setHighlightColor(getContext().getColor(R.color.primaryTextColor));
        }

        schoolYearRadioGroup.addView(rb);
    }

    /**
     * Only the selected student's current school year is listed, so this picker shows a single
     * option.
     */
    public void loadSchoolYears(Dialog schoolYearDialog) {
        SchoolYear selectedSchoolYear = StaticData.getSelectedStudent(getContext()).getSchoolYear();
        createSchoolYearRadioButton(selectedSchoolYear, schoolYearDialog);
    }

    /**
     * Fetches the school years, takes the first one whose studentId matches the selected student
     * and adds one button per term. A non-200 response, a null body or no matching year adds
     * nothing.
     */
    public void loadTerms(Dialog termsDialog) {

        RetrofitClient.getInstance(getContext())
                .getSchoolYearApi()
                .getSchoolYearsAndTermsForStudent(StaticData.getSelectedStudent(getContext()).getStudentId(),
                        LocalizationManager.getInstance().getLanguageEnum())
                .enqueue(new Callback<List<SchoolYear>>() {
                    @Override
                    public void onResponse(Call<List<SchoolYear>> call, Response<List<SchoolYear>> response) {
                        if(response.code() == 200) {
                            List<SchoolYear> responseSchoolYears = response.body();

                            if(responseSchoolYears != null) {
                                for(SchoolYear schoolYear : responseSchoolYears) {
                                    if(schoolYear.getStudentId() == StaticData.getSelectedStudent(getContext()).getStudentId()) {
                                        List<Term> terms = schoolYear.getTerms();

                                        for(Term t : terms) {
                                            createTermRadioButton(t, termsDialog);
                                        }

                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<SchoolYear>> call, Throwable t) {

                        // A non-cancelable error dialog offers a retry that calls loadTerms again
                        // with the same picker, so the buttons from a later success land in that
                        // picker.
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                        LayoutInflater inflater = getLayoutInflater();
                        View v = inflater.inflate(R.layout.layout_error_dialog, null);
                        alertDialog.setView(v);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        alertDialog.setCancelable(false);

                        alertDialog.show();

                        // Looked up after show, because the AlertDialog's views exist only once it
                        // has been shown.
                        Button okButton = alertDialog.findViewById(R.id.error_dialog_button_try_again);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadTerms(termsDialog);
                                alertDialog.dismiss();
                            }
                        });

                        Log.i("TEST", "ON FAIL: " + t.getMessage());
                    }
                });


    }
}
