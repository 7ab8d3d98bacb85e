/*
 * Any change of the preference starts PlannerService at once through startNow, and the change is
 * always accepted.
 */
package goodluck;

import android.preference.Preference;

import com.brivobex.msgflow.fragments.common.PrefFragment;
import com.brivobex.msgflow.services.PlannerService;

public class PlannerRefreshListener implements Preference.OnPreferenceChangeListener {
	final PrefFragment fragment;
	public PlannerRefreshListener(final PrefFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		PlannerService.startNow();
		return true;
	}
	public void noOp(){}
}
