package com.peltetor.eduis;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class SignInTest extends AppTest {

    @Test
    public void pupilSignsInAndSeesTheDashboard() throws Exception {
        LoginActivity login = signIn("pupil");
        HomePreviewActivity dashboard = next(login, HomePreviewActivity.class);
        assertEquals("Ana Marković", ((TextView) dashboard.findViewById(R.id.headerNameTextView)).getText().toString());
    }
}
