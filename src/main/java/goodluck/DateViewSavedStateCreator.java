/*
 * Parcelable creator for DateView saved state: it rebuilds one instance from a parcel or allocates
 * an empty typed array. Both interface methods delegate to the typed helpers, which callers can
 * also use directly.
 */
package goodluck;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivobex.jmsc.ui.views.DateView;

/**
 * Rebuilds DateView.SavedState. Fields must be read in the order they were written.
 */
public class DateViewSavedStateCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return createSavedState(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public DateView.SavedState createSavedState(Parcel parcel) {
		return new DateView.SavedState(parcel, null);
	}

	public DateView.SavedState[] createArray(int size) {
		return new DateView.SavedState[size];
	}
}
