/*
 * Wraps the item-selected listener the start type spinner had when this object was built. It
 * forwards both callbacks to that listener when there is one, and after each selection it resyncs
 * the fragment's day toggles with the new start.
 */
package goodluck;

import android.view.View;
import android.widget.AdapterView;

class ChainedItemSelectedListener implements AdapterView.OnItemSelectedListener{
	private final AdapterView.OnItemSelectedListener originalListener;
	final DeferredSetupRunnable parent;
	ChainedItemSelectedListener(final DeferredSetupRunnable parent){
		this.parent = parent;
		// Read in the constructor, so this object must be built before it replaces the spinner's
		// listener.
		this.originalListener = this.parent.fragment.startTypeSpinner.getOnItemSelectedListener();
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		if(this.originalListener != null)
			this.originalListener.onItemSelected(parent,view,position,id);
		this.parent.fragment.syncDayToggles();
	}
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		if(this.originalListener != null)
			this.originalListener.onNothingSelected(parent);
	}
	public void noOp(){}
}
