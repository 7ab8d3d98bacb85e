/*
 * Keeps the weekday toggle of the current start date checked: unchecking it flips it straight back
 * and shows the at-least-one-day toast, while the other toggles may be unchecked freely.
 */
package goodluck;

import android.widget.CompoundButton;
import android.widget.Toast;

class PreventUncheckListener implements CompoundButton.OnCheckedChangeListener {
	final DeferredSetupRunnable parent;
	PreventUncheckListener(final DeferredSetupRunnable parent){
		this.parent = parent;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(!isChecked){
			if(buttonView == this.parent.fragment.selectedDayToggle()){
				buttonView.toggle();
				Toast.makeText(this.parent.fragment.getActivity(), StringRes.atLeastOneDay, Toast.LENGTH_LONG).show();
			}
		}
	}
	public void noOp(){}
}
