/*
 * Vetoes switching the preference on while SMS is not enabled: it shows a confirm dialog for the
 * preference instead and returns false, so the value is not stored. Turning it off, or on with SMS
 * enabled, is accepted.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class CheckedPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	final PrefFragment fragment;
	public CheckedPreferenceChangeListener(final PrefFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue) {
		boolean accepted = true;
		if((Boolean)newValue && !AppPreferences.isSmsEnabled()){
			DialogHelper.showConfirmDialog(this.fragment.getActivity(), preference);
			accepted = false;
		}
		return accepted;
	}
	public void noOp(){}
}
