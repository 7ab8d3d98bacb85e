/*
 * Handles a dialog click by storing the log preference as true. Only when that call returns true
 * does it open the log and tick the stored check box.
 */
package goodluck;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;

/**
 * Checks the preference, once the flag could be set.
 */
class CheckBoxPreferenceClickListener
	implements DialogInterface.OnClickListener
{
	private final CheckBoxPreference preference;

	CheckBoxPreferenceClickListener(final CheckBoxPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// A false result leaves the log closed and the box unchanged.
		if (AppPreferences.putBooleanRes(StringIds.prefLog, true)) {
			AppLog.openLog();
			preference.setChecked(true);
		}
	}

	public void noOp() {
	}
}
