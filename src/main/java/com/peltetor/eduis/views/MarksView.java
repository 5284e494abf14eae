/*
 * Shows a student's grades screen: a list of subjects, a pie chart of how many final grades fall
 * into each grade, a descriptive general success label and an optional certificate download card.
 * loadData or a pull-to-refresh calls setupRecycleView, which requests the marks for the selected
 * student and term through Retrofit while a loading dialog is shown. The response callback fills
 * the list, the label and the certificate card, then calls setupMainPieChart to draw the chart. A
 * failed request replaces the dialog with an error dialog whose try-again button repeats the
 * request. Nothing is fetched until loadData or a refresh runs.
 */
package com.peltetor.eduis.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.Student;
import com.peltetor.eduis.beans.grades.FinalGrades;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.AlertDialogWrapper;
import com.peltetor.eduis.utils.ChartValueFormatter;
import com.peltetor.eduis.utils.LoadingDataSingleton;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.RecycleSubjectsAdapter;
import com.peltetor.eduis.utils.RecycleViewSubjectsItem;
import com.peltetor.eduis.utils.StaticData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarksView extends LinearLayout {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Used as the loading dialog for each request. onFailure replaces it with the error dialog,
     * which the next request then wraps as its loading dialog.
     */
    private android.app.AlertDialog alertDialog;

    private TextView descriptiveGeneralFinalGradeTextView;

    private EduISHeader eduISHeader;

    private ViewGroup myView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager manager;
    private RecyclerView.Adapter adapter;
    private SwipeRefreshLayout pullToRefresh;
    private CardView firstTermCertificateDownload;
    /**
     * Wrapper for the loading dialog of the request in flight, kept so that a new request can
     * dismiss the previous one first.
     */
    private AlertDialogWrapper loadingDataAlertDialogWrapper;

    public MarksView(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        init(context, attr);
    }

    private void init(Context context, AttributeSet attr){
        myView = (ViewGroup) inflate(context, R.layout.fragment_marks, this);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        eduISHeader = myView.findViewById(R.id.eduISHeader);
        // The cast requires the view to be created with an Activity context.
        eduISHeader.setActivity((Activity) context);
        eduISHeader.setSize(EduISHeader.EduISHeaderSize.MEDIUM);
        descriptiveGeneralFinalGradeTextView = myView.findViewById(R.id.descriptiveGeneralFinalGradeTextView);
        firstTermCertificateDownload = findViewById(R.id.firstTermCertificateDownload);

        alertDialog = new android.app.AlertDialog.Builder(this.getContext()).create();

        pullToRefresh = myView.findViewById(R.id.swipe_fragment_subjects);
        pullToRefresh.setOnRefreshListener(() -> {
            setupRecycleView(myView);
            // The refresh spinner is stopped at once; the loading dialog shows progress instead.
            pullToRefresh.setRefreshing(false);
        });
    }

    private void setupRecycleView(ViewGroup myView) {
        Student selectedStudent = StaticData.getSelectedStudent(context);
        Call<RecycleViewSubjectsItem> marksCall = RetrofitClient
                .getInstance(context).getMarksApi().getMarksInfo(
                        selectedStudent.getStudentId(),
                        selectedStudent.getTerm().getTermId(),
                        LocalizationManager.getInstance().getLanguageEnum());
        Log.i("ispis", "" + selectedStudent.getStudentId());
        Log.i("ispis", "" + selectedStudent.getTerm().getTermId());
        Log.i("ispis", "" + LocalizationManager.getInstance().getLanguageEnum());

        // Any earlier loading dialog is dismissed before a new wrapper is started for this
        // request, so repeated refreshes or retries each begin from one dialog.
        if(loadingDataAlertDialogWrapper != null){
            LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
        }
        loadingDataAlertDialogWrapper = new AlertDialogWrapper(alertDialog);
        LoadingDataSingleton.getInstance().startAlertDialog(getContext(), layoutInflater,
                loadingDataAlertDialogWrapper);

        marksCall.enqueue(new Callback<RecycleViewSubjectsItem>() {
            @Override
            public void onResponse(Call<RecycleViewSubjectsItem> call, Response<RecycleViewSubjectsItem> response) {
                // Only a 200 response with a body fills the screen. Any other response just closes
                // the loading dialog below and leaves the previous contents.
                if (response.code() == 200 && response.body() != null) {
                    RecycleViewSubjectsItem item = response.body();
                    // A fresh layout manager and adapter are created on each response, replacing
                    // the previous list.
                    manager = new LinearLayoutManager(getContext());
                    adapter = new RecycleSubjectsAdapter(item, getContext());
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(adapter);

                    ArrayList<Integer> gradeEntries = new ArrayList<>();
                    ArrayList<String> gradeNames = new ArrayList<>();

                    // Counts how many grades have at least one subject. For example, counts [0, 0,
                    // 4, 0, 0] give 1, which later hides the numeric slice labels.
                    int numberOfGrades = 0;
                    for (FinalGrades finalGrade : item.getFinalGrades()) {
                        gradeEntries.add(finalGrade.getGradeCount());
                        gradeNames.add(finalGrade.getGrade());
                        if (finalGrade.getGradeCount() != 0) numberOfGrades++;
                    }
                    // True only when a general success with a final value exists. It then selects
                    // the named success label and the bold whole-number centre text instead of the
                    // current average.
                    boolean showCenterFinalGradFirst = item.getGeneralSuccess() != null
                            && item.getGeneralSuccess().getValue() != null;

                    // The download card is shown only when the response carries a certificate URL,
                    // which opens through an ACTION_VIEW intent.
                    if (!(item.getFirstTermCertificateUrl() == null)) {
                        firstTermCertificateDownload.setVisibility(VISIBLE);
                        firstTermCertificateDownload.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Uri uri = Uri.parse(item.getFirstTermCertificateUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                            }
                        });
                    } else {
                        firstTermCertificateDownload.setVisibility(GONE);
                    }
                    // Centre value for the chart: the final value's intValue as a double, e.g. 5
                    // gives 5.0, otherwise the average, e.g. 4.567. It stays null when there is no
                    // general success, which leaves the centre text empty.
                    Double avgFinalGrade = null;
                    if (item.getGeneralSuccess() != null) {
                        avgFinalGrade =
                                item.getGeneralSuccess().getValue() != null ?
                                        (double) item.getGeneralSuccess().getValue().intValue() :
                                            item.getGeneralSuccess().getAverage().doubleValue();
                    }

                    // With a final value the label is the success name sent in the response;
                    // otherwise it is the localized current-average string.
                    String fetchedDescriptiveGeneralFinalGrade = showCenterFinalGradFirst ?
                            item.getGeneralSuccess().getName() : context.getString(R.string.current_average);
                    String descriptiveGeneralFinalGrade = null;
                    if (fetchedDescriptiveGeneralFinalGrade == null) {
                        descriptiveGeneralFinalGradeTextView.setVisibility(GONE);
                    } else {
                        descriptiveGeneralFinalGradeTextView.setVisibility(VISIBLE);
                        // The ungraded name maps to the unrated string. Each of the five other
                        // known Cyrillic names maps to descriptiveGrade1 through descriptiveGrade5
                        // in order, and any other name is shown unchanged.
                        if (item.getGeneralSuccess() != null && item.getGeneralSuccess().getName().equals("Неоцењен")) {
                            descriptiveGeneralFinalGrade = getContext().getString(R.string.unrated);
                        } else {
                            switch (fetchedDescriptiveGeneralFinalGrade) {
                                case "Недовољан":
                                    descriptiveGeneralFinalGrade = getContext().getString(R.string.descriptiveGrade1);
                                    break;
                                case "Довољан":
                                    descriptiveGeneralFinalGrade = getContext().getString(R.string.descriptiveGrade2);
                                    break;
                                case "Добар":
                                    descriptiveGeneralFinalGrade = getContext().getString(R.string.descriptiveGrade3);
                                    break;
                                case "Врлодобар":
                                    descriptiveGeneralFinalGrade = getContext().getString(R.string.descriptiveGrade4);
                                    break;
                                case "Одличан":
                                    descriptiveGeneralFinalGrade = getContext().getString(R.string.descriptiveGrade5);
                                    break;
                                default:
                                    descriptiveGeneralFinalGrade = fetchedDescriptiveGeneralFinalGrade;
                                    break;
                            }
                        }
                        // When a final grade is shown, the label also gets the average on a second
                        // line in 0.00 format, e.g. the name followed by (4.57) for an average of
                        // 4.567.
                        if (!showCenterFinalGradFirst || item.getGeneralSuccess().getValue() == null) {
                            descriptiveGeneralFinalGradeTextView.setText(descriptiveGeneralFinalGrade);
                        } else {
                            DecimalFormat df = new DecimalFormat("0.00");
                            descriptiveGeneralFinalGradeTextView.setText(descriptiveGeneralFinalGrade + "\n(" + df.format(item.getGeneralSuccess().getAverage()) + ")");
                        }
                    }
                    // Numeric slice labels are drawn only when more than one grade has a count; a
                    // single full slice gets none.
                    if (numberOfGrades > 1) {
                        setupMainPieChart(myView, gradeEntries, gradeNames, avgFinalGrade,
                                showCenterFinalGradFirst,
                                true);
                    } else {
                        setupMainPieChart(myView, gradeEntries, gradeNames, avgFinalGrade,
                                showCenterFinalGradFirst,
                                false);
                    }

                }
                // Runs for every response, including non-200 ones, so the loading dialog is
                // dismissed on any response.
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
            }

            @Override
            public void onFailure(Call<RecycleViewSubjectsItem> call, Throwable t) {
                LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
                // A new error dialog takes the field's place. It cannot be cancelled by back or an
                // outside touch, and its try-again button starts the request again.
                alertDialog = new android.app.AlertDialog.Builder(getContext()).create();
                alertDialog.setView(layoutInflater.inflate(R.layout.layout_error_dialog, null));
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setCancelable(false);
                alertDialog.show();
                alertDialog.findViewById(R.id.error_dialog_button_try_again).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupRecycleView(myView);
                    }
                });
                Log.i("TEST", "ON FAIL: " + t.getMessage() );
            }
        });

        // Looked up after the call is enqueued. On Android, Retrofit delivers the callback
        // asynchronously on the main thread, so this assignment happens before onResponse uses the
        // field.
        recyclerView = myView.findViewById(R.id.subjects_recycler_view);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setupMainPieChart(ViewGroup rootView, ArrayList<Integer> gradeCount,
                                   ArrayList<String> gradeNames, Double avgFinalGrade, boolean isFinalGrade, boolean showDataNumeric) {
        List<PieEntry> dataSets = new ArrayList<>();

        String chartColorE = getContext().getString(R.color.chartColorE);
        String chartColorD = getContext().getString(R.color.chartColorD);
        String chartColorC = getContext().getString(R.color.chartColorC);
        String chartColorB = getContext().getString(R.color.chartColorB);
        String chartColorA = getContext().getString(R.color.chartColorA);

        // Five colours, one per grade position from E to A. The loop below indexes this list by
        // grade position, so the grade list and the colour list must line up entry by entry.
        ArrayList<String> chartColors = new ArrayList<String>(Arrays.asList(
            chartColorE, chartColorD, chartColorC, chartColorB, chartColorA));

        // Grades with a zero count or named Ungraded get no slice, and their colour is blanked so
        // the remaining colours stay aligned with the kept entries. Example: counts [0, 3, 5, 0,
        // 2] keep entries 1, 2 and 4 and, once the blanks are removed below, colours D, C and A.
        for (int i = 0; i < gradeCount.size(); i++) {
            if (gradeCount.get(i) == 0 || gradeNames.get(i).equals("Ungraded")) {
                chartColors.set(i, "");
            } else {
                dataSets.add(new PieEntry(gradeCount.get(i), gradeNames.get(i)));
            }
        }
        Log.i("TEST","CHART");
        Log.i("TEST",new Gson().toJson(gradeCount));
        Log.i("TEST", "isFinaleGrade "+isFinalGrade);
        Log.i("TEST","LEGEND");
        Log.i("TEST",new Gson().toJson(gradeNames));

        // drop colors of empty grades; only advance when nothing was removed
        int i = 0;
        while (i < chartColors.size()) {
            if (chartColors.get(i).equals("")) {
                chartColors.remove(i);
                continue;
            }
            i++;
        }
        // Each remaining colour resource is read as a string and turned into a colour int for the
        // data set.
        int[] ret = new int[chartColors.size()];
        for (int j = 0; j < ret.length; j++) {
            ret[j] = Color.parseColor(chartColors.get(j));
        }

        PieDataSet markSet = new PieDataSet(dataSets, "");
        markSet.setValueLineColor(getResources().getColor(R.color.primaryTextColor));
        markSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        markSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        markSet.setValueFormatter(new ChartValueFormatter());
        markSet.setColors(ret);
        PieData data = new PieData(markSet);
        // showDataNumeric switches the per-slice count labels, which ChartValueFormatter formats
        // outside the slices.
        data.setDrawValues(showDataNumeric);
        data.setValueTextSize(14);
        data.setValueTextColor(getResources().getColor(R.color.primaryTextColor));

        PieChart chart = rootView.findViewById(R.id.subjects_pie_chart);
        chart.setExtraTopOffset(17);
        chart.setExtraBottomOffset(17);

        chart.setData(data);
        chart.setHoleColor(Color.TRANSPARENT);
        chart.setTransparentCircleRadius(4);
        chart.setHoleRadius(70);
        // A final grade is shown as a whole number in bold, e.g. 5.0 as 5. An average keeps two
        // decimals in normal weight, e.g. 4.567 as 4.57. A null value leaves the centre empty.
        DecimalFormat df = isFinalGrade ? new DecimalFormat("0") : new DecimalFormat("0.00");

        Typeface typeface = isFinalGrade ?
                Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL);

        chart.setCenterText(avgFinalGrade != null ? df.format(avgFinalGrade) : "");
        chart.setCenterTextTypeface(typeface);
        chart.setDrawEntryLabels(false);
        chart.setCenterTextColor(getContext().getColor(R.color.secondaryBlue));
        chart.setCenterTextSize(25);
        chart.getDescription().setEnabled(false);
        chart.setDrawRoundedSlices(true);
        Legend l = chart.getLegend();
        l.setTextSize(14);
        l.setTextColor(getResources().getColor(R.color.primaryTextColor));
        // The legend is styled but disabled, and entry labels are off, so no grade names appear on
        // the chart.
        l.setEnabled(false);
        chart.animateXY(1700, 1700);
        chart.invalidate();
    }

    /**
     * Public entry point: refreshes the header data, then starts the marks request.
     */
    public void loadData(){
        eduISHeader.initData4Header();
        setupRecycleView(myView);
    }

}
