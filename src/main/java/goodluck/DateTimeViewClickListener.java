/*
 * Opens a date picker for a DateTimeView. The picker is limited by whether the view allows past
 * and future dates, preset to the view's current calendar, and shown for that view.
 */
package goodluck;

import android.view.View;

import com.brivobex.jmsc.ui.views.DateTimeView;

public class DateTimeViewClickListener implements View.OnClickListener {
	final DateTimeView view;

	public DateTimeViewClickListener(DateTimeView view) {
		this.view = view;
	}

	@Override
	public void onClick(View clickedView) {
		DatePickerFragment dialog = new DatePickerFragment();
		dialog.setDateLimits(DateTimeView.isPastAllowed(this.view), DateTimeView.isFutureAllowed(this.view));
		dialog.setDate(DateTimeView.getCalendar(this.view));
		dialog.showForView(this.view);
	}
}
