/*
 * Clicking the preference shows the dialog that DialogHelper.showFragmentDialog builds for the
 * fragment; returning true marks the click as handled.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class PreferenceClickListener implements Preference.OnPreferenceClickListener {
	final PrefFragment fragment;
	public PreferenceClickListener(final PrefFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		DialogHelper.showFragmentDialog(this.fragment);
		return true;
	}
	public void doNothing(){}
}
