/*
 * Shows a student's absences as a list, a pie chart of excused, unexcused and undefined counts,
 * and an optional conduct section, and lets the user narrow the list by absence type and month.
 * onCreateView wires the views, the filter dialog and the conduct dialog, then starts the first
 * unfiltered load through setupRecycleView. Every load goes through initData, which asks the
 * absences API for the selected student and term, shows a loading dialog, and on success replaces
 * the list adapter, chart data and conduct list. Filter choices pass through applyFilter, which
 * stores them in previousStateExcuse and previousStateMonth so a reopened filter dialog restores
 * them, updates the filter banner and reloads.
 */
package com.peltetor.eduis.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.absences.Conduct;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.AlertDialogWrapper;
import com.peltetor.eduis.utils.ConduitsAdapter;
import com.peltetor.eduis.utils.FontManager;
import com.peltetor.eduis.utils.LoadingDataSingleton;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.RecycleAbsencesAdapter;
import com.peltetor.eduis.utils.RecycleViewAbsencesItem;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.EduISHeader;
import com.peltetor.eduis.views.EduISPieChart;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment with statics data about student absences.
 */
public class AbsenceFragment extends Fragment implements ViewTreeObserver.OnScrollChangedListener, AdapterView.OnItemClickListener, EduISFragment {


    /**
     * Assigned in setupRecycleView right after the first initData call; the response callback runs
     * later and sets its layout manager and adapter.
     */
    private RecyclerView recyclerView;
    private RecycleAbsencesAdapter adapter;
    private ViewGroup myView;
    private RecyclerView.LayoutManager manager;
    private SwipeRefreshLayout pullToRefresh;
    private EduISPieChart eduISPieChart;
    private NestedScrollView nestedScrollView;
    /**
     * Dialog instance that initData wraps for the loading indicator; onFailure replaces it with
     * the error dialog, and later loads then wrap that instance.
     */
    private AlertDialog alertDialog;
    private Dialog conductChangeDialog;
    private TextView exitConductDialogTw;
    private TextView modalDialogTittle;
    private TextView modalDialogBody;
    private TextView iconFilterModal;
    private TextView exitModal;
    private TextView textViewSort;
    private TextView clearFilter;
    private TextView filterWindowTitle;
    private TextView filterIconText;
    private LinearLayout linearLayoutFilterPopUp;
    private LinearLayout linearLayoutModalBody;
    private LinearLayout behaviorLayout;
    /**
     * Wrapper of the most recent load; initData dismisses the previous one before creating a new
     * wrapper, so at most one loading dialog is tracked here.
     */
    private AlertDialogWrapper loadingDataAlertDialogWrapper;
    private EduISHeader eduISHeader;
    private RecyclerView lwConductChange;
    private ConduitsAdapter cdtAdapter;
    /**
     * The same list instance backs cdtAdapter for the fragment's lifetime; responses change it in
     * place so the adapter never needs recreating.
     */
    private List<Conduct> listOfConductChanges;
    /**
     * Month spinner of the filter dialog opened most recently; reassigned each time the sort icon
     * is tapped.
     */
    private Spinner spinner;

    /**
     * Last month position passed to applyFilter, or null for no month; used to reselect the
     * spinner when the filter dialog opens again.
     */
    private Integer previousStateMonth;
    /**
     * Last absence type id passed to applyFilter: 1 excused, 2 unexcused, 3 undefined, or null for
     * none.
     */
    private Integer previousStateExcuse;
    private Typeface typeFaceUbuntu;



