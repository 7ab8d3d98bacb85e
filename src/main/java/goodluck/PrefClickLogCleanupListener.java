/*
 * Click listener that shows a dialog carrying a LogCleanupTask; the task reads this listener's
 * fragment field to refresh the quota summary.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;

public class PrefClickLogCleanupListener implements Preference.OnPreferenceClickListener {

	final PrefFragment fragment;

	public PrefClickLogCleanupListener(PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		DialogHelper.showRunnableDialog(fragment.getActivity(),
				new LogCleanupTask(this));
		return true;
	}

}
