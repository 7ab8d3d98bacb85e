/*
 * Opens a time picker preset to the DateTimeView's current calendar and shown for that view.
 * Unlike the date click listener, it applies no past or future limits.
 */
package goodluck;

import android.view.View;

import com.brivobex.jmsc.ui.views.DateTimeView;

public class DateTimeViewSecondaryClickListener implements View.OnClickListener {
	final DateTimeView view;

	public DateTimeViewSecondaryClickListener(DateTimeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View clickedView) {
		TimePickerFragment dialog = new TimePickerFragment();
		dialog.setTime(DateTimeView.getCalendar(this.view));
		dialog.showForView(this.view);
	}
}
