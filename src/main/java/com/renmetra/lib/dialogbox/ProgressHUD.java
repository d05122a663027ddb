package com.renmetra.lib.dialogbox;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmetra.lib.utils.common.PixelUtil;
import com.teldavo.utils.CITResourceUtils;

/**
 * A loading dialog: a spinner with a message on a rounded panel, drawn in code.
 */
public class ProgressHUD extends Dialog {

    /**
     * The spinner of the HUD shown last, which setProgressTintColor colours.
     */
    private static ProgressBar lastProgressBar;

    public ProgressHUD(Context context) {
        super(context);
    }

    /**
     * Shows a HUD. Colours are "#..." texts; empty ones keep white text on a dark panel. A null
     * title or message shows none. dimBackground darkens the screen behind it; spinnerOnly hides
     * title and message.
     */
    public static ProgressHUD show(Context context, CharSequence message, CharSequence title, boolean indeterminate, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener, String textColor, String backgroundColor,
                                   boolean dimBackground, boolean spinnerOnly) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = PixelUtil.dpToPx(context, 20);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(CITResourceUtils.getColorFromName(context, backgroundColor, Color.parseColor("#B3000000")));
        background.setCornerRadius(padding / 2f);
        panel.setBackground(background);

        int color = CITResourceUtils.getColorFromName(context, textColor, Color.WHITE);
        if (!spinnerOnly) {
            addText(panel, title, color);
        }
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(indeterminate);
        panel.addView(progressBar);
        if (!spinnerOnly) {
            addText(panel, message, color);
        }

        dialog.setContentView(panel);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(dimBackground ? 0.5f : 0f);
        }
        lastProgressBar = progressBar;
        dialog.show();
        return dialog;
    }

    /**
     * Colours the spinner of the HUD shown last; an empty colour leaves it as it is.
     */
    public static void setProgressTintColor(String color) {
        if (lastProgressBar != null && !TextUtils.isEmpty(color)) {
            int tint = CITResourceUtils.getColorFromName(lastProgressBar.getContext(), color, Color.WHITE);
            lastProgressBar.setIndeterminateTintList(ColorStateList.valueOf(tint));
        }
    }

    private static void addText(LinearLayout panel, CharSequence text, int color) {
        if (!TextUtils.isEmpty(text)) {
            TextView view = new TextView(panel.getContext());
            view.setText(text);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, panel.getPaddingTop() / 2, 0, 0);
            panel.addView(view);
        }
    }
}
