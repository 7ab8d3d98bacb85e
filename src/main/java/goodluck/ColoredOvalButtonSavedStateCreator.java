package goodluck;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivobex.jmsc.ui.views.ColoredOvalButton;

/**
 * Rebuilds ColoredOvalButton.SavedState from a parcel. The parcel must be read back in the order
 * the state was written.
 */
public class ColoredOvalButtonSavedStateCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return createSavedState(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}

	public ColoredOvalButton.SavedState createSavedState(Parcel parcel) {
		return new ColoredOvalButton.SavedState(parcel, null);
	}

	/**
	 * The array's elements start as null.
	 */
	public ColoredOvalButton.SavedState[] createArray(int size) {
		return new ColoredOvalButton.SavedState[size];
	}
}
