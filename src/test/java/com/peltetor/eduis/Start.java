package com.peltetor.eduis;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the launcher activity, the
 * sign-in tapped for the account named by -Deduis.account (pupil by default), each activity the
 * app then starts, and a picture of the last screen in target/screen.png. Run it with the README's
 * start command; the test suite leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = signIn(System.getProperty("eduis.account", "pupil"));
        while (shadowOf(screen).peekNextStartedActivity() != null) {
            screen = next(screen, Class.forName(shadowOf(screen).peekNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class));
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The app shows " + screen.getClass().getSimpleName() + ": target/screen.png");
    }
}
