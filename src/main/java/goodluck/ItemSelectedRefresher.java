/*
 * Listens on the relative start unit spinner: a new unit changes the computed start time, so the
 * fragment's day toggles, month options and end date are resynced, while clearing the selection
 * does nothing.
 */
package goodluck;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedRefresher implements AdapterView.OnItemSelectedListener{
	
	final DeferredSetupRunnable parent;
	ItemSelectedRefresher(final DeferredSetupRunnable parent){
		this.parent = parent;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		this.parent.fragment.syncDayToggles();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	public void noOp(){}
}
