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
		DatePickerDialog2 dialog = new DatePickerDialog2();
		dialog.setTime(DateTimeView.getCalendar(this.view));
		dialog.showForView(this.view);
	}
}
