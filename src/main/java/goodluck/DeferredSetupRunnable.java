/*
 * Runs shortly after the recurrence fragment starts, and only while the fragment is still added.
 * It fills in the real monthly options and attaches the listeners that resync the day toggles when
 * the start type, amount or unit changes. It forbids zero in the three number fields and shares
 * one listener that stops the start weekday from being unchecked.
 */
package goodluck;

import android.widget.ToggleButton;

class DeferredSetupRunnable implements Runnable{
	final TaskRecurrenceFragment fragment;
	DeferredSetupRunnable(final TaskRecurrenceFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void run(){
		if(this.fragment.isAdded()){
			this.fragment.updateDayOfMonthOptions(null);
			this.fragment.startTypeSpinner.setOnItemSelectedListener(new ChainedItemSelectedListener(this));
	    	this.fragment.amountEdit.setForbiddenValues("0");
	    	this.fragment.amountEdit.addTextChangedListener(new RecurrenceTextWatcher(this));
	    	this.fragment.unitSpinner.setOnItemSelectedListener(new ItemSelectedRefresher(this));
	    	this.fragment.intervalEdit.setForbiddenValues("0");
	    	final PreventUncheckListener uncheckListener = new PreventUncheckListener(this);
	    	for(final ToggleButton t:this.fragment.dayToggles)
	    		t.setOnCheckedChangeListener(uncheckListener);
	    	this.fragment.occurrencesEdit.setForbiddenValues("0");
		}
	}
	public void noOp(){}
}
