/*
 * Click listener that starts import source selection for the preference fragment and consumes the
 * click.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class PrefClickSettingsListener implements Preference.OnPreferenceClickListener {

	final PrefFragment fragment;

	public PrefClickSettingsListener(PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		ImportExportHelper.chooseImportSource(fragment);
		return true;
	}

}
