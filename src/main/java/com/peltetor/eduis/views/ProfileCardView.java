/*
 * A titled card that inflates its layout into itself and sends child views added later into an
 * inner linear container. The two-argument constructor sets the title from a custom
 * string-resource attribute. The one-argument constructor leaves the title as the layout sets it.
 */
package com.peltetor.eduis.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltetor.eduis.R;

public class ProfileCardView extends ConstraintLayout {

    private View view;
    private TextView titleTextView;
    private LinearLayout profileContainerLinearLayout;

    public ProfileCardView(Context context) {
        super(context);
        init(context);
    }

    public ProfileCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        // The raw value of a resource reference is "@" followed by the decimal id, so "@123"
        // becomes 123. The attribute must be set to a string resource, because the parse has no
        // fallback.
        int titleResId = Integer.parseInt(attrs.getAttributeValue(
                "http://schemas.android.com/apk/res-auto", "profileCardViewTitle").replaceAll("@", ""));
        titleTextView.setText(getResources().getString(titleResId));
    }

    private void init(Context context) {
        // inflate adds the card layout through addView while the container field is still null, so
        // that layout goes to the ConstraintLayout itself. Children added afterwards, such as
        // views nested under this card in XML, go into the container.
        view = inflate(context, R.layout.profile_card_view, this);
        titleTextView = view.findViewById(R.id.titleTextView);
        profileContainerLinearLayout = view.findViewById(R.id.profileContainerLinearLayout);
    }

    // Once the card layout is inflated, children are placed into the inner container.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (profileContainerLinearLayout == null) {
            super.addView(child, index, params);
        } else {
            profileContainerLinearLayout.addView(child, index, params);
        }
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }
}
