package goodluck;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.ScrollView;

/**
 * Task to handle countdown process.
 */
class CountdownTask extends AsyncTask<Void, Void, Void> {

	final AlertDialogFragment dialog;
	/** The parent scroll view, may be {@code null}. */
	private final ScrollView scrollView;
	/** The message view of the owner. */
	private final View messageView;

	/**
	 * Sets the parameters needed to handle the countdown.
	 * 
	 * @param dialog
	 *            The parent dialog.
	 * @param scrollView
	 *            The parent scroll view, may be {@code null}.
	 * @param messageView
	 *            The message view of the owner.
	 */
	CountdownTask(final AlertDialogFragment dialog, final ScrollView scrollView, final View messageView) {
		super();
		this.dialog = dialog;
		this.scrollView = scrollView;
		this.messageView = messageView;
	}

	@Override
	protected Void doInBackground(final Void... params) {
		return countdownInBackground(params);
	}

	@Override
	protected void onPostExecute(final Void result) {
		onFinished(result);
	}

	@Override
	protected void onProgressUpdate(final Void... values) {
		updateButtonText(values);
	}

	/**
	 * Handles the actual countdown timer.
	 * 
	 * @param params
	 *            No parameters required.
	 * @return {@code null}, as the return value is never used.
	 */
	protected Void countdownInBackground(final Void... params) {
		int loopCount = 0;
		// Countdown regular time
		while (this.dialog.countdownSeconds > 0) {
			// One tick per second. For example, 3 shows 3, 2 and 1, then the final label about 3 s
			// later.
			publishProgress();
			SystemClock.sleep(1000);
			--this.dialog.countdownSeconds;
		}
		// The final publish shows countdownLabel once the count reaches 0.
		publishProgress();

		// Wait up to five seconds for the user to scroll to the end of a long message
		if (!this.dialog.scrolledToEnd && (this.scrollView == null || this.messageView.getMeasuredHeight() > this.scrollView.getMeasuredHeight())) {
			// Runs only while the message has not been scrolled and overflows its ScrollView, or
			// when none was found. It polls every 100 ms, at most 50 times, for 5 s in total.
			while (!this.dialog.scrolledToEnd && loopCount < 50) {
				SystemClock.sleep(100);
				loopCount++;
			}
		}

		return null;
	}

	/**
	 * Enables the countdown button so the user can respond to the dialog.
	 * 
	 * @param result
	 *            The result of {@link #doInBackground(Void...)}, which is
	 *            {@code null} and never used.
	 */
	protected void onFinished(final Void result) {
		try {
			// Enables the button and cancelling only after both the countdown and the scroll wait
			// have ended.
			this.dialog.countdownButton.setText(android.R.string.ok);
			this.dialog.countdownButton.setEnabled(true);
			this.dialog.setCancelable(true);
		} catch (Throwable e) {
			// If closed too quickly, dialog or button could be null
		}
	}

	/**
	 * Updates the button text with the number of seconds remaining or the
	 * correct value once countdown has completed.
	 * 
	 * @param progress
	 *            No progress values required.
	 */
	protected void updateButtonText(final Void... progress) {
		try {
			// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so onFinished is
			// skipped.
			this.dialog.countdownButton.setText(this.dialog.countdownSeconds > 0 ? this.dialog.getString(ResourceStrings.countdownFormat, this.dialog.countdownSeconds) : this.dialog
					.getString(ResourceStrings.countdownLabel));
		} catch (Throwable t) {
			// If button could be null if dialog closed too quickly
			cancel(true);
		}
	}

}
