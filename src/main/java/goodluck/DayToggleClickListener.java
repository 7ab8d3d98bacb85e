/*
 * Handles the toggle-all button by flipping every weekday toggle except the one for the start
 * date's weekday, which keeps its current state.
 */
package goodluck;

import android.view.View;
import android.widget.ToggleButton;

class DayToggleClickListener implements View.OnClickListener {
	final TaskRecurrenceFragment fragment;
	DayToggleClickListener(final TaskRecurrenceFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		final ToggleButton dayToggle = this.fragment.selectedDayToggle();
		for(final ToggleButton t:this.fragment.dayToggles)
			if(dayToggle != t)
				t.toggle();
	}
	public void noOp(){}
}
