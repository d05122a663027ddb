/*
 * Builds and shows a themed permission-denied dialog from a custom layout and forwards taps on its
 * two buttons, or the back key, to a PermissionDialogClickListener. Each call to
 * showPermissionErrorDialog dismisses any dialog this instance is still showing, stores the new
 * listener and dialog in the public fields, then fills and shows the new view. The click handlers
 * read those fields when they fire, not when they were attached.
 */
package com.teldavo.citpermissionlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Class PermissionDeniedDialog.
 */
public class PermissionDeniedDialog {

    /** The activity. */
    public Activity activity;

    /** The listener. */
    public PermissionDialogClickListener listener;

    /** The dialog. */
    public AlertDialog dialog;

    /**
     * Instantiates a new permission denied dialog.
     *
     * @param activity the activity
     */
    public PermissionDeniedDialog(Activity activity) {
        // The activity is used both to inflate and theme the dialog and as the first argument of
        // every listener callback.
        this.activity = activity;
    }

    /**
     * Show permission error dialog.
     *
     * @param title the title
     * @param message the message
     * @param positiveText the positive text
     * @param negativeTxt the negative txt
     * @param listener the listener
     */
    public void showPermissionErrorDialog(String title, String message, String positiveText, String negativeTxt, final PermissionDialogClickListener listener) {
        // Any exception from inflating, casting the views or showing is caught and ignored, so on
        // failure no dialog appears and no callback runs.
        try {
            // Dismissing the previous dialog keeps one instance from stacking several dialogs on
            // screen.
            if (dialog != null) {
                dialog.dismiss();
            }
            // The listener is kept in the field rather than captured, so a later call also
            // redirects any older, still-attached handler to the newer listener.
            this.listener = listener;

            AlertDialog.Builder builder  = new AlertDialog.Builder(activity, R.style.PermissionDialogTheme);
            View customView = activity.getLayoutInflater().inflate(R.layout.permission_denied_dialog,null);
            builder.setView(customView);

            // Each call creates a new AlertDialog, so the view built for this call is the one shown.
            dialog = builder.create();

            LinearLayout positiveLl = (LinearLayout) customView.findViewById(R.id.positive_button);
            LinearLayout negativeLl = (LinearLayout) customView.findViewById(R.id.negative_button);
            TextView titleTv = (TextView) customView.findViewById(R.id.title);
            TextView messageTv = (TextView) customView.findViewById(R.id.message);

            // A null or empty string leaves the text defined in the layout in place.
            if (!TextUtils.isEmpty(title)) titleTv.setText(title);

            if (!TextUtils.isEmpty(message)) messageTv.setText(message);

            if (!TextUtils.isEmpty(positiveText)) ((TextView) customView.findViewById(R.id.positive_txt)).setText(positiveText);

            if (!TextUtils.isEmpty(negativeTxt)) ((TextView) customView.findViewById(R.id.negative_txt)).setText(negativeTxt);

            // The dialog is dismissed before the listener runs, and the listener receives whatever
            // dialog the field holds at tap time.
            positiveLl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    PermissionDialogClickListener currentListener = PermissionDeniedDialog.this.listener;
                    if (currentListener != null) {
                        currentListener.positiveListener(activity, dialog);
                    }
                }
            });
            negativeLl.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                    PermissionDialogClickListener currentListener = PermissionDeniedDialog.this.listener;
                    if (currentListener != null) {
                        currentListener.negativeListener(activity, dialog);
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialogInterface.dismiss();
                        PermissionDialogClickListener currentListener = PermissionDeniedDialog.this.listener;
                        if (currentListener != null) {
                            currentListener.negativeListener(activity, dialog);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the dialog's default
                    // back-key handling still runs after the negative callback.
                    return false;
                }
            });
            dialog.show();
        } catch (Exception e) {

        }
    }
}
