/*
 * Parcelable creator for MultiSelectListPreference saved state. It builds an instance from a
 * parcel, which has to be read in the order the state wrote it, or allocates a typed array of the
 * given size.
 */
package goodluck;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivobex.jmsc.ui.views.preferences.MultiSelectListPreference;

public class MultiSelectListPreferenceSavedStateCreator
		implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return createSavedState(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public MultiSelectListPreference.SavedState createSavedState(Parcel parcel) {
		return new MultiSelectListPreference.SavedState(parcel);
	}

	public MultiSelectListPreference.SavedState[] createArray(int size) {
		return new MultiSelectListPreference.SavedState[size];
	}
}
