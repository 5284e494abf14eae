/*
 * Shows a home-screen shortcut card whose icon, label and target page index come from custom XML
 * attributes, plus a count badge. A click on the icon, the label or the card container opens
 * MainActivity with the page index as the viewpager_position extra. One static flag shared by
 * every card guards the click, so only the first accepted click starts an activity.
 */
package com.peltetor.eduis.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltetor.eduis.MainActivity;
import com.peltetor.eduis.R;

import java.io.Serializable;

public class HomeLinkCard extends ConstraintLayout implements View.OnClickListener, Serializable {

    private Context context;

    private ImageView iconImageView;
    private TextView iconNameTextView;
    private LinearLayout notificationLinearLayout;
    private TextView notificationTextView;
    private ConstraintLayout homeLinkCardConstraintLayout;

    private Integer pagerIndex;

    /**
     * Shared by all instances. The first accepted click sets it to false, and from then on no card
     * starts an activity until something sets it back to true.
     */
    public static boolean CAN_CLICK = true;

    public HomeLinkCard(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
        // Stored after init, which works because only onClick reads it.
        this.context = context;
    }

    private void init(Context context, AttributeSet attr) {
        inflate(context, R.layout.home_links_card, this);

        iconImageView = findViewById(R.id.iconHomeLinkView);
        iconNameTextView = findViewById(R.id.iconHomeLinkTextView);
        notificationLinearLayout = findViewById(R.id.notificationLinearLayout);
        notificationTextView = findViewById(R.id.notificationTextView);
        homeLinkCardConstraintLayout = findViewById(R.id.homeCardLinkConstraintLayout);

        int iconImage = attr.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "iconHomeUrl", 0);
        iconImageView.setImageResource(iconImage);

        int iconName = attr.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "iconHomeName", 0);
        iconNameTextView.setText(iconName);

        // Defaults to 0 when the attribute is absent, so such a card opens page position 0.
        pagerIndex = attr.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "homePagerIndex", 0);

        iconImageView.setOnClickListener(this);
        iconNameTextView.setOnClickListener(this);
        homeLinkCardConstraintLayout.setOnClickListener(this);

        // Cards start with the badge hidden.
        setNotifications(0);
    }

    @Override
    public void onClick(View v) {
        if(CAN_CLICK) {
            CAN_CLICK = false;
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("viewpager_position", pagerIndex);
            context.startActivity(intent);
        }
    }

    public void setNotifications(int count){
        // Any count below 1 hides the whole badge. For example, 0 or -2 hides it, while 3 shows it
        // with the text 3.
        if(count < 1){
            notificationLinearLayout.setVisibility(GONE);
        }else{
            notificationLinearLayout.setVisibility(VISIBLE);
            notificationTextView.setText(""+count);
        }
    }
}
