/*
 * Refreshes a DateTimeView on the main thread. When run on any other thread, it reposts itself to
 * the view's UI handler and does the refresh there.
 */
package goodluck;

import com.brivobex.jmsc.ui.views.DateTimeView;

public class DateTimeViewRefresher implements Runnable {
	final DateTimeView view;

	public DateTimeViewRefresher(DateTimeView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (ActivityUtils.isMainThread()) {
			DateTimeView.refresh(this.view);
			return;
		}
		DateTimeView.getUiHandler(this.view).post(this);
	}
}
