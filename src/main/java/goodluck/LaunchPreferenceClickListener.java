/*
 * Clicking the preference opens DataTransferDialogs for the fragment with the application's data
 * file and the flag true; returning true tells Android the click was handled.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class LaunchPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final PrefFragment fragment;
	public LaunchPreferenceClickListener(final PrefFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		DataTransferDialogs.show(this.fragment, FlowApplication.getFlowApplication().getDataFile(), true);
		return true;
	}
	public void noOp(){}
}
