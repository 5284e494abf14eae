/*
 * Renders the selected student's marks for the current term as text views built in code. loadMarks
 * shows a loading dialog through LoadingDataSingleton and calls the marks API in the current
 * language. On success it rebuilds the subject list; on a network failure it shows a
 * non-cancelable error dialog whose try-again button repeats the load. The context must be an
 * Activity, since the header receives it by cast. loadData also refreshes the header before
 * loading.
 */
package com.peltetor.eduis.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.beans.grades.Marks;
import com.peltetor.eduis.beans.grades.Subjects;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.AlertDialogWrapper;
import com.peltetor.eduis.utils.LoadingDataSingleton;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.RecycleViewSubjectsItem;
import com.peltetor.eduis.utils.StaticData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Marks screen for students graded in words: every subject with its marks (mark, date, type) and
 * its final grade name. Data loads on loadData and on pull to refresh.
 */
public class DescriptiveMarksView extends LinearLayout {

    /**
     * Used for the API client, the stored student, colours and the text views created in addText.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The dialog handed to the loading wrapper; onFailure replaces it with the error dialog.
     */
    private AlertDialog alertDialog;
    /**
     * Kept between loads so that a new load dismisses the previous loading dialog before showing
     * its own.
     */
    private AlertDialogWrapper loadingDataAlertDialogWrapper;

    private EduISHeader eduISHeader;
    private LinearLayout subjectsLinearLayout;

    public DescriptiveMarksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.descriptive_marks_view, this);
        layoutInflater = LayoutInflater.from(context);

        eduISHeader = findViewById(R.id.eduISHeader);
        eduISHeader.setActivity((Activity) context);
        eduISHeader.setSize(EduISHeader.EduISHeaderSize.MEDIUM);
        subjectsLinearLayout = findViewById(R.id.descriptiveSubjectsLinearLayout);

        // Created up front so the first call to loadMarks has a dialog to wrap.
        alertDialog = new AlertDialog.Builder(context).create();

        SwipeRefreshLayout pullToRefresh = findViewById(R.id.swipe_descriptive_marks);
        pullToRefresh.setOnRefreshListener(() -> {
            loadMarks();
            // The swipe spinner stops as soon as the request is queued; the loading dialog shows
            // progress from there.
            pullToRefresh.setRefreshing(false);
        });
    }

    public void loadData() {
        eduISHeader.initData4Header();
        loadMarks();
    }

    private void loadMarks() {
        // Read again on every load, so a change of selected student or term shows up on the next
        // refresh.
        Student student = StaticData.getSelectedStudent(context);
        Call<RecycleViewSubjectsItem> marksCall = RetrofitClient.getInstance(context).getMarksApi()
                .getMarksInfo(student.getStudentId(), student.getTerm().getTermId(),
                        LocalizationManager.getInstance().getLanguageEnum());

        // A refresh during a load would otherwise leave the earlier loading dialog open.
        if (loadingDataAlertDialogWrapper != null) {
            LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
        }
        loadingDataAlertDialogWrapper = new AlertDialogWrapper(alertDialog);
        LoadingDataSingleton.getInstance().startAlertDialog(context, layoutInflater, loadingDataAlertDialogWrapper);

        marksCall.enqueue(new Callback<RecycleViewSubjectsItem>() {
            @Override
            public void onResponse(Call<RecycleViewSubjectsItem> call, Response<RecycleViewSubjectsItem> response) {
                // A non-200 reply or an empty body keeps the rows already shown and raises no
                // error dialog; only a network failure does.
                if (response.code() == 200 && response.body() != null) {
                    showSubjects(response.body());
                }
                // Dismissed after the rows are rebuilt, so the dialog stays up during the rebuild.
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
            }

            @Override
            public void onFailure(Call<RecycleViewSubjectsItem> call, Throwable t) {
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setView(layoutInflater.inflate(R.layout.layout_error_dialog, null));
                // A transparent window background leaves only the inflated error layout visible.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Back and outside taps do not close it, so the try-again button is the way
                // forward.
                alertDialog.setCancelable(false);
                alertDialog.show();
                // The dialog's content is set up by show, so the button is looked up only after
                // it.
                alertDialog.findViewById(R.id.error_dialog_button_try_again).setOnClickListener(v -> loadMarks());
                Log.i("TEST", "ON FAIL: " + t.getMessage());
            }
        });
    }

    private void showSubjects(RecycleViewSubjectsItem item) {
        // Clearing first makes a refresh replace the rows instead of adding a second copy.
        subjectsLinearLayout.removeAllViews();
        for (Subjects subject : item.getSubjects()) {
            addText(subject.getSubjectName(), 18, R.color.primaryViolet, Typeface.BOLD);
            for (Marks mark : subject.getMarks()) {
                // A mark with no date renders as the mark, then an empty date part, then the type.
                // For example, mark A and type T give "A |  | T".
                addText(mark.getMark() + " | " + (mark.getDate() != null ? mark.getDateEuropeFormat() : "")
                        + " | " + mark.getMarkType(), 15, R.color.primaryTextColor, Typeface.NORMAL);
            }
            // The final grade line appears only when both the grade and its name are present.
            if (subject.getFinalGrade() != null && subject.getFinalGrade().getName() != null) {
                addText(subject.getFinalGrade().getName(), 16, R.color.secondaryBlue, Typeface.BOLD);
            }
        }
    }

    /**
     * Text size is in sp, so it follows the user's font scale; the padding of 8 is in raw pixels.
     */
    private void addText(String text, int sizeSp, int colorId, int style) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(context.getColor(colorId));
        // A null typeface keeps the default family and applies only the given style.
        textView.setTypeface(null, style);
        textView.setPadding(0, 8, 0, 8);
        subjectsLinearLayout.addView(textView);
    }
}
