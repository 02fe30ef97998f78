/*
 * Builds an AlertDialog with a message and two buttons, then, once it is shown, gives each button
 * the supplied View listener. The builder gets null handlers and the buttons' listeners are
 * replaced, so a click no longer closes the dialog by itself and the listener must call dismiss.
 * The setters go before show, and dismiss after it.
 */
package ui.dialog.confirm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** A yes/no question; each button runs its listener, which dismisses the dialog itself. */
public class ConfirmDialog {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private View.OnClickListener positiveListener, negativeListener;

    public ConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        // Registering a null handler still makes the builder create the button, which show then
        // looks up.
        builder.setPositiveButton(text, null);
        positiveListener = listener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, null);
        negativeListener = listener;
    }

    public void show() {
        dialog = builder.show();
        // getButton only returns the buttons once the dialog is shown, so the listeners are
        // attached after builder.show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
