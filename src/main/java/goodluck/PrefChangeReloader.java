/*
 * Preference change listener that schedules an activity restart for any new value and always
 * accepts the change.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class PrefChangeReloader implements Preference.OnPreferenceChangeListener {

	final PrefFragment fragment;

	public PrefChangeReloader(PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			final Object newValue) {
		ActivityUtils.scheduleRestart(fragment.getActivity(), true);
		return true;
	}

}