    /**
     * OnCreateVIew for this fragment where the variables are linked to their view component.
     * Also there is a listener for some buttons.
     * @param inflater object used for inflate the resource in this view
     * @param container view groups where the component are inflate
     * @param savedInstanceState saved instance state for default actions
     * @return view object built here
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Context context = inflater.getContext();
        typeFaceUbuntu = ResourcesCompat.getFont(context, R.font.ubuntu_m);
        // Inflated without attaching because the fragment returns the view and the system attaches
        // it to the container.
        myView = (ViewGroup) inflater.inflate(R.layout.fragment_absence, container, false);
        eduISHeader = myView.findViewById(R.id.eduISHeader);
        eduISHeader.setActivity(getActivity());
        eduISHeader.setSize(EduISHeader.EduISHeaderSize.MEDIUM);
        eduISPieChart = myView.findViewById(R.id.eduis_pie_chart);
        nestedScrollView = myView.findViewById(R.id.nested_scroll_view);

        //set nested scrollView listener
        final ViewTreeObserver vto = nestedScrollView.getViewTreeObserver();
        // Registers this fragment as the scroll listener of the nested scroll view.
        vto.addOnScrollChangedListener(this);

        // Created once so the first initData call has a dialog to wrap for its loading indicator.
        alertDialog = new AlertDialog.Builder(getContext()).create();

        textViewSort = myView.findViewById(R.id.sort_recycle_icon);
        linearLayoutFilterPopUp = myView.findViewById(R.id.linear_layout_filter_popup);
        filterWindowTitle = myView.findViewById(R.id.filter_window_title);
        filterIconText = myView.findViewById(R.id.filter_recycle_icon_text);
        clearFilter = myView.findViewById(R.id.clear_filter_window);

        FontManager.markAsIconContainer(myView.findViewById(R.id.sort_recycle_icon));
        FontManager.markAsIconContainer(myView.findViewById(R.id.clear_filter_window));

        // Resets the filter: applyFilter with no type and no month stores nulls in both saved
        // states and reloads everything. The banner is hidden after that call because applyFilter
        // itself makes the banner visible.
        View.OnClickListener clearFilterOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                applyFilter("", null, null, "");

                linearLayoutFilterPopUp.setVisibility(View.GONE);
                clearFilter.setVisibility(View.GONE);
                filterIconText.setVisibility(View.GONE);
                textViewSort.setTextColor(getResources().getColor(R.color.primaryTextColor));


            }
        };

        // Tapping the banner, its title or the clear icon all remove the filter.
        linearLayoutFilterPopUp.setOnClickListener(clearFilterOnClickListener);
        filterWindowTitle.setOnClickListener(clearFilterOnClickListener);
        clearFilter.setOnClickListener(clearFilterOnClickListener);


        // Each tap builds a fresh dialog, so its views, listeners and the dialog fields always
        // refer to the dialog now on screen.
        textViewSort.setOnClickListener(show -> {

            Dialog modalDialog = new Dialog(getContext());
            modalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            modalDialog.setContentView(R.layout.modal_dialog);
            iconFilterModal = modalDialog.findViewById(R.id.filter_icon_modal_window);
            iconFilterModal.setVisibility(View.VISIBLE);
            modalDialogBody = modalDialog.findViewById(R.id.text_view_modal_dialog_body);
            modalDialogTittle = modalDialog.findViewById(R.id.text_view_modal_dialog_title);
            linearLayoutModalBody = modalDialog.findViewById(R.id.linear_layout_modal_dialog_body);

            modalDialogTittle.setText(getResources().getString(R.string.filter_title));
            linearLayoutModalBody.setVisibility(View.VISIBLE);
            modalDialogBody.setVisibility(View.GONE);

            FontManager.markAsIconContainer(modalDialog.findViewById(R.id.exit_icon_modal_window));
            FontManager.markAsIconContainer(modalDialog.findViewById(R.id.filter_icon_modal_window));

            modalDialog.setCanceledOnTouchOutside(true);
            modalDialog.show();

            spinner = modalDialog.findViewById(R.id.spinner_filter);
            RadioGroup radioGroup = modalDialog.findViewById(R.id.radio_group);
            AppCompatRadioButton radioButtonExcused = modalDialog.findViewById(R.id.radio_btn_excused);
            AppCompatRadioButton radioButtonUnexcused = modalDialog.findViewById(R.id.radio_btn_unexcused);
            AppCompatRadioButton radioButtonUndefined = modalDialog.findViewById(R.id.radio_btn_undefined);

            // Radio buttons are restored before the change listener is attached below, so
            // restoring them does not trigger applyFilter or a reload.
            setPreviusState(radioButtonExcused, radioButtonUnexcused, radioButtonUndefined);

            // Each branch colours the checked button and its drawable blue, resets the other two,
            // and applies the matching type id. Spinner position 0 means no month and becomes
            // null; for example unexcused with position 3 selected calls applyFilter with type 2,
            // month 3 and that item's text.
            radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
                if (radioButtonExcused.isChecked()) {

                    radioButtonExcused.setTextColor(getContext().getColor(R.color.secondaryBlue));
                    radioButtonExcused.setHighlightColor(getContext().getColor((R.color.secondaryBlue)));
                    radioButtonUnexcused.setTextColor(getContext().getColor(R.color.primaryTextColor));
                    radioButtonUndefined.setTextColor(getContext().getColor(R.color.primaryTextColor));

                    radioButtonExcused.getButtonDrawable().setColorFilter(getResources().getColor(R.color.secondaryBlue, null), PorterDuff.Mode.SRC_IN);
                    radioButtonUnexcused.getButtonDrawable().setColorFilter(getResources().getColor(R.color.primaryTextColor, null), PorterDuff.Mode.SRC_IN);
                    radioButtonUndefined.getButtonDrawable().setColorFilter(getResources().getColor(R.color.primaryTextColor, null), PorterDuff.Mode.SRC_IN);

                    applyFilter(radioButtonExcused.getText(), 1, spinner.getSelectedItemPosition() < 1 ? null : spinner.getSelectedItemPosition(), spinner.getSelectedItem().toString());

                }

                if (radioButtonUnexcused.isChecked()) {

                    radioButtonExcused.setTextColor(getContext().getColor(R.color.primaryTextColor));
                    radioButtonUnexcused.setTextColor(getContext().getColor(R.color.secondaryBlue));
                    radioButtonUnexcused.setHighlightColor(getContext().getColor(R.color.secondaryBlue));
                    radioButtonUndefined.setTextColor(getContext().getColor(R.color.primaryTextColor));

                    radioButtonUnexcused.getButtonDrawable().setColorFilter(getResources().getColor(R.color.secondaryBlue, null), PorterDuff.Mode.SRC_IN);
                    radioButtonExcused.getButtonDrawable().setColorFilter(getResources().getColor(R.color.primaryTextColor, null), PorterDuff.Mode.SRC_IN);
                    radioButtonUndefined.getButtonDrawable().setColorFilter(getResources().getColor(R.color.primaryTextColor, null), PorterDuff.Mode.SRC_IN);

                    applyFilter(radioButtonUnexcused.getText(), 2, spinner.getSelectedItemPosition() < 1 ? null : spinner.getSelectedItemPosition(), String.valueOf(spinner.getSelectedItem()));

                }

                if (radioButtonUndefined.isChecked()) {

                    radioButtonExcused.setTextColor(getContext().getColor(R.color.primaryTextColor));
                    radioButtonUnexcused.setTextColor(getContext().getColor(R.color.primaryTextColor));
                    radioButtonUndefined.setTextColor(getContext().getColor(R.color.secondaryBlue));
                    radioButtonUndefined.setHighlightColor(getContext().getColor(R.color.secondaryBlue));

                    radioButtonUndefined.getButtonDrawable().setColorFilter(getResources().getColor(R.color.secondaryBlue, null), PorterDuff.Mode.SRC_IN);
                    radioButtonUnexcused.getButtonDrawable().setColorFilter(getResources().getColor(R.color.primaryTextColor, null), PorterDuff.Mode.SRC_IN);
                    radioButtonExcused.getButtonDrawable().setColorFilter(getResources().getColor(R.color.primaryTextColor, null), PorterDuff.Mode.SRC_IN);

                    applyFilter(radioButtonUndefined.getText(), 3, spinner.getSelectedItemPosition() < 1 ? null : spinner.getSelectedItemPosition(), String.valueOf(spinner.getSelectedItem()));

                }

            });

            // Month items for the spinner come from the months array resource, shown in the
            // absence_spinner_filter layout.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(myView.getContext(),
                    R.array.months, R.layout.absence_spinner_filter);

            adapter.setDropDownViewResource(R.layout.absence_spinner_filter);

            ArrayAdapter<String> spinnerArrayAdapter = new
                    ArrayAdapter<String>(myView.getContext(),
                    R.array.months, R.layout.absence_spinner_filter) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = view.findViewById(android.R.id.text1);
                    tv.setTypeface(typeFaceUbuntu);
                    return view;
                }
            };

            spinnerArrayAdapter.setDropDownViewResource(R.layout.absence_spinner_filter);

            spinner.setAdapter(adapter);

            // Reapplies the checked type, taking the label from string resources, together with
            // the newly chosen month. With no type checked, position 0 reaches applyFilter as 0
            // and its early return skips the reload, so the spinner reporting its initial
            // selection does not reload the list.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    if (radioGroup.getCheckedRadioButtonId() != -1) {

                        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_excused) {

                            // As in the radio listener, position 0 (the month label) means no month
                            // filter and reaches the request as null.
                            applyFilter(getContext().getString(R.string.excused_lesson), 1, position < 1 ? null : position, String.valueOf(spinner.getSelectedItem()));

                        }

                        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_unexcused) {

                            applyFilter(getContext().getString(R.string.unexcused_lesson), 2, position < 1 ? null : position, String.valueOf(spinner.getSelectedItem()));

                        }
                        if (radioGroup.getCheckedRadioButtonId() == R.id.radio_btn_undefined) {

                            applyFilter(getContext().getString(R.string.undefined_lesson), 3, position < 1 ? null : position, String.valueOf(spinner.getSelectedItem()));

                        }

                    } else {

                        applyFilter("", null, position, String.valueOf(spinner.getSelectedItem()));

                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Selected only after the adapter and listener are set, so the position exists and the
            // listener reports it like a user choice, reapplying the stored filter.
            if (previousStateMonth != null) {
                spinner.setSelection(previousStateMonth);
            }

            exitModal = modalDialog.findViewById(R.id.exit_icon_modal_window);

            // Closing the dialog leaves the applied filter and the saved state as they are.
            exitModal.setOnClickListener(view1 -> modalDialog.dismiss());
        });

        // Chart starts without data; the first successful response fills it.
        eduISPieChart.setPieData(null, null, null);

        // First load, with no type or month filter.
        setupRecycleView(myView);

        pullToRefresh = myView.findViewById(R.id.swipe_fragment_absence);
        // Reloads with no type or month. setRefreshing(false) runs at once, so the pull indicator
        // stops while the request is still in flight and the loading dialog shows progress
        // instead.
        pullToRefresh.setOnRefreshListener(() -> {

            setupRecycleView(myView);
            pullToRefresh.setRefreshing(false);

        });

        behaviorLayout = myView.findViewById(R.id.behaviour_linear_layout);
        // Stays hidden until a response carries a conduct.
        behaviorLayout.setVisibility(View.GONE);

        // Built once and reused; its list is refilled by each successful response.
        conductChangeDialog = new Dialog(getContext());
        conductChangeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        conductChangeDialog.setContentView(R.layout.conduct_detail_list_modal);

        lwConductChange = conductChangeDialog.findViewById(R.id.list_conduct_grades_rw);

        exitConductDialogTw = conductChangeDialog.findViewById(R.id.behavior_close_dialog);
        FontManager.markAsIconContainer(exitConductDialogTw);


        listOfConductChanges = new ArrayList<>();

        cdtAdapter = new ConduitsAdapter(listOfConductChanges);
        lwConductChange.setAdapter(cdtAdapter);
        // Only the item count changes between responses, not the list's own size, so fixed size is
        // declared.
        lwConductChange.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        lwConductChange.setLayoutManager(mLayoutManager);

        conductChangeDialog.setCanceledOnTouchOutside(true);

        TooltipCompat.setTooltipText(behaviorLayout, getText(R.string.click_4_details));
        // Tapping the behaviour row opens the conduct history dialog.
        behaviorLayout.setOnClickListener(show -> conductChangeDialog.show());

        exitConductDialogTw.setOnClickListener(show -> conductChangeDialog.dismiss());

        return myView;
    }

    /**
     * Maps the stored type id back to its radio button; null, or an id outside 1 to 3, leaves all
     * three unchecked. Called before the spinner has an adapter, so onCreateView selects the
     * stored month again afterwards.
     */
    private void setPreviusState(AppCompatRadioButton radioButtonExcused, AppCompatRadioButton radioButtonUnexcused, AppCompatRadioButton radioButtonUndefined) {

        if (previousStateExcuse != null) {

            switch (previousStateExcuse) {
                case 1:
                    radioButtonExcused.setChecked(true);
                    break;
                case 2:
                    radioButtonUnexcused.setChecked(true);
                    break;
                case 3:
                    radioButtonUndefined.setChecked(true);
                    break;
            }

        }

        if (previousStateMonth != null) {
            spinner.setSelection(previousStateMonth);
        }
    }

