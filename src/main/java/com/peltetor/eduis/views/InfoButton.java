/*
 * Shows a tinted info icon that, when tapped, opens a modal dialog with a title and body text
 * taken from string resources named in XML attributes. The constructor resolves the attributes
 * once into fields, and each click builds a new dialog from those fields.
 */
package com.peltetor.eduis.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.peltetor.eduis.R;
import com.peltetor.eduis.utils.FontManager;

public class InfoButton extends ConstraintLayout implements View.OnClickListener{

    private ConstraintLayout infoButtonConstraintLayout;
    private ImageView infoButtonImageView;

    private String text;
    private String title;

    private int colorId;

    public InfoButton(Context context, AttributeSet attr) {
        super(context, attr);
        init(context, attr);
    }

    private void init(Context context, AttributeSet attr){
        inflate(context, R.layout.info_button, this);

        infoButtonConstraintLayout = findViewById(R.id.infoButtonConstraintLayout);
        infoButtonImageView = findViewById(R.id.infoButtonImageView);

        String titleId = attr.getAttributeValue("http://schemas.android.com/apk/res-auto", "infoTitle");
        // getAttributeValue returns a reference in its raw form, an @ sign followed by the decimal
        // resource id. The sign is stripped and the rest parsed as the id of a string resource.
        title = getContext().getString(Integer.parseInt(titleId.replaceAll("@", "")));

        String textId = attr.getAttributeValue("http://schemas.android.com/apk/res-auto", "infoText");
        text = getContext().getString(Integer.parseInt(textId.replaceAll("@", "")));

        String toTintId = attr.getAttributeValue("http://schemas.android.com/apk/res-auto", "infoTint");
        colorId = Integer.parseInt(toTintId.replaceAll("@", ""));
        // A parsed id of 0 falls back to the primary text colour for the tint.
        colorId = colorId == 0 ? R.color.primaryTextColor : colorId;

        infoButtonConstraintLayout.setOnClickListener(this);
        infoButtonImageView.setOnClickListener(this);

        infoButtonImageView.setColorFilter(ContextCompat.getColor(context, colorId));
    }

    @Override
    public void onClick(View v) {
        Dialog modalDialog = new Dialog(getContext());
        // A transparent window background leaves only the dialog layout's own background visible.
        modalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        modalDialog.setContentView(R.layout.modal_dialog);
        // The shared modal layout has several variants; here the filter icon and list body are
        // hidden and the plain text body is shown.
        modalDialog.findViewById(R.id.filter_icon_modal_window).setVisibility(View.GONE);
        modalDialog.findViewById(R.id.text_view_modal_dialog_body).setVisibility(View.VISIBLE);
        modalDialog.findViewById(R.id.linear_layout_modal_dialog_body).setVisibility(View.GONE);

        TextView body = modalDialog.findViewById(R.id.text_view_modal_dialog_body);
        body.setText(text);

        TextView title = modalDialog.findViewById(R.id.text_view_modal_dialog_title);
        // The local variable title shadows the field, hence this.title for the stored string.
        title.setText(this.title);

        modalDialog.findViewById(R.id.exit_icon_modal_window).setOnClickListener(view -> modalDialog.dismiss());
        FontManager.markAsIconContainer(modalDialog.findViewById(R.id.exit_icon_modal_window));

        // The dialog closes from the exit icon or from a touch outside it.
        modalDialog.setCanceledOnTouchOutside(true);
        modalDialog.show();
    }
}
