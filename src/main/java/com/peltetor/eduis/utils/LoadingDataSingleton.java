/*
 * Shows a transparent, non-cancelable loading dialog only when the work lasts longer than TIMEOUT
 * milliseconds. Callers call startAlertDialog, then dismissAlertDialog when the work is done. The
 * wrapper's dismissed flag is set and checked under the same lock, so a dialog dismissed before
 * the delay ends is never shown.
 */
package com.peltetor.eduis.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;

import com.peltetor.eduis.R;

public class LoadingDataSingleton {
    private static LoadingDataSingleton loadingDataInstance = null;
    /**
     * Delay in milliseconds before the dialog appears; it is public and mutable, so it affects
     * every later call.
     */
    public static int TIMEOUT = 2000;

    private LoadingDataSingleton() {
    }

    public static LoadingDataSingleton getInstance() {
        if (loadingDataInstance == null)
            loadingDataInstance = new LoadingDataSingleton();
        return loadingDataInstance;
    }

    public void startAlertDialog(Context context, LayoutInflater inflater, AlertDialogWrapper alertDialogWrapper) {
        alertDialogWrapper.getAlertDialog().setView(inflater.inflate(R.layout.layout_loading_screen, null));
        alertDialogWrapper.getAlertDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogWrapper.getAlertDialog().setCancelable(false);

        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread.
        new Handler().postDelayed(() -> {
            synchronized (this) {
                if (!alertDialogWrapper.isAlreadyDismissed())
                    alertDialogWrapper.getAlertDialog().show();
            }
        }, TIMEOUT);
    }

    public synchronized void dismissAlertDialog(AlertDialogWrapper alertDialogWrapper) {
        alertDialogWrapper.setAlreadyDismissed(true);
        alertDialogWrapper.getAlertDialog().dismiss();
    }
}
