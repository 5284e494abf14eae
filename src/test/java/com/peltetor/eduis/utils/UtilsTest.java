/*
 * Unit-tests two helpers. ImageGetter turns a base64 PNG data URI into a Drawable, shrunk to a
 * maximum width with its aspect kept. LoadingDataSingleton shows a loading dialog only when
 * loading lasts past TIMEOUT. Native graphics mode makes Bitmap encoding and decoding work on real
 * pixels.
 */
package com.peltetor.eduis.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    /**
     * Builds the data URI of a blank PNG of the given size, in the form ImageGetter is handed.
     */
    private static String png(int width, int height) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return "data:image/png;base64," + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void imagesAreShrunkToTheWidthKeepingTheirShapeButNeverEnlarged() {
        ImageGetter imageGetter = new ImageGetter(RuntimeEnvironment.getApplication().getResources(), 600);

        // 1200x600 is halved to fit the width 600, giving 600x300; 400x200 is already narrower and
        // keeps its size.
        assertEquals(new Rect(0, 0, 600, 300), imageGetter.getDrawable(png(1200, 600)).getBounds());
        assertEquals(new Rect(0, 0, 400, 200), imageGetter.getDrawable(png(400, 200)).getBounds());
        // A data URI that yields no image gives null rather than a drawable.
        Drawable broken = imageGetter.getDrawable("data:image/png;base64,bm90IGFuIGltYWdl");
        assertNull(broken);
    }

    @Test
    public void theLoadingDialogShowsOnlyWhenLoadingOutlastsTheTimeout() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();
        AlertDialogWrapper slow = new AlertDialogWrapper(new AlertDialog.Builder(activity).create());
        AlertDialogWrapper quick = new AlertDialogWrapper(new AlertDialog.Builder(activity).create());

        // Both dialogs start together; quick is dismissed one millisecond before TIMEOUT, while
        // slow is left running.
        LoadingDataSingleton.getInstance().startAlertDialog(activity, inflater, slow);
        LoadingDataSingleton.getInstance().startAlertDialog(activity, inflater, quick);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LoadingDataSingleton.TIMEOUT - 1));
        // At TIMEOUT − 1 ms no dialog has shown yet.
        assertFalse(slow.getAlertDialog().isShowing());
        LoadingDataSingleton.getInstance().dismissAlertDialog(quick);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));

        // After the last millisecond, only the dialog still loading shows; dismissing quick
        // beforehand kept it from ever appearing.
        assertTrue(slow.getAlertDialog().isShowing());
        assertFalse(quick.getAlertDialog().isShowing());
    }
}
