/*
 * Change listener that refreshes the edited preference's rich summary with the new text and
 * accepts the change.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.jmsc.ui.views.preferences.EditTextPreferencePlus;
import com.brivobex.msgflow.fragments.common.PrefFragment;

public class PrefChangeTextListener implements Preference.OnPreferenceChangeListener {

	final PrefFragment fragment;

	public PrefChangeTextListener(PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			final Object newValue) {
		// The casts assume an EditTextPreferencePlus and a String value; any other type throws
		// ClassCastException.
		PrefFragment.setRichSummary(fragment,
				(EditTextPreferencePlus) preference, (String) newValue);
		return true;
	}

}
