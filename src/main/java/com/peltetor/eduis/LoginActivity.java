/*
 * Runs the sign-in screen and hands the sign-in work to AuthenticationManager, starting a silent
 * attempt as soon as the screen is created. The manager reports back through showProgress,
 * hideProgress and onSignIn. onSignIn reads the stored account: if it holds a student, the
 * dashboard opens at once. Otherwise the stored children are listed, and tapping one saves it as
 * the selected student before opening the dashboard.
 */
package com.peltetor.eduis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetor.eduis.adapters.StudentAdapter;
import com.peltetor.eduis.utils.AuthenticationManager;
import com.peltetor.eduis.utils.LocalizationManager;
import com.peltetor.eduis.utils.StaticData;

/**
 * Launcher screen: signs the user in, silently when an account is already signed in. A pupil goes
 * straight on to the dashboard; a parent first picks one of the children.
 */
public class LoginActivity extends AppCompatActivity {

    private Button signInButton;
    private ProgressBar signInProgressBar;
    private RecyclerView childrenRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalizationManager localizationManager = new LocalizationManager(LoginActivity.this);
        localizationManager.loadLocale();

        setContentView(R.layout.activity_login);

        signInButton = findViewById(R.id.signInButton);
        signInProgressBar = findViewById(R.id.signInProgressBar);
        childrenRecyclerView = findViewById(R.id.childrenRecyclerView);
        // A RecyclerView shows no rows without a layout manager, so this is set before onSignIn
        // attaches an adapter.
        childrenRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        AuthenticationManager authenticationManager = new AuthenticationManager(getApplicationContext(), this);
        signInButton.setOnClickListener(v -> authenticationManager.signIn());
        // Starts an attempt right away, without waiting for the button; the flags are passed as
        // they stand to the manager.
        authenticationManager.silientSignIn(true, false);
    }

    public void showProgress() {
        signInProgressBar.setVisibility(View.VISIBLE);
        // Disabling the button while a sign-in is running keeps a tap from starting a second one.
        signInButton.setEnabled(false);
    }

    public void hideProgress() {
        signInProgressBar.setVisibility(View.GONE);
        signInButton.setEnabled(true);
    }

    /**
     * Called once the account is loaded.
     */
    public void onSignIn() {
        hideProgress();
        if (StaticData.getAccount(this).getStudent() != null) {
            openDashboard();
        } else {
            // The list of children takes the button's place once an account is known.
            signInButton.setVisibility(View.GONE);
            childrenRecyclerView.setAdapter(new StudentAdapter(StaticData.getChildren(this), student -> {
                StaticData.setSelectedStudent(this, student);
                openDashboard();
            }, R.layout.student_item));
        }
    }

    private void openDashboard() {
        startActivity(new Intent(this, HomePreviewActivity.class));
        // Finishing removes this screen from the back stack, so Back on the dashboard does not
        // return to sign-in.
        finish();
    }
}
