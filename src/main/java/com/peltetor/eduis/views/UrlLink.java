/*
 * A tappable row that shows an icon, a label and a right arrow, each configured from custom XML
 * attributes, and opens its URL through an ACTION_VIEW intent. init inflates the layout and reads
 * the label, URL and icon. It then caps the label width from the screen size and wires one click
 * listener onto every part. The context must be an Activity, because the screen width comes from
 * its window manager.
 */
package com.peltetor.eduis.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltetor.eduis.R;
import com.peltetor.eduis.utils.FontManager;

public class UrlLink extends ConstraintLayout implements View.OnClickListener {

    /**
     * This field is public and is read at each click, so a value assigned after construction is
     * the one that opens.
     */
    public String url;

    private TextView linkTextView;
    private TextView arrowRightTextView;
    private ConstraintLayout textLinkConstraintLayout;
    private ImageView iconImageView;
    private LinearLayout borderLinearLayout;

    /**
     * Assigned after init, which takes the context as a parameter instead; onClick uses this
     * field.
     */
    private Context context;

    public UrlLink(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        this.context = context;
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.url_link, this);
        textLinkConstraintLayout = findViewById(R.id.textLinkConstraintLayout);
        linkTextView = findViewById(R.id.linkTextView);
        arrowRightTextView = findViewById(R.id.arrowRightTextView);
        iconImageView = findViewById(R.id.iconImageView);
        borderLinearLayout = findViewById(R.id.borderLinearLayout);

        // A resource reference's raw value is "@" followed by the decimal id, so stripping "@"
        // leaves the string id to parse.
        int linkTextId = Integer.parseInt(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto",
                "textLinkText").replaceAll("@", ""));
        linkTextView.setText(getResources().getString(linkTextId));
        // Kept as the raw attribute text, so it must be a literal URL rather than a resource
        // reference.
        url = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "textLinkUrl");

        // Falls back to 0 when iconUrl is absent or is not a resource reference;
        // setImageResource(0) leaves the image empty.
        iconImageView.setImageResource(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "iconUrl", 0));

        FontManager.markAsIconContainer(arrowRightTextView);

        // The default display's metrics supply the full screen width in pixels and the density
        // used to convert the margin below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        // Limit the link text so it leaves room for the icon, margins and the arrow.
        arrowRightTextView.measure(0, 0);
        // measure(0, 0) uses UNSPECIFIED specs, so this is the arrow's natural width, in pixels.
        int arrowWidth = arrowRightTextView.getMeasuredWidth();
        int iconLayoutLinkViewMargin = 105;
        // Only the margin is in dp. Example: widthPixels 1080, density 3.0, arrowWidth 60 gives
        // 60 + 105 * 3 = 375, so the max width is 705.
        int linkTextViewMaxWidth = displayMetrics.widthPixels - arrowWidth - (int) (iconLayoutLinkViewMargin
                * displayMetrics.density + 0.5f);
        // The value is in pixels, matching the unit setMaxWidth takes.
        linkTextView.setMaxWidth(linkTextViewMaxWidth);

        textLinkConstraintLayout.setOnClickListener(this);
        linkTextView.setOnClickListener(this);
        arrowRightTextView.setOnClickListener(this);
        iconImageView.setOnClickListener(this);
        borderLinearLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The system picks an app that handles this URI to open it.
        Uri webpage = Uri.parse(url);
        Intent browser = new Intent(Intent.ACTION_VIEW, webpage);
        context.startActivity(browser);
    }
}
