// Stand-in for KProgressHUD (com.kaopiz.kprogresshud): a dialog with a spinning arc and a label.
package com.kaopiz.kprogresshud;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KProgressHUD {
    /**
     * Real KProgressHUD also offers determinate pie, annular and bar styles; here only the spinner
     * exists.
     */
    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Dialog dialog;
    private final TextView label;
    private final TextView detailsLabel;
    private final ObjectAnimator spin;

    private KProgressHUD(Context context) {
        final float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding((int) (20 * dp), (int) (20 * dp), (int) (20 * dp), (int) (20 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * dp);
        box.setBackground(background);
        View spinner = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3 * dp);
                paint.setColor(Color.WHITE);
                canvas.drawArc(3 * dp, 3 * dp, getWidth() - 3 * dp, getHeight() - 3 * dp, 0, 270, false, paint);
            }
        };
        box.addView(spinner, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
        label = addText(box, 16);
        detailsLabel = addText(box, 12);
        spin = ObjectAnimator.ofFloat(spinner, View.ROTATION, 0f, 360f);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        spin.setDuration(1000);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private static TextView addText(LinearLayout box, int sizeSp) {
        TextView text = new TextView(box.getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(sizeSp);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(View.GONE);
        box.addView(text);
        return text;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** The spinner is the only style. */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setDetailsLabel(String text) {
        detailsLabel.setText(text);
        detailsLabel.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Turns per second of the spinner. */
    public KProgressHUD setAnimationSpeed(int speed) {
        spin.setDuration(1000 / Math.max(speed, 1));
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD show() {
        if (!isShowing()) {
            dialog.show();
            spin.start();
        }
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        spin.cancel();
        if (isShowing()) dialog.dismiss();
    }
}
