/*
 * Builds the settings screen: it shows the selected student's school year and term, the current
 * language, and the app's version and package-file date, and opens three pop-up dialogs to view or
 * change them. The student is read from StaticData on each access. The language comes from a
 * LocalizationManager whose language and script are cached once in onCreateView. The term dialog
 * fills its radio group only after an asynchronous Retrofit call returns, under a loading dialog;
 * picking a term saves it to the student and triggers MainActivity.reloadData. Dialog widgets live
 * in fields that each dialog open overwrites.
 */
package com.peltetor.eduis.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.peltetor.eduis.MainActivity;
import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.beans.settings.SchoolYear;
import com.peltetor.eduis.beans.settings.Term;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.services.SchoolYearService;
import com.peltetor.eduis.utils.AlertDialogWrapper;
import com.peltetor.eduis.utils.FontManager;
import com.peltetor.eduis.utils.LoadingDataSingleton;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.EduISHeader;
import com.peltetor.eduis.views.SignOutButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment implements EduISFragment {
    private View view;
    private EduISHeader eduISHeader;
    private TextView schoolYearTextView;
    private SignOutButton signOutButton;
    private TextView versionValueTextView;
    private TextView dateOfUpdateValueTextView;
    private TextView exitIconModalTextView;
    private TextView termsModalTextView;
    private TextView selectedLanguageTextView;
    /**
     * Term label; it is rewritten by onCreateView, by a term pick and by loadData, which checks it
     * for null because it can run before the view exists.
     */
    private TextView selectedTermTextView;
    private TextView selectedSchoolYearTextView;
    /**
     * Each arrow sits beside its label and is given the same click listener, so either view opens
     * the row's dialog.
     */
    private TextView arrowDownSchoolYearTextView;
    private TextView arrowDownTermTextView;
    private TextView arrowDownLanguageTextView;
    /**
     * Shared by the school year and term dialogs, since both inflate term_dialog; each dialog open
     * overwrites it with its own exit icon.
     */
    private TextView exitIconTermTextView;
    /**
     * Must be assigned by termDialog before loadTerms runs, because createTermRadioButton adds
     * into whichever group this field holds when the network response arrives.
     */
    private RadioGroup termsRadioGroup;
    private RadioGroup schoolYearRadioGroup;
    private RadioGroup languagesRadioGroup;
    /**
     * Found anew each time languageDialog opens; hightlightRadioButton and the check listener read
     * all three, so they must be set before either runs.
     */
    private AppCompatRadioButton enRadioButton;
    private AppCompatRadioButton srCyrlRadioButton;
    private AppCompatRadioButton srLatnRadioButton;

    private LocalizationManager localizationManager;
    /**
     * Built once per view; loadTerms wraps it for the loading indicator and also dismisses it
     * directly when a good response arrives.
     */
    private AlertDialog alertDialog;
    /**
     * Null until the first loadTerms; kept so that a retry can dismiss the previous loading
     * indicator before it starts a new one.
     */
    private AlertDialogWrapper loadingDataAlertDialogWrapper;

    /**
     * Read once in onCreateView; languageDialog uses these cached values rather than asking
     * LocalizationManager again.
     */
    private String lang, script;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        alertDialog = new AlertDialog.Builder(getContext()).create();
        eduISHeader = view.findViewById(R.id.eduISHeader);
        eduISHeader.setActivity(getActivity());
        eduISHeader.setSize(EduISHeader.EduISHeaderSize.SMALL);
        schoolYearTextView = view.findViewById(R.id.schoolYearTextView);
        selectedSchoolYearTextView = view.findViewById(R.id.selectedSchoolYearTextView);
        arrowDownSchoolYearTextView = view.findViewById(R.id.arrowDownSchoolYearTextView);
        selectedTermTextView = view.findViewById(R.id.selectedTermTextView);
        arrowDownTermTextView = view.findViewById(R.id.arrowDownTermTextView);
        selectedLanguageTextView = view.findViewById(R.id.selectedLanguageTextView);
        arrowDownLanguageTextView = view.findViewById(R.id.arrowDownLanguageTextView);
        versionValueTextView = view.findViewById(R.id.versionValueTextView);
        dateOfUpdateValueTextView = view.findViewById(R.id.dateOfUpdateValueTextView);
        signOutButton = view.findViewById(R.id.signOutCardView);
        signOutButton.setActivity(getActivity());

        localizationManager = new LocalizationManager(getActivity());

        lang = localizationManager.getLanguage();
        script = localizationManager.getScript();

        // Any language other than "en" is shown as Serbian, split by script: "Latn" in any letter
        // case gives the Latin label, any other script gives Cyrillic.
        switch (lang) {
            case "en":
                selectedLanguageTextView.setText(getContext().getString(R.string.english));
                break;
            default:
                if (script.equalsIgnoreCase("Latn")) {
                    selectedLanguageTextView.setText(getContext().getString(R.string.serbian_latn));
                } else {
                    selectedLanguageTextView.setText(getContext().getString(R.string.serbian_cyrl));
                }
        }

        // Reads the term from the stored selected student; the same label is refreshed by loadData
        // and after a term pick.
        selectedTermTextView.setText(StaticData.getSelectedStudent(getContext()).getTerm().getName());

        // The arrow views are marked as icon containers for FontManager, as the icon views in each
        // dialog are.
        FontManager.markAsIconContainer(arrowDownSchoolYearTextView);
        FontManager.markAsIconContainer(arrowDownTermTextView);
        FontManager.markAsIconContainer(arrowDownLanguageTextView);
        // The version name comes from PackageInfo; the update date is the last-modified time of
        // the installed package file at sourceDir, formatted with the dateFormat string resource.
        try {
            PackageManager packageManager = getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionValueTextView.setText(packageInfo.versionName);

            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
            File appFile = new File(applicationInfo.sourceDir);
            long lastUpdateTime = appFile.lastModified();

            String lastUpdateTimeString = new SimpleDateFormat(getContext().getResources().getString(R.string.dateFormat)).format(new Date(lastUpdateTime));

            this.dateOfUpdateValueTextView.setText(lastUpdateTimeString);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("PackageManager", e.getMessage());
        }

        // Label and arrow share one listener per row, so tapping either opens the same dialog.
        View.OnClickListener onSchoolYearClickListener = v -> schoolYearDialog();
        selectedSchoolYearTextView.setText(StaticData.getSelectedStudent(getContext()).getSchoolYear().getName());
        selectedSchoolYearTextView.setOnClickListener(onSchoolYearClickListener);
        arrowDownSchoolYearTextView.setOnClickListener(onSchoolYearClickListener);

        View.OnClickListener onTermClickListener = v -> termDialog();
        selectedTermTextView.setOnClickListener(onTermClickListener);
        arrowDownTermTextView.setOnClickListener(onTermClickListener);

        View.OnClickListener onLanguageClickListener = v -> languageDialog();
        selectedLanguageTextView.setOnClickListener(onLanguageClickListener);
        arrowDownLanguageTextView.setOnClickListener(onLanguageClickListener);

        return view;
    }

    /**
     * Reuses the term dialog layout with a school year title, so the group found by id
     * termsRadioGroup is stored in schoolYearRadioGroup; unlike the term dialog, it is filled
     * synchronously before show().
     */
    private void schoolYearDialog() {
        final Dialog dialog = new Dialog(getContext());
        Window window = dialog.getWindow();
        // Clears the default window background so that only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.term_dialog);
        // A tap outside closes the dialog, as the exit icon does.
        dialog.setCanceledOnTouchOutside(true);

        exitIconTermTextView = dialog.findViewById(R.id.exitIconTermTextView);
        schoolYearRadioGroup = dialog.findViewById(R.id.termsRadioGroup);
        View filterIconModalTextView = dialog.findViewById(R.id.filterIconModalTextView);
        termsModalTextView = dialog.findViewById(R.id.termsModalTextView);
        termsModalTextView.setText(R.string.schoolYearNoTwoPoints);

        FontManager.markAsIconContainer(filterIconModalTextView);
        FontManager.markAsIconContainer(exitIconTermTextView);

        // Only the selected student's current school year is added, so the group holds one button,
        // checked because its name equals itself.
        loadSchoolYears(dialog);

        exitIconTermTextView.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    public void loadSchoolYears(Dialog dialog) {
        SchoolYear schoolYear = StaticData.getSelectedStudent(getContext()).getSchoolYear();
        this.createSchoolYearRadioButton(schoolYear, dialog);
    }

    public void createSchoolYearRadioButton(SchoolYear schoolYear, Dialog dialog) {
        //Adds a radio button for the school year, checked if it is the selected student's school year
        AppCompatRadioButton radioButton = new AppCompatRadioButton(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioButton.setText(schoolYear.getName());
        radioButton.setLayoutParams(layoutParams);
        radioButton.requestLayout();
        // The font resource set after the text size supersedes this DEFAULT_BOLD typeface.
        radioButton.setTypeface(Typeface.DEFAULT_BOLD);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        radioButton.setTypeface(ResourcesCompat.getFont(getContext(), R.font.ubuntu_b));

        // School years are matched by name string, whereas terms are matched by termId.
        if (StaticData.getSelectedStudent(getContext()).getSchoolYear().getName().equals(schoolYear.getName())) {
            radioButton.setTextColor(getContext().getColor(R.color.secondaryBlue));
            radioButton.setHighlightColor(getContext().getColor(R.color.secondaryBlue));
            radioButton.setChecked(true);
        } else {
            radioButton.setTextColor(getContext().getColor(R.color.primaryTextColor));
            radioButton.setHighlightColor(getContext().getColor(R.color.primaryTextColor));
        }
        // The first entry is the disabled state (negated attribute), the second the enabled state;
        // ColorStateList picks the first entry that matches, so an enabled button's circle is
        // secondaryBlue whether checked or not, and a disabled one's is primaryTextColor.
        int[][] colorStates = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled}
        };
        int[] colors = new int[]{
                getContext().getColor(R.color.primaryTextColor),
                getContext().getColor(R.color.secondaryBlue),
        };
        ColorStateList colorStateList = new ColorStateList(colorStates, colors);
        // Apply the color state list to the radio button's button tint
        radioButton.setButtonTintList(colorStateList);

        // Adds into the group of the most recently opened school year dialog.
        schoolYearRadioGroup.addView(radioButton);
    }

    /**
     * Same window setup as schoolYearDialog but keeps the layout's own title; the dialog is shown
     * empty and term buttons arrive later from the loadTerms callback.
     */
    private void termDialog() {
        final Dialog dialog = new Dialog(getContext());
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.term_dialog);
        dialog.setCanceledOnTouchOutside(true);

        exitIconTermTextView = dialog.findViewById(R.id.exitIconTermTextView);
        termsRadioGroup = dialog.findViewById(R.id.termsRadioGroup);
        View filterIconModalTextView = dialog.findViewById(R.id.filterIconModalTextView);

        FontManager.markAsIconContainer(filterIconModalTextView);
        FontManager.markAsIconContainer(exitIconTermTextView);

        // Starts the network request; this must follow the termsRadioGroup assignment, because the
        // callback adds its buttons there.
        loadTerms(dialog);

        exitIconTermTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void languageDialog() {
        final Dialog dialog = new Dialog(getContext());
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.language_dialog);
        dialog.setCanceledOnTouchOutside(true);

        exitIconModalTextView = dialog.findViewById(R.id.exitIconModalTextView);
        languagesRadioGroup = dialog.findViewById(R.id.languagesRadioGroup);
        enRadioButton = dialog.findViewById(R.id.enRadioButton);
        srCyrlRadioButton = dialog.findViewById(R.id.srRadioButtonCyrl);
        srLatnRadioButton = dialog.findViewById(R.id.srRadioButtonLatn);

        // Any lang other than "sr" checks English; for "sr", a "Latn" script checks Latin and any
        // other script Cyrillic. This runs before the change listener is attached, so restoring
        // the current choice does not trigger a locale change.
        switch (lang) {
            default:
                enRadioButton.setChecked(true);
                hightlightRadioButton(enRadioButton);
                break;
            case "sr":
                if (script.equalsIgnoreCase("Latn")) {
                    srLatnRadioButton.setChecked(true);
                    hightlightRadioButton(srLatnRadioButton);
                } else {
                    srCyrlRadioButton.setChecked(true);
                    hightlightRadioButton(srCyrlRadioButton);
                }

            break;

        }

        View filterIconModalTextView = dialog.findViewById(R.id.filterIconModalTextView);
        FontManager.markAsIconContainer(filterIconModalTextView);
        FontManager.markAsIconContainer(exitIconModalTextView);

        languagesRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads which button is checked rather than checkedId: English maps to en-US with
                // no script, Serbian to sr-BA with the Latn or Cyrl script.
                if (enRadioButton.isChecked()) {
                    localizationManager.setLocale("en", "US", null);
                } else {
                    if (srLatnRadioButton.isChecked()) {
                        localizationManager.setLocale("sr", "BA", "Latn");
                    } else {
                        localizationManager.setLocale("sr", "BA", "Cyrl");
                    }
                }

                // Starts the app's launch intent with FLAG_ACTIVITY_CLEAR_TOP so the screens are
                // rebuilt under the newly saved locale.
                Intent i = getActivity().getPackageManager()
                        .getLaunchIntentForPackage(getActivity().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }

        });

        exitIconModalTextView.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Resets all three language buttons to primaryTextColor, then marks the given one
     * secondaryBlue; all three fields must already be set by languageDialog.
     */
    public void hightlightRadioButton(AppCompatRadioButton radioButtonClicked) {
        enRadioButton.setTextColor(getContext().getColor(R.color.primaryTextColor));
        enRadioButton.setHighlightColor(getContext().getColor(R.color.primaryTextColor));

        srCyrlRadioButton.setTextColor(getContext().getColor(R.color.primaryTextColor));
        srCyrlRadioButton.setHighlightColor(getContext().getColor(R.color.primaryTextColor));

        srLatnRadioButton.setTextColor(getContext().getColor(R.color.primaryTextColor));
        srLatnRadioButton.setHighlightColor(getContext().getColor(R.color.primaryTextColor));

        radioButtonClicked.setTextColor(getContext().getColor(R.color.secondaryBlue));
        radioButtonClicked.setHighlightColor(getContext().getColor(R.color.secondaryBlue));
    }

    //Creates a radio button inside the group that represents a term with its name,
    // and handles selecting it and updating the selected student
    public void createTermRadioButton(Term t, Dialog dialog) {
        AppCompatRadioButton radioButton = new AppCompatRadioButton(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioButton.setText(t.getName());
        radioButton.setLayoutParams(layoutParams);
        radioButton.requestLayout();
        radioButton.setTypeface(Typeface.DEFAULT_BOLD);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        radioButton.setTypeface(ResourcesCompat.getFont(getContext(), R.font.ubuntu_b));

        // A term is checked up front when its termId equals the selected student's current term
        // id.
        if (StaticData.getSelectedStudent(getContext()).getTerm().getTermId() == t.getTermId()) {
            radioButton.setTextColor(getContext().getColor(R.color.secondaryBlue));
            radioButton.setHighlightColor(getContext().getColor(R.color.secondaryBlue));
            radioButton.setChecked(true);
        } else {
            radioButton.setTextColor(getContext().getColor(R.color.primaryTextColor));
            radioButton.setHighlightColor(getContext().getColor(R.color.primaryTextColor));
        }
        // Same disabled and enabled tint as the school year buttons.
        int[][] colorStates = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled}
        };
        int[] colors = new int[]{
                getContext().getColor(R.color.primaryTextColor),
                getContext().getColor(R.color.secondaryBlue),
        };
        ColorStateList colorStateList = new ColorStateList(colorStates, colors);
        // Apply the color state list to the radio button's button tint
        radioButton.setButtonTintList(colorStateList);

        // A tap reads the stored student, sets the term, writes the student back through
        // StaticData, refreshes the label from the stored copy, closes the dialog and asks
        // MainActivity to reload data for the new term.
        radioButton.setOnClickListener(v -> {
            radioButton.setTextColor(getContext().getColor(R.color.secondaryBlue));
            radioButton.setHighlightColor(getContext().getColor(R.color.secondaryBlue));
            Student student = StaticData.getSelectedStudent(getContext());
            student.setTerm(t);
            StaticData.setSelectedStudent(getContext(), student);
            selectedTermTextView.setText(StaticData.getSelectedStudent(getContext()).getTerm().getName());
            dialog.dismiss();
            MainActivity.reloadData(getActivity());
        });

        // Buttons are appended in the order the server lists the terms.
        termsRadioGroup.addView(radioButton);
    }

    public void loadTerms(Dialog dialog) {
        // Requests all school years with their terms for the selected student, in the current
        // language.
        SchoolYearService service = RetrofitClient.getInstance(getContext()).getSchoolYearApi();
        Log.d("TEST", String.valueOf(StaticData.getSelectedStudent(getContext()).getStudentId()));
        Call<List<SchoolYear>> call = service.getSchoolYearsAndTermsForStudent(StaticData.getSelectedStudent(getContext()).getStudentId(), LocalizationManager.getInstance().getLanguageEnum());

        // Before each request, retries included, any earlier loading wrapper is dismissed and
        // replaced, so the field tracks only the newest one.
        if (loadingDataAlertDialogWrapper != null) {
            LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
        }
        loadingDataAlertDialogWrapper = new AlertDialogWrapper(alertDialog);

        LoadingDataSingleton.getInstance().startAlertDialog(this.getContext(), this.getLayoutInflater(), loadingDataAlertDialogWrapper);

        // Retrofit on Android delivers these callbacks on the main thread, so they can add views
        // directly.
        call.enqueue(new Callback<List<SchoolYear>>() {
            @Override
            public void onResponse(Call<List<SchoolYear>> call, Response<List<SchoolYear>> response) {

                List<SchoolYear> mySchoolYears;

                // Only an HTTP 200 with a non-null body adds buttons; any other code or a null
                // body just drops the loading indicator, and the dialog stays without terms.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        mySchoolYears = response.body();
                        alertDialog.dismiss();
                        // Only the first school year of the selected student is shown
                        for (SchoolYear schoolYear : mySchoolYears) {
                            if (schoolYear.getStudentId() == StaticData.getSelectedStudent(getContext()).getStudentId()) {
                                for (Term terms : schoolYear.getTerms()) {
                                    createTermRadioButton(terms, dialog);
                                }
                                break;
                            }
                        }
                    }
                }
                // Runs after every response, whatever its code.
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
            }

            @Override
            public void onFailure(Call<List<SchoolYear>> call, Throwable t) {
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);

                // The error dialog cannot be cancelled, so the user must press Try again, which
                // calls loadTerms again into the same term dialog and then closes the error
                // dialog.
                AlertDialog errorDialog = new AlertDialog.Builder(getContext()).create();
                errorDialog.setView(getLayoutInflater().inflate(R.layout.layout_error_dialog, null));
                errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                errorDialog.setCancelable(false);
                errorDialog.show();

                // The button is looked up after show(), when the AlertDialog's content view has
                // been installed.
                Button errorDialogTryAgainButton = errorDialog.findViewById(R.id.error_dialog_button_try_again);

                errorDialogTryAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            loadTerms(dialog);
                            errorDialog.dismiss();
                    }
                });

                Log.i("TEST", "ON FAIL: " + t.getMessage());
            }
        });
    }


    /**
     * Refreshes the header and the term label, once they exist, from the current selected student.
     */
    @Override
    public void loadData() {
        // loadData can be called before onCreateView or once the fragment has no context; these
        // checks skip whatever is not available.
        if(eduISHeader != null){
            eduISHeader.initData4Header();
        }
        if(selectedTermTextView != null && getContext() != null){
            selectedTermTextView.setText(StaticData.getSelectedStudent(getContext()).getTerm().getName());
        }
    }
}
