/*
 * Turns NumberPicker into a wheel over an ArrayWheelAdapter: setViewAdapter makes the adapter's
 * items the picker's displayed texts, and the current item is an index into them. Value changes,
 * from a user scroll or from setCurrentItem, go through notifyChanged to every changing listener.
 * The picker's scroll states are folded into one started and one finished call per scroll for the
 * scrolling listeners.
 */
package com.renmetra.lib.dialogbox.multidatapicker.wheel;

import android.content.Context;
import android.widget.NumberPicker;

import com.teldavo.screennavigation.CITCoreActivity;
import com.teldavo.screennavigation.CITCoreFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel showing the items of an ArrayWheelAdapter. Item changes go to the changing
 * listeners, the start and end of a user's scroll to the scrolling listeners.
 */
public class WheelView extends NumberPicker {
    public CITCoreActivity coreActivity;
    public CITCoreFragment coreFragment;
    public ArrayWheelAdapter viewAdapter;
    public final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    public final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    /**
     * True from the first non-idle scroll state until the next idle one, so a touch scroll
     * followed by a fling reports a single start.
     */
    public boolean scrolling;

    public WheelView(Context context) {
        super(context);
        // The last item does not lead round to the first, so setValue in setCurrentItem keeps an
        // index within the items instead of wrapping it.
        setWrapSelectorWheel(false);
        // The items are chosen by scrolling only, never typed.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChanged(oldVal, newVal);
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE && !scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners)
                        listener.onScrollingStarted(WheelView.this);
                } else if (scrollState == SCROLL_STATE_IDLE && scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners)
                        listener.onScrollingFinished(WheelView.this);
                }
            }
        });
    }

    public void initCoreSetup(CITCoreActivity coreActivity, CITCoreFragment coreFragment) {
        this.coreActivity = coreActivity;
        this.coreFragment = coreFragment;
    }

    /** Shows the adapter's items; an empty adapter shows one blank row. */
    public void setViewAdapter(ArrayWheelAdapter adapter) {
        viewAdapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // At least one row, because the picker's range 0..length-1 cannot be empty: no items gives
        // the single row "", three items the range 0..2.
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = adapter.getItemText(i);
        }
        // The old texts are dropped before the range changes, so the picker never reads them with
        // a range larger than they are.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(texts.length - 1);
        setDisplayedValues(texts);
    }

    public ArrayWheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return getValue();
    }

    /** Moves to the item (kept within the items) and tells the changing listeners of a change. */
    public void setCurrentItem(int index) {
        int old = getValue();
        // setValue keeps the index within 0..max and does not fire the picker's own listener, so
        // the change is reported here; with three items, 10 becomes 2.
        setValue(index);
        if (getValue() != old) {
            notifyChanged(old, getValue());
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void notifyChanged(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners)
            listener.onChanged(this, oldValue, newValue);
    }
}
