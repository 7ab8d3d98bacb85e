/*
 * Click listener that opens the dual SIM test activity from the preference fragment and returns
 * true, marking the click as handled.
 */
package goodluck;

import android.content.Intent;
import android.preference.Preference;

import com.brivobex.msgflow.activities.DualSimTestsActivity;
import com.brivobex.msgflow.fragments.common.PrefFragment;

public class PrefClickDualSimListener implements Preference.OnPreferenceClickListener {

	final PrefFragment fragment;

	public PrefClickDualSimListener(PrefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		fragment.startActivity(new Intent(fragment.getActivity(),
				DualSimTestsActivity.class));
		return true;
	}

}
