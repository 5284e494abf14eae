/*
 * Pairs an AlertDialog with a flag recording whether it has been dismissed; both are read and
 * replaced only through the getters and setters.
 */
package com.peltetor.eduis.utils;

import android.app.AlertDialog;

/**
 * Class used as wrapper for AlertDialog
 */
public class AlertDialogWrapper {
    private AlertDialog alertDialog;
    private boolean alreadyDismissed;

    /**
     * Leaves the dialog null and the flag false until the setters are called.
     */
    public AlertDialogWrapper() {
    }

    /**
     * Starts with the flag false, as the no-argument constructor does.
     */
    public AlertDialogWrapper(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
        this.alreadyDismissed = false;
    }

    public AlertDialogWrapper(AlertDialog alertDialog, boolean alreadyDismissed) {
        this.alertDialog = alertDialog;
        this.alreadyDismissed = alreadyDismissed;
    }

    public AlertDialog getAlertDialog() {return alertDialog;}

    public void setAlertDialog(AlertDialog alertDialog) {this.alertDialog = alertDialog;}

    public boolean isAlreadyDismissed() {return alreadyDismissed;}

    public void setAlreadyDismissed(boolean alreadyDismissed) {this.alreadyDismissed = alreadyDismissed;}
}
