package com.teldavo.widgets.citgridview.pager;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of a {@link RecyclerViewPager}, holding its last scroll position.
 */
class RecyclerViewPagerSavedState extends View.BaseSavedState {
    // The saved state of the RecyclerViewPager
    public int lastScrollPosition;

    /**
     * @param superState The state of the superclass of this view.
     */
    public RecyclerViewPagerSavedState(Parcelable superState, int lastScrollPosition) {
        // The superclass state is kept so the parent view's own state is restored as well.
        super(superState);
        this.lastScrollPosition = lastScrollPosition;
    }

    /**
     * {@code Parcel} constructor used by {@link #CREATOR}'s createFromParcel.
     *
     * @param in A {@code Parcel} of persisted state for a {@link RecyclerViewPager}.
     */
    public RecyclerViewPagerSavedState(Parcel in) {
        super(in);
        // Must be read after the super state, in the same order writeToParcel writes them.
        this.lastScrollPosition = in.readInt();
    }

    public int getLastScrollPosition() {
        return lastScrollPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the super state so that the Parcel constructor reads the fields back in
        // the same order.
        dest.writeInt(this.lastScrollPosition);
    }

    /**
     * Parcelable needs this CREATOR for the framework to rebuild the state from a Parcel.
     */
    public static final Creator<RecyclerViewPagerSavedState> CREATOR = new Creator<RecyclerViewPagerSavedState>() {
        @Override
        public RecyclerViewPagerSavedState createFromParcel(Parcel in) {
            return new RecyclerViewPagerSavedState(in);
        }

        @Override
        public RecyclerViewPagerSavedState[] newArray(int size) {
            return new RecyclerViewPagerSavedState[size];
        }
    };

}
