/*
 * Binds a list of per-date absence summaries to cards in a RecyclerView and, on demand, expands a
 * card to list each absent lesson of that date, fetched from the server. onCreateViewHolder
 * inflates a card and loads the bold font into a shared field that onBindViewHolder and the
 * network callbacks reuse, so binding relies on a holder having been created first.
 * onBindViewHolder fills the counts, resets the expandable area and installs toggle listeners.
 * Expanding calls loadLessonsDetails, which tags the area with its request and adds rows when the
 * reply arrives only if the tag and visibility still match. Item clicks go to an optional
 * onItemClickListener set through setOnItemClickListener.
 */
package com.peltetor.eduis.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.peltetor.eduis.R;
import com.peltetor.eduis.beans.absences.AbsenceDetails;
import com.peltetor.eduis.beans.absences.AbsenceInfo;
import com.peltetor.eduis.services.RetrofitClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecycleAbsencesAdapter extends RecyclerView.Adapter<RecycleAbsencesAdapter.RecycleViewHolder> {
    /**
     * Read only when a holder is created and captured by that holder, so a listener set after
     * holders exist does not reach them.
     */
    private onItemClickListener mListener;
    /**
     * Its getListOfLessons() list is indexed by adapter position, and its size is the item count.
     */
    private RecycleViewAbsencesItem mExampleList;
    /**
     * Resolves day names, colours and strings, and is passed to RetrofitClient and StaticData when
     * details are requested.
     */
    private Context context;
    /**
     * Set in onCreateViewHolder and shared by every bound card and every detail row; null until
     * the first holder is created.
     */
    private Typeface typeFaceUbuntu;


    public void setOnItemClickListener(onItemClickListener listener) {
        mListener = listener;
    }


    /**
     * Caches the card's views; the enclosing adapter reads and changes these fields directly.
     */
    public static class RecycleViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewDate;
        private TextView textViewDay;
        private TextView textViewLessons;
        private TextView textViewJustifiede;
        private TextView textViewUnjustified;
        private TextView upAndDown;

        private LinearLayout linearLayoutCard;
        private LinearLayout expandLinearLayout;


        public RecycleViewHolder(final View itemView, final onItemClickListener listener) {
            super(itemView);
            textViewDate = itemView.findViewById(R.id.text_view_date);
            textViewDay = itemView.findViewById(R.id.text_view_day);
            textViewLessons = itemView.findViewById(R.id.text_view_lessons_value);
            textViewJustifiede = itemView.findViewById(R.id.text_view_justified_lessons);
            textViewUnjustified = itemView.findViewById(R.id.text_view_unjustified_lessons);
            upAndDown = itemView.findViewById(R.id.icon_up_down_recycle);
            linearLayoutCard = itemView.findViewById(R.id.absence_container);
            expandLinearLayout = itemView.findViewById(R.id.absence_additional_layout);


            // Reports the click by position, not by item; NO_POSITION appears when the holder's
            // item was removed or a layout is pending, and such clicks are dropped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });

            upAndDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onExpandCLick(position);
                        }
                    }
                }
            });

            FontManager.markAsIconContainer(itemView.findViewById(R.id.icon_up_down_recycle));
        }
    }


    /**
     * Keeps the caller's object as given, so changes to its list appear only after the caller
     * notifies the adapter.
     */
    public RecycleAbsencesAdapter(RecycleViewAbsencesItem exampleList, Context context) {
        mExampleList = exampleList;
        this.context = context;
    }

    @Override
    public RecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_absences_item, parent, false);
        // Reloaded on every holder creation; the last result is the one all cards use.
        typeFaceUbuntu = ResourcesCompat.getFont(v.getContext(), R.font.ubuntu_b);
        return new RecycleViewHolder(v,
                mListener);
    }

    /**
     * Takes a Calendar.DAY_OF_WEEK value, 1 = Sunday through 7 = Saturday. Any other
     * value gives an empty string.
     */
    public String getDayOfWeekFromNumber(int day) {
        String stringDay = "";
        switch (day) {
            case Calendar.SUNDAY:
                stringDay = context.getString(R.string.sunday);
                break;

            case Calendar.MONDAY:
                stringDay = context.getString(R.string.monday);
                break;

            case Calendar.TUESDAY:
                stringDay = context.getString(R.string.tuesday);
                break;

            case Calendar.WEDNESDAY:
                stringDay = context.getString(R.string.wednesday);
                break;

            case Calendar.THURSDAY:
                stringDay = context.getString(R.string.thursday);
                break;

            case Calendar.FRIDAY:
                stringDay = context.getString(R.string.friday);
                break;

            case Calendar.SATURDAY:
                stringDay = context.getString(R.string.saturday);
                break;

        }

        return stringDay;
    }

    @Override
    public void onBindViewHolder(final RecycleViewHolder holder, int position) {
        // Throws for a position outside the list; getItemCount reads the same list, so both agree
        // while it is unchanged.
        final AbsenceInfo currentItem = mExampleList.getListOfLessons().get(position);
        holder.textViewDate.setText(currentItem.getDateEuropeFormat());
        // A day number outside 1 to 7 leaves only the " - " prefix.
        holder.textViewDay.setText(" - " + getDayOfWeekFromNumber(currentItem.getDayOfWeek()));
        // This view shows the undefined-absence count, next to the justified and unjustified
        // counts.
        holder.textViewLessons.setText(String.valueOf(currentItem.getUndefined()));
        holder.textViewJustifiede.setText(String.valueOf(currentItem.getJustified()));
        holder.textViewUnjustified.setText(String.valueOf(currentItem.getUnjustified()));

        holder.textViewDate.setTypeface(typeFaceUbuntu);
        holder.textViewLessons.setTypeface(typeFaceUbuntu);
        holder.textViewJustifiede.setTypeface(typeFaceUbuntu);
        holder.textViewUnjustified.setTypeface(typeFaceUbuntu);

        // A reused holder starts collapsed and empty, and a reply still due for its earlier date
        // no longer matches its tag.
        holder.expandLinearLayout.setTag(null);
        holder.expandLinearLayout.removeAllViews();
        holder.expandLinearLayout.setVisibility(View.GONE);

        // Set again on every bind, replacing the view's earlier listener, so the click acts on the
        // item bound now and not on one this holder showed before.
        holder.upAndDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.expandLinearLayout.getVisibility() == View.VISIBLE) {
                    // Collapsing removes the rows but keeps the tag; a reply still pending then
                    // fails its visibility check and adds nothing.
                    holder.expandLinearLayout.removeAllViews();
                    RotateAnimation rotationToSmaller = (RotateAnimation) AnimationUtils.loadAnimation(v.getContext(), R.anim.rotate_animation_up);
                    rotationToSmaller.setDuration(330);
                    holder.upAndDown.startAnimation(rotationToSmaller);
                    holder.expandLinearLayout.setVisibility(View.GONE);
                } else {
                    // The request starts before the area is made visible; Retrofit delivers the
                    // reply later on the main thread, when visibility is already VISIBLE, so the
                    // reply's check passes.
                    loadLessonsDetails(holder, currentItem);
                    // Records the card's current layout so that the next change, the area becoming
                    // visible, is animated.
                    TransitionManager.beginDelayedTransition(holder.linearLayoutCard);
                    RotateAnimation rotationToSmaller = (RotateAnimation) AnimationUtils.loadAnimation(v.getContext(), R.anim.rotate_animation_down);
                    // Overrides the duration from the animation resource; both directions use 330
                    // ms.
                    rotationToSmaller.setDuration(330);
                    holder.upAndDown.startAnimation(rotationToSmaller);
                    holder.expandLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Same toggle as the arrow, so tapping the card container behaves exactly like tapping the
        // arrow.
        holder.linearLayoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.expandLinearLayout.getVisibility() == View.VISIBLE) {
                    holder.expandLinearLayout.removeAllViews();
                    RotateAnimation rotationToSmaller = (RotateAnimation) AnimationUtils.loadAnimation(v.getContext(), R.anim.rotate_animation_up);
                    rotationToSmaller.setDuration(330);
                    holder.upAndDown.startAnimation(rotationToSmaller);
                    holder.expandLinearLayout.setVisibility(View.GONE);
                } else {
                    loadLessonsDetails(holder, currentItem);
                    TransitionManager.beginDelayedTransition(holder.linearLayoutCard);
                    RotateAnimation rotationToSmaller = (RotateAnimation) AnimationUtils.loadAnimation(v.getContext(), R.anim.rotate_animation_down);
                    rotationToSmaller.setDuration(330);
                    holder.upAndDown.startAnimation(rotationToSmaller);
                    holder.expandLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mExampleList.getListOfLessons().size();
    }

    /**
     * Requests the details for the item's date, for the selected student and term, in the current
     * language. Each received lesson is appended as one row to holder.expandLinearLayout, if the
     * layout is still expanded for this request: it is tagged with the latest one.
     */
    private void loadLessonsDetails(RecycleViewHolder holder, AbsenceInfo info) {
        // Asks for a single day: the selected student's id and term id, the current interface
        // language, and the item's date in its parse format.
        Call<List<AbsenceDetails>> absences = RetrofitClient.getInstance(context).getAbsencesApi().getAbsencesDate(StaticData.getSelectedStudent(context).getStudentId(), StaticData.getSelectedStudent(context).getTerm().getTermId(), LocalizationManager.getInstance().getLanguageEnum(), info.getParseDateFormat());
        // Receives copies of the received entries before any view is built.
        final List<AbsenceDetails> finalListOfLessons = new ArrayList<>();
        // Tagged before enqueueing, so the reply can compare its own Call with the tag to tell
        // whether it is still the latest for this holder.
        holder.expandLinearLayout.setTag(absences);
        absences.enqueue(new Callback<List<AbsenceDetails>>() {
            @Override
            public void onResponse(Call<List<AbsenceDetails>> call, Response<List<AbsenceDetails>> response) {

                // Rows are drawn only for HTTP 200 with a non-null body. Other codes leave the
                // expanded area empty, and so does a reply that a collapse, a newer request or a
                // rebind has made stale.
                if (holder.expandLinearLayout.getTag() != absences || holder.expandLinearLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (response.code() == 200) {
                    if (response.body() != null) {
                        List<AbsenceDetails> listOfLessons = response.body();

                        try {
                            // Only ordinal number, subject name and absence type are copied; if a
                            // copy throws, the message is logged and the rows copied so far are
                            // still drawn.
                            for (AbsenceDetails details : listOfLessons) {
                                finalListOfLessons.add(new AbsenceDetails(details.getOrdinalNumber(), details.getSubjectName(), details.getAbsenceTypeId()));
                            }
                        } catch (Exception e) {
                            Log.i("TEST", e.getMessage());
                        }

                        if (finalListOfLessons != null) {
                            for (AbsenceDetails details : finalListOfLessons) {
                                // One horizontal row per lesson, in the order received; for
                                // example ordinal 3, subject S and type 2 read "3. S - " followed
                                // by the unexcused text in red.
                                LinearLayout lessonLayout = new LinearLayout(holder.expandLinearLayout.getContext());
                                lessonLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                lessonLayout.setOrientation(LinearLayout.HORIZONTAL);
                                TextView textViewSubjectInfo = new TextView(lessonLayout.getContext());
                                textViewSubjectInfo.setTypeface(typeFaceUbuntu);
                                textViewSubjectInfo.setText(details.getOrdinalNumber() + ". " + details.getSubjectName() + " - ");
                                textViewSubjectInfo.setTextColor(context.getResources().getColor(R.color.primaryTextColor));
                                textViewSubjectInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                TextView textViewAbsenceType = new TextView(lessonLayout.getContext());
                                textViewAbsenceType.setTypeface(typeFaceUbuntu);
                                textViewAbsenceType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                // Type ids 1, 2 and 3 pick the text and colour; any other id
                                // leaves the second text view empty.
                                switch (details.getAbsenceTypeId()) {
                                    case 1:
                                        textViewAbsenceType.setText(R.string.excused_lesson_singular);
                                        textViewAbsenceType.setTextColor(context.getResources().getColor(R.color.secondaryBlue));
                                        break;
                                    case 2:
                                        textViewAbsenceType.setText(R.string.unexcused_lesson_singular);
                                        textViewAbsenceType.setTextColor(context.getResources().getColor(R.color.red));
                                        break;
                                    case 3:
                                        textViewAbsenceType.setText(R.string.undefined_lesson_singular);
                                        textViewAbsenceType.setTextColor(context.getResources().getColor(R.color.primaryTextColor));
                                        break;
                                }

                                lessonLayout.addView(textViewSubjectInfo);
                                lessonLayout.addView(textViewAbsenceType);
                                holder.expandLinearLayout.addView(lessonLayout);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AbsenceDetails>> call, Throwable t) {
                // A failed request is only logged; the area stays open and empty.
                Log.i("TEST", "ON FAIL: " + t.getMessage());
            }
        });

    }

    /**
     * Both callbacks receive adapter positions, not items.
     */
    public interface onItemClickListener {
        void onItemClick(int position);

        void onExpandCLick(int position);
    }


}
