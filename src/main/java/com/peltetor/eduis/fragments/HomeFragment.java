/*
 * Builds the home dashboard for the selected student from one home API call. onCreateView wires
 * the header, the two info cards and pull-to-refresh, then calls loadData, which shows a loading
 * dialog through LoadingDataSingleton and enqueues the request. On HTTP 200 with a body, clearData
 * empties both cards and initDashItems fills the absence counts, the marks card grouped by date
 * and the calendar card with events. Any other status shows error layouts and zero counts, and a
 * network failure opens a non-cancelable error dialog whose button calls loadData again. The
 * alertDialog field is shared: onFailure replaces it, and the next loadData wraps that same
 * instance.
 */
package com.peltetor.eduis.fragments;

import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.beans.home.HomeBean;
import com.peltetor.eduis.beans.home.Mark;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.AlertDialogWrapper;
import com.peltetor.eduis.utils.FontManager;
import com.peltetor.eduis.utils.LoadingDataSingleton;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.EduISHeader;
import com.peltetor.eduis.views.LatestInfoCardView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements EduISFragment {

    private LatestInfoCardView lastFromCalendarLatestInfoCardView;
    private LatestInfoCardView subjectLatestInfoCardView;
    private AlertDialog alertDialog;
    private AlertDialogWrapper loadingDataAlertDialogWrapper;
    private EduISHeader eduISHeader;
    private SwipeRefreshLayout pullToRefresh;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewContainer,
                             Bundle savedInstanceState) {
        // Clears any fullscreen mode the activity set, so the status bar is shown while this
        // fragment is on screen.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        View view = layoutInflater.inflate(R.layout.fragment_home, viewContainer, false);

        eduISHeader = view.findViewById(R.id.eduISHeader);
        eduISHeader.setActivity(getActivity());
        eduISHeader.setSize(EduISHeader.EduISHeaderSize.SMALL);

        // Must exist before the loadData call below, because loadData wraps this dialog for the
        // loading indicator.
        alertDialog = new AlertDialog.Builder(getContext()).create();

        lastFromCalendarLatestInfoCardView =
                view.findViewById(R.id.lastFromCalendarLatestInfoCardView);
        subjectLatestInfoCardView =
                view.findViewById(R.id.subjectLatestInfoCardView);

        pullToRefresh = view.findViewById(R.id.swipe_fragment_home);

        // The request is asynchronous, so the swipe spinner is stopped as soon as it is queued;
        // the loading dialog covers the wait for the response.
        pullToRefresh.setOnRefreshListener(() -> {
            loadData();
            pullToRefresh.setRefreshing(false);
        });

        loadData();

        return view;
    }

    /**
     * Appends to the card containers without clearing them, so callers run clearData first or
     * items pile up. It does nothing once the fragment has no view, which can happen when a
     * response arrives after the view is destroyed. getAbsences() and getEvents() must be
     * non-null.
     */
    public void initDashItems(HomeBean homeBean) {
        if (getView() != null) {

            LinearLayout linearLayout = getView().findViewById(R.id.absence_containerHome);

            TextView tw_justified = linearLayout.findViewById(R.id.tw_justified);
            TextView tw_unjustified = linearLayout.findViewById(R.id.tw_unjustified);
            TextView tw_undefined = linearLayout.findViewById(R.id.tw_undefined);

            tw_justified.setText(String.valueOf(homeBean.getAbsences().getTotalExcusedCount()) == null
                    ? ""
                    : String.valueOf(homeBean.getAbsences().getTotalExcusedCount()));

            tw_unjustified.setText(String.valueOf(homeBean.getAbsences().getTotalUnexcusedCount()) == null
                    ? ""
                    : String.valueOf(homeBean.getAbsences().getTotalUnexcusedCount()));

            tw_undefined.setText(String.valueOf(homeBean.getAbsences().getTotalUndefinedCount()) == null
                    ? ""
                    : String.valueOf(homeBean.getAbsences().getTotalUndefinedCount()));

            /*First card subjects grades*/
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");
            // A null or empty marks list leaves the subject card empty, with no header and no
            // error layout.
            if (homeBean.getMarks() != null) {
                if (homeBean.getMarks().size() > 0) {

                    // Marks grouped by date, newest date first
                    TreeMap<Date, List<Mark>> marksDict = new TreeMap<>(Collections.reverseOrder());
                    // Keys compare as whole Date values, to the millisecond, so only marks with
                    // identical dates share a header; within a group the marks keep the order of
                    // the response. For marks a(day 3), b(day 1), c(day 3), the iteration yields
                    // day 3 with [a, c], then day 1 with [b].
                    for (Mark mark : homeBean.getMarks()) {
                        List<Mark> existingMarks = marksDict.get(mark.getDate());
                        if (existingMarks != null) {
                            existingMarks.add(mark);
                        } else {
                            existingMarks = new ArrayList<>();
                            existingMarks.add(mark);
                            marksDict.put(mark.getDate(), existingMarks);
                        }
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy.");
                    Iterator it = marksDict.entrySet().iterator();
                    boolean isFirst = true;
                    // Converts dp to pixels below; adding 0.5 before the int cast rounds to the
                    // nearest pixel. At density 2.0, 5dp gives (int) 10.5 = 10, 12dp gives 24 and
                    // 6dp gives 12.
                    float scale = getResources().getDisplayMetrics().density;
                    while (it.hasNext()) {
                        Map.Entry<Date, List<Mark>> entry = (Map.Entry<Date, List<Mark>>) it.next();

                        TextView dateMarkTextView = new TextView(getContext());
                        dateMarkTextView.setText(dateFormat.format(entry.getKey()));
                        int dp_ll = (int) (5 * scale + 0.5f);
                        // The first header sits flush with the top of the card; each later header
                        // gets a 12dp gap that separates it from the previous group.
                        int dp_lt = !isFirst ? (int) (12 * scale + 0.5f) : 0;
                        int dp_lr = 0;
                        int dp_lb = (int) (6 * scale + 0.5f);

                        LinearLayout.LayoutParams lllps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lllps.setMargins(dp_ll, dp_lt, dp_lr, dp_lb);
                        dateMarkTextView.setLayoutParams(lllps);

                        dateMarkTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.ubuntu_m);
                        dateMarkTextView.setTypeface(typeface);
                        dateMarkTextView.setTextColor(getContext().getColor(R.color.tertiaryGray));

                        // The date header is added before its marks, so the container reads
                        // header, marks, header, marks in newest-first order.
                        subjectLatestInfoCardView.getLatestInfoCardContainerLinearLayout().addView(dateMarkTextView);

                        for (Mark mark : entry.getValue()) {

                            View subjectsDashItem = getLayoutInflater().inflate(R.layout.home_dashboard_item, null);

                            // Mark items and event items share one layout: mark items hide the
                            // date and first arrow and keep the second arrow, while event items
                            // below do the reverse.
                            FontManager.markAsIconContainer(subjectsDashItem.findViewById(R.id.second_arrow));
                            subjectsDashItem.findViewById(R.id.subject_grade_date).setVisibility(View.GONE);
                            subjectsDashItem.findViewById(R.id.first_arrow).setVisibility(View.GONE);
                            TextView grade = subjectsDashItem.findViewById(R.id.subject_grade);
                            TextView subjectName = subjectsDashItem.findViewById(R.id.subject_name);

                            // A mark with a value shows as mark plus " (value) ", for example "A
                            // (5) "; when getMarkValue() is null only the mark itself is shown.
                            grade.setText(mark.getMark() + ( mark.getMarkValue() != null ? " (" +  mark.getMarkValue() + ") " : "" )) ;
                            grade.setTextColor(getContext().getColor(R.color.secondaryBlue));

                            subjectName.setText(mark.getSubject());
                            subjectName.setTextColor(getContext().getColor(R.color.primaryTextColor));

                            subjectLatestInfoCardView.getLatestInfoCardContainerLinearLayout().addView(subjectsDashItem);
                        }
                        // Cleared only after the first group, so the top margin is zero for
                        // exactly one header.
                        isFirst = false;
                    }
                }
            }

            /*Second card events*/
            for (int i = 0; i < homeBean.getEvents().size(); i++) {

                View eventsDashItem =
                        getLayoutInflater().inflate(R.layout.home_dashboard_item, null);

                FontManager.markAsIconContainer(eventsDashItem.findViewById(R.id.first_arrow));

                eventsDashItem.findViewById(R.id.second_arrow).setVisibility(View.GONE);
                eventsDashItem.findViewById(R.id.subject_grade).setVisibility(View.GONE);

                TextView eventDate = eventsDashItem.findViewById(R.id.subject_grade_date);
                TextView eventTitle = eventsDashItem.findViewById(R.id.subject_name);

                Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.ubuntu_m);

                eventDate.setTypeface(typeface);
                eventTitle.setTypeface(typeface);

                eventDate.setText(sdf.format(homeBean.getEvents().get(i).getFrom()));
                eventTitle.setText(homeBean.getEvents().get(i).getName());

                eventTitle.setTextColor(getContext().getColor(R.color.primaryTextColor));
                eventDate.setTextColor(getContext().getColor(R.color.tertiaryGray));

                lastFromCalendarLatestInfoCardView.getLatestInfoCardContainerLinearLayout().addView(eventsDashItem);
            }
        }

    }

    /**
     * Appends the error layout to the given container without removing what is already there; the
     * error branch in loadData calls clearData first.
     */
    public void errorData(LinearLayout linearLayout) {
        linearLayout.addView(getLayoutInflater().inflate(R.layout.layout_error_loading, null));
    }

    @Override
    public void loadData() {
        if (eduISHeader != null) {
            eduISHeader.initData4Header();
        }

        Call<HomeBean> call =
                RetrofitClient
                        .getInstance(getContext())
                        .getHomeApi()
                        .getHomeInfo(StaticData.getSelectedStudent(getContext()).getStudentId(),
                                StaticData.getSelectedStudent(getContext()).getTerm().getTermId(),
                                LocalizationManager.getInstance().getLanguageEnum());

        // The earlier wrapper is handed to dismissAlertDialog before the field is overwritten,
        // since its reference is lost once a new wrapper is assigned.
        if (loadingDataAlertDialogWrapper != null) {
            LoadingDataSingleton
                    .getInstance()
                    .dismissAlertDialog(loadingDataAlertDialogWrapper);
        }

        loadingDataAlertDialogWrapper = new AlertDialogWrapper(alertDialog);

        LoadingDataSingleton.getInstance().startAlertDialog(
                getContext(),
                getLayoutInflater(),
                loadingDataAlertDialogWrapper);

        // Both callbacks read loadingDataAlertDialogWrapper when they run, so they dismiss the
        // wrapper from the most recent loadData call.
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> apiResponse) {
                LoadingDataSingleton
                        .getInstance()
                        .dismissAlertDialog(loadingDataAlertDialogWrapper);
                // Only 200 with a body counts as success; a 204 or any 4xx or 5xx status takes the
                // error branch.
                if (apiResponse.code() == 200 && apiResponse.body() != null) {
                    // initDashItems appends, so the old items are removed first to avoid
                    // duplicates after a refresh.
                    clearData();
                    initDashItems(apiResponse.body());
                } else if (getView() != null) {

                    // On any other status, while the view exists, both cards are emptied and show
                    // the error layout, and the absence counts are set to 0.
                    clearData();
                    errorData(((LatestInfoCardView) getView()
                            .findViewById(R.id.subjectLatestInfoCardView))
                            .getLatestInfoCardContainerLinearLayout());
                    errorData(((LatestInfoCardView) getView()
                            .findViewById(R.id.lastFromCalendarLatestInfoCardView))
                            .getLatestInfoCardContainerLinearLayout());

                    LinearLayout linearLayout = getView()
                            .findViewById(R.id.absence_containerHome);
                    // Absence counts are reset only when the container is found in the current
                    // view.
                    if (linearLayout != null) {

                        TextView tw_justified = linearLayout.findViewById(R.id.tw_justified);
                        TextView tw_unjustified = linearLayout.findViewById(R.id.tw_unjustified);
                        TextView tw_undefined = linearLayout.findViewById(R.id.tw_undefined);

                        tw_justified.setText(String.valueOf(0));
                        tw_unjustified.setText(String.valueOf(0));
                        tw_undefined.setText(String.valueOf(0));
                    }

                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                LoadingDataSingleton
                        .getInstance()
                        .dismissAlertDialog(loadingDataAlertDialogWrapper);
                // Once the fragment is detached there is no screen to show the error on.
                if (!isAdded()) {
                    return;
                }

                // The new dialog replaces the field, so a following loadData wraps this error
                // dialog instance.
                alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setView(getLayoutInflater().inflate(R.layout.layout_error_dialog, null));

                // A transparent window background lets only the custom error layout's own shape
                // show.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));

                // Back presses and taps outside do not dismiss it, so the try-again button is the
                // way onward.
                alertDialog.setCancelable(false);

                // findViewById on the dialog is called after show() because the content set with
                // setView is installed when the dialog is first shown.
                alertDialog.show();
                Button button = alertDialog.findViewById(R.id.error_dialog_button_try_again);
                button.setOnClickListener((view -> loadData()));
            }
        });
    }

    /**
     * Empties both card containers; the absence counts are left as they are.
     */
    public void clearData() {
        subjectLatestInfoCardView.getLatestInfoCardContainerLinearLayout().removeAllViews();
        lastFromCalendarLatestInfoCardView.getLatestInfoCardContainerLinearLayout().removeAllViews();
    }

    /**
     * Leaves the grade unchanged for first-year students of organisation type 1, for students
     * whose mark values are not numeric, and when the language is "en". Otherwise it compares the
     * grade, ignoring case, with four descriptive grade strings and appends their number, so a
     * match with descriptiveGrade2 gives grade + " (2) ". Any other text gets " (5) ". The student
     * tests match those in MarksFragment.loadData.
     */
    public String formatGrades(String grade) {
        Student student = StaticData.getSelectedStudent(getContext());
        if(student.getLevelYear() == 1 && student.getOrganisationType() == 1) {
            return grade;
        } else if(!student.isMarkValueNumericType()) {
            return grade;
        }

        else {
            String language = new LocalizationManager(getActivity()).getLanguage();
            if(language.equalsIgnoreCase("en")) {
                return grade;
            } else if(grade.equalsIgnoreCase(getString(R.string.descriptiveGrade1))) {
                return grade + " (1) ";
            } else if(grade.equalsIgnoreCase(getString(R.string.descriptiveGrade2))) {
                return grade + " (2) ";
            } else if(grade.equalsIgnoreCase(getString(R.string.descriptiveGrade3))) {
                return grade + " (3) ";
            } else if(grade.equalsIgnoreCase(getString(R.string.descriptiveGrade4))) {
                return grade + " (4) ";
            } else {
                return grade + " (5) ";
            }
        }
    }

}
