package com.renmetra.lib.utils.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Small dialogs that report the user's answer to a listener.
 */
public class ConfirmDialog {

    /**
     * The answer to a confirmation: onSuccess for yes; onCancel(false) for no, onCancel(true)
     * when the dialog is cancelled (back key or a touch outside).
     */
    public interface ConfirmListener {
        void onSuccess();

        void onCancel(boolean isDialogCancelled);
    }

    /**
     * Shows the message with a yes and a no button.
     */
    public static void confirmDialog(Context context, String message, String yes, String no, final ConfirmListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSuccess();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel(true);
                    }
                })
                .show();
    }
}
