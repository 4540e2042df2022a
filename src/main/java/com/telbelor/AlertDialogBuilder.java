package com.telbelor;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertDialogBuilder
{
    /**
     * Shows an alert with one button that only closes it.
     */
    public static void operationFailedDialog(Activity activity, String title, String message, String buttonText) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(buttonText, null)
                .show();
    }
}
