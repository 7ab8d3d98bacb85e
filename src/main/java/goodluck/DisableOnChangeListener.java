/*
 * When the preference is switched off, auto-send is also turned off through AppPreferences;
 * switching it on changes nothing else, and the new value is always accepted.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class DisableOnChangeListener implements Preference.OnPreferenceChangeListener {
	final PrefFragment fragment;
	public DisableOnChangeListener(final PrefFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue) {
		if(!(Boolean)newValue)
			AppPreferences.setAutoSend(false);
		return true;
	}
	public void noOp(){}
}
