package com.renmetra.lib.dialogbox.multidatapicker.wheel;

import java.util.ArrayList;

/** Told what a dialog of wheels does; each list holds the current item of every wheel, in order. */
public interface OnWheelUpdateListner {
    void onSetButtonClicked(ArrayList<Object> values);

    void onCancelButtonClicked();

    void onDismiss();

    void onScroll(ArrayList<Object> values);

    void onScrollFinished(ArrayList<Object> values);
}
