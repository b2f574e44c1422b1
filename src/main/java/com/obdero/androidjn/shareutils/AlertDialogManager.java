package com.obdero.androidjn.shareutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {

    /**
     * Function to display simple Alert Dialog
     * @param context - application context
     * @param title - alert dialog title
     * @param message - alert message
     * @param status - pass null if you don't want an OK button
     * */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        // The dialog is built and then configured in place, rather than through the builder.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting OK Button
        if (status != null) {
            // The OK button is added whenever status is non-null, whether it is true or false;
            // clicking it only closes the dialog.
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        // Showing Alert Message
        alertDialog.show();
    }
}