    /**
     * msj is the type label for the banner, isExcuse the type id, indexMonth the spinner position
     * and month its text. A month position of 0 with no type means nothing to filter, so the
     * method returns without storing state or reloading.
     */
    private void applyFilter(CharSequence msj, Integer isExcuse, Integer indexMonth, String month) {
        if ((indexMonth != null && indexMonth == 0) && isExcuse == null) {
            return;
        }

        // Stored before the request so a reopened filter dialog shows this choice even if the load
        // fails.
        this.previousStateMonth = indexMonth;
        this.previousStateExcuse = isExcuse;

        if (month != "") {
            filterWindowTitle.setText(msj);
        }

        // Builds the banner title: with no type only the month text is added; with a type the
        // month follows after a comma, for example the excused label then ", " and the month; when
        // month equals the month resource string the title is just msj.
        if (!month.equals(getResources().getString(R.string.month)) && isExcuse == null) {
            filterWindowTitle.append(month);
        } else if (!month.equals(getResources().getString(R.string.month))) {
            filterWindowTitle.append(", " + month);
        } else {
            filterWindowTitle.setText(msj);
        }

        // Shown banner, clear icon and blue sort icon mark an active filter.
        linearLayoutFilterPopUp.setVisibility(View.VISIBLE);
        filterIconText.setVisibility(View.VISIBLE);
        clearFilter.setVisibility(View.VISIBLE);
        textViewSort.setTextColor(getContext().getColor(R.color.secondaryBlue));

        // drawChart is true only when no type was chosen.
        initData(isExcuse, indexMonth, isExcuse == null);
    }

