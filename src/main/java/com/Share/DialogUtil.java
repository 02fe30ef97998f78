/*
 * Shows a titled message dialog whose only button, OK, simply closes it because its click listener
 * is null.
 */
package com.Share;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }
}
