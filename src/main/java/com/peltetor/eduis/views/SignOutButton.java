/*
 * A card-style button that signs the user out, clears the activity stack and opens the login
 * screen when any part of it is tapped. The host must pass its Activity through setActivity first;
 * until then, taps do nothing.
 */
package com.peltetor.eduis.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.peltetor.eduis.LoginActivity;
import com.peltetor.eduis.R;
import com.peltetor.eduis.utils.AuthenticationManager;

public class SignOutButton extends CardView implements View.OnClickListener {

    private ConstraintLayout signOutConstraintLayout;
    private TextView signOutTextView;
    private ImageView signOutIconImageView;

    private Activity activity;
    private Context context;

    /**
     * This is the only constructor and it takes attributes, so the button is created by layout
     * inflation.
     */
    public SignOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attributeSet) {
        View view = inflate(context, R.layout.sign_out_button, this);
        signOutConstraintLayout = view.findViewById(R.id.signOutConstraintLayout);
        signOutTextView = view.findViewById(R.id.signOutTextView);
        signOutIconImageView = view.findViewById(R.id.signOutIconImageView);

        // The same listener goes on the layout and both children, so a tap on any of the three
        // views runs onClick.
        signOutConstraintLayout.setOnClickListener(this);
        signOutTextView.setOnClickListener(this);
        signOutIconImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (activity != null) {
            AuthenticationManager.getInstance().signOut(true);
            // finishAffinity closes this activity and every activity below it in the task that
            // shares its affinity, so the login screen starts with the old screens gone.
            activity.finishAffinity();
            // Started from the view's context, which was captured in the constructor rather than
            // passed through setActivity.
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
