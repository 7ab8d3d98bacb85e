/*
 * Parcelable creator that rebuilds a JMSFragment PersistInfo from a parcel through its
 * two-argument constructor, passing null as the second argument, and allocates typed arrays for
 * it.
 */
package goodluck;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivobex.jmsc.ui.fragments.JMSFragment.PersistInfo;

public class PersistInfoCreator implements Parcelable.Creator<PersistInfo> {

	@Override
	public PersistInfo createFromParcel(Parcel source) {
		return newInfo(source);
	}

	@Override
	public PersistInfo[] newArray(int size) {
		return newInfoArray(size);
	}

	public PersistInfo newInfo(Parcel source) {
		return new PersistInfo(source, null);
	}

	public PersistInfo[] newInfoArray(int size) {
		return new PersistInfo[size];
	}

}