    /**
     * The request is sent before the recycler view is looked up; its response arrives later, once
     * recyclerView is set.
     */
    private void setupRecycleView(ViewGroup view) {
        initData(null, null, true);
        recyclerView = view.findViewById(R.id.absences_recycler_view);
        recyclerView.setHasFixedSize(false);
        // Nested scrolling is off so the list scrolls with the surrounding NestedScrollView
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Method that call to the back end for data
     *
     * @param absenceTypeId absence type id for the filter (1 = excused, 2 = unexcused, 3 = undefined)
     * @param month month index for the filter, or null
     * @param drawChart passed on again when the request is retried
     */
    public void initData(Integer absenceTypeId, Integer month, boolean drawChart) {

        // The request carries the selected student's id, the id of that student's term, the
        // optional type and month filters, and the current language.
        Call<RecycleViewAbsencesItem> call = RetrofitClient.getInstance(getContext())
                .getAbsencesApi()
                .getAbsencesInfo(StaticData.getSelectedStudent(getContext()).getStudentId(),
                        StaticData.getSelectedStudent(getContext()).getTerm().getTermId(),
                        absenceTypeId,
                        month,
                        LocalizationManager.getInstance().getLanguageEnum());

        // Dismisses the loading dialog of any earlier load before this one starts.
        if(loadingDataAlertDialogWrapper != null){
            LoadingDataSingleton.getInstance().dismissAlertDialog(loadingDataAlertDialogWrapper);
        }
        loadingDataAlertDialogWrapper = new AlertDialogWrapper(alertDialog);
        LoadingDataSingleton.getInstance()
                .startAlertDialog(getContext(), getLayoutInflater(), loadingDataAlertDialogWrapper);
        // This call's own wrapper: once a newer call has dismissed it, its callbacks leave the
        // newer call's loading dialog alone.
        final AlertDialogWrapper callDialogWrapper = loadingDataAlertDialogWrapper;

        // Retrofit delivers these callbacks asynchronously, so the fragment may be detached by the
        // time they run.
        call.enqueue(new Callback<RecycleViewAbsencesItem>() {
            /**
             * Async method call when a response of the back end is take.
             * @param call the retrofit call
             * @param response of the call.
             */
            @Override
            public void onResponse(@NonNull Call<RecycleViewAbsencesItem> call, @NonNull Response<RecycleViewAbsencesItem> response) {

                // Only a 200 with a body updates the list, chart and conduct data, and only while
                // the fragment is attached. Any other response just closes the loading dialog and
                // leaves the earlier data shown.
                if (response.code() == 200 && response.body() != null && isAdded()) {

                    RecycleViewAbsencesItem recycleViewAbsencesItem = response.body();

                    // A new layout manager and adapter are set on every success, so the list
                    // always shows exactly the latest response.
                    manager = new LinearLayoutManager(getContext());
                    adapter = new RecycleAbsencesAdapter(recycleViewAbsencesItem, getContext());
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(adapter);
                    // Slice values, labels and colours are matched by index: excused in blue,
                    // unexcused in red, undefined in the text colour.
                    eduISPieChart.setPieData(new float[]{recycleViewAbsencesItem.getTotalExcusedCount(),
                                    recycleViewAbsencesItem.getTotalUnexcusedCount(),
                                    recycleViewAbsencesItem.getTotalUndefinedCount()},
                            new String[]{getString(R.string.absence_justified), getString(R.string.absence_unjustified), getString(R.string.absence_not_defined)},
                            new int[]{getResources().getColor(R.color.secondaryBlue), getResources().getColor(R.color.red), getResources().getColor(R.color.primaryTextColor)});

                    // Without a conduct in the response the behaviour row keeps its earlier
                    // visibility and text.
                    if (recycleViewAbsencesItem.getConduct() != null) {

                        behaviorLayout.setVisibility(View.VISIBLE);
                        TextView textViewBehavior = behaviorLayout.findViewById(R.id.text_view_behavior);
                        textViewBehavior.setText(getText(R.string.behavior));
                        textViewBehavior.append(" | " + recycleViewAbsencesItem.getConduct().getName());

                    }

                    // Refills the shared list in place; a response without conducts keeps the
                    // earlier ones.
                    if (recycleViewAbsencesItem.getConducts() != null) {
                        listOfConductChanges.clear();
                        listOfConductChanges.addAll(recycleViewAbsencesItem.getConducts());
                        cdtAdapter.notifyDataSetChanged();
                    }

                }
                // Dismissed whether or not the response updated the screen, as long as no newer
                // load has dismissed it already.
                if (!callDialogWrapper.isAlreadyDismissed()) {
                    LoadingDataSingleton.getInstance().dismissAlertDialog(callDialogWrapper);
                }
            }

            /**
             * Meth called when exception occurs on the async call of retrofit
             * @param call of retrofit
             * @param t throwable
             */
            @Override
            public void onFailure(@NonNull Call<RecycleViewAbsencesItem> call, @NonNull Throwable t) {
                if (!callDialogWrapper.isAlreadyDismissed()) {
                    LoadingDataSingleton.getInstance().dismissAlertDialog(callDialogWrapper);
                }
                // Once the fragment is detached there is no screen to show the error on.
                if (!isAdded()) {
                    return;
                }
                // Non-cancelable error dialog; alertDialog now refers to it, and the next load's
                // wrapper is built from this instance.
                alertDialog = new AlertDialog.Builder(getContext()).create();
                LayoutInflater layoutInflater = getLayoutInflater();
                alertDialog.setView(layoutInflater.inflate(R.layout.layout_error_dialog, null));
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setCancelable(false);
                alertDialog.show();
                alertDialog.findViewById(R.id.error_dialog_button_try_again).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Retries with the same type, month and chart flag as the failed request.
                        initData(absenceTypeId, month, drawChart);
                    }
                });
                Log.i("TEST", "ON FAIL: " + t.getMessage());
            }
        });

    }

    /**
     * Called when the nested scroll view registered in onCreateView scrolls; the body performs no
     * action.
     */
    @Override
    public void onScrollChanged() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Refreshes the header when its view exists, since this can run before onCreateView has set
     * eduISHeader, then reloads with no filter.
     */
    @Override
    public void loadData() {
        if(eduISHeader != null) {
            eduISHeader.initData4Header();
        }
        initData(null, null, true);
    }
}
