/*
 * Click listener that schedules an activity restart with the same call PrefChangeReloader uses,
 * and reports the click as handled.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class PrefClickFeedbackListener implements Preference.OnPreferenceClickListener {

	final PrefFragment fragment;

	public PrefClickFeedbackListener(PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ActivityUtils.scheduleRestart(fragment.getActivity(), true);
		return true;
	}

}
