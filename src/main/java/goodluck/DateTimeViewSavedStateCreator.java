package goodluck;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivobex.jmsc.ui.views.DateTimeView;

/**
 * Rebuilds DateTimeView.SavedState. Fields must be read in the same order the state wrote them.
 */
public class DateTimeViewSavedStateCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return createSavedState(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public DateTimeView.SavedState createSavedState(Parcel parcel) {
		return new DateTimeView.SavedState(parcel, null);
	}

	/**
	 * The array's elements start as null.
	 */
	public DateTimeView.SavedState[] createArray(int size) {
		return new DateTimeView.SavedState[size];
	}
}
