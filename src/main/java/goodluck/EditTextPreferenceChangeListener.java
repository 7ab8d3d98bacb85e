/*
 * Refreshes the summary of an EditTextPreferencePlus with the text about to be saved, through
 * PrefFragment.setRichSummary, then accepts it; the preference must be that type and the value a
 * String, or the casts throw.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.jmsc.ui.views.preferences.EditTextPreferencePlus;
import com.brivobex.msgflow.fragments.common.PrefFragment;

public class EditTextPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	final PrefFragment fragment;
	public EditTextPreferenceChangeListener(final PrefFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		PrefFragment.setRichSummary(this.fragment,(EditTextPreferencePlus)preference,(String)newValue);
		return true;
	}
	public void noOp(){}
}
