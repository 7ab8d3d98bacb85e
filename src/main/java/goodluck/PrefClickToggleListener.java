/*
 * Click listener that opens the import dialog for the preference fragment with the flag set to
 * true, and consumes the click.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class PrefClickToggleListener implements Preference.OnPreferenceClickListener {

	final PrefFragment fragment;

	public PrefClickToggleListener(PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		DataTransferDialogs.showImportDialog(fragment, true);
		return true;
	}

}
