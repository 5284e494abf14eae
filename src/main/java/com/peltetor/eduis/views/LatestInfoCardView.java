/*
 * A card with an icon, a title and a details link, whose body is a container that receives the
 * child views declared for the card in XML. XML attributes supply the icon, the title and the name
 * of the target screen. Tapping the details row, its text or its arrow asks MainActivity to switch
 * to the matching fragment.
 */
package com.peltetor.eduis.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltetor.eduis.MainActivity;
import com.peltetor.eduis.R;
import com.peltetor.eduis.utils.FontManager;

public class LatestInfoCardView extends ConstraintLayout {

    private TextView latestInfoIconTextView;
    private TextView cardNameTextView;

    private LinearLayout latestInfoCardContainerLinearLayout;

    private ConstraintLayout detailsConstraintLayout;
    private TextView detailsTextView;
    private TextView detailsArrowTextView;

    View view;

    public LatestInfoCardView(Context context,  AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    public void init(Context context, AttributeSet attrs){
        view = inflate(context, R.layout.latest_info_card_view, this);

        latestInfoIconTextView = view.findViewById(R.id.latestInfoIconTextView);
        cardNameTextView = view.findViewById(R.id.cardNameTextView);

        latestInfoCardContainerLinearLayout = view.findViewById(R.id.latestInfoCardContainerLinearLayout);
        // Cleared so the container holds only the children added after inflation.
        latestInfoCardContainerLinearLayout.removeAllViews();

        detailsConstraintLayout = view.findViewById(R.id.detailsConstraintLayout);
        detailsTextView = view.findViewById(R.id.detailsTextView);
        detailsArrowTextView = view.findViewById(R.id.detailsArrowTextView);

        int latestInfoIcon = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "latestInfoIcon", 0);
        // The icon is a string resource shown as text, rendered by the icon font set just below.
        latestInfoIconTextView.setText(latestInfoIcon);

        String cardName = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "latestInfoCardName");
        // The raw value of a reference attribute is @ followed by the decimal id, so stripping the
        // sign yields the string resource id.
        int cardNameId = Integer.parseInt(cardName.replaceAll("@", ""));
        cardNameTextView.setText(getResources().getString(cardNameId));

        FontManager.markAsIconContainer(latestInfoIconTextView);
        FontManager.markAsIconContainer(detailsArrowTextView);

        String fragment = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "latestInfoCardFragment");
        // The lambda captures the fragment name. A value that matches none of the four cases
        // leaves the click with no effect.
        View.OnClickListener listener = view -> {
            switch (fragment) {
                case "FRAGMENT_SUBJECT":
                    MainActivity.selectFragment(MainActivity.FRAGMENT_SUBJECT);
                    break;
                case "FRAGMENT_ABSENCE":
                    MainActivity.selectFragment(MainActivity.FRAGMENT_ABSENCE);
                    break;
                case "FRAGMENT_SCHEDULE":
                    MainActivity.selectFragment(MainActivity.FRAGMENT_SCHEDULE);
                    break;
                case "FRAGMENT_CALENDAR":
                    MainActivity.selectFragment(MainActivity.FRAGMENT_CALENDAR);
            }
        };

        detailsConstraintLayout.setOnClickListener(listener);
        detailsTextView.setOnClickListener(listener);
        detailsArrowTextView.setOnClickListener(listener);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params  ) {
        // While the layout is being inflated the container field is still null, so the inflated
        // root goes to this view itself. Once init has set the field, later children, such as
        // those nested under this view in XML, are routed into the container with their index and
        // layout params.
        if(latestInfoCardContainerLinearLayout == null) {
            super.addView(child, index, params);
        } else {
            latestInfoCardContainerLinearLayout.addView(child, index, params);
        }
    }

    public LinearLayout getLatestInfoCardContainerLinearLayout(){
        return latestInfoCardContainerLinearLayout;
    }
}
