package goodluck;

import android.view.View;
import android.widget.AdapterView;

/**
 * A unit change moves a relative start date, so the day toggles and month options are recomputed.
 */
class ItemSelectedRefresher implements AdapterView.OnItemSelectedListener{
	
	final DeferredSetupRunnable parent;
	ItemSelectedRefresher(final DeferredSetupRunnable parent){
		this.parent = parent;
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		this.parent.fragment.syncDayToggles();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	public void noOp(){}
}
