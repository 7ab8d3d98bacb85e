/*
 * Click listener that opens the export dialog for the application's data file, passing true as the
 * flag, and consumes the click.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class PrefClickSyncListener implements Preference.OnPreferenceClickListener {

	final PrefFragment fragment;

	public PrefClickSyncListener(PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		DataTransferDialogs.showExportDialog(fragment, //
				FlowApplication.getFlowApplication().getDataFile(), //
				true);
		return true;
	}

}
