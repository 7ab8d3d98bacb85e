/*
 * Handles the logging checkbox: turning it on goes through a dialog, and turning it off closes the
 * log at once and accepts the change.
 */
package goodluck;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class LoggingPrefChangeListener implements Preference.OnPreferenceChangeListener {

	final PrefFragment fragment;

	public LoggingPrefChangeListener(PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false below leaves the checkbox unchanged for now; the preference goes to
		// DialogHelper.showCheckBoxDialog instead.
		if ((Boolean) newValue) {
			DialogHelper.showCheckBoxDialog(fragment.getActivity(),
					(CheckBoxPreference) preference);
		} else {
			AppLog.logInfo("Logging deactivated!");
			AppLog.closeLog();
			return true;
		}
		return false;
	}

}
