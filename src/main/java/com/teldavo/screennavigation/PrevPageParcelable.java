/*
 * Wraps one object so it can be passed through a Parcel. writeToParcel stores it with
 * Parcel.writeValue, and CREATOR rebuilds it through the Parcel constructor, which reads it back
 * with this class's class loader. The value must be a type that writeValue accepts.
 */
package com.teldavo.screennavigation;

import android.os.Parcel;
import android.os.Parcelable;

public class PrevPageParcelable implements Parcelable {
	public Object value;

	public PrevPageParcelable(Parcel source) {
		setObjectValue(source.readValue(PrevPageParcelable.class.getClassLoader()));
	}

	public PrevPageParcelable(Object object) {
		value = object;
	}

	public int describeContents() {
		return 0;
	}

	public Object getObjectValue() {
		return value;
	}

	public void setObjectValue(Object object) {
		value = object;
	}

	public void writeToParcel(Parcel arg0, int arg1) {
		arg0.writeValue(getObjectValue());
	}

	public static final Parcelable.Creator<PrevPageParcelable> CREATOR = new Parcelable.Creator<PrevPageParcelable>() {
		public PrevPageParcelable createFromParcel(Parcel pc) {
			return new PrevPageParcelable(pc);
		}

		public PrevPageParcelable[] newArray(int size) {
			return new PrevPageParcelable[size];
		}
	};

}
