/*
 * Reacts to any change of the preference it is attached to by calling
 * ActivityUtils.scheduleRestart on the fragment's activity with true, then accepts the new value.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class CalendarSyncListener implements Preference.OnPreferenceChangeListener {
	final PrefFragment fragment;
	public CalendarSyncListener(final PrefFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		ActivityUtils.scheduleRestart(this.fragment.getActivity(), true);
		return true;
	}
	public void noOp(){}
}
