package goodluck;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;

import com.brivobex.jmsc.ui.activities.DialogActivity;

/**
 * onClickListener to handle a {@link PendingIntent} when the button is pressed.
 * <p>
 * If no {@link PendingIntent} is found, the {@link DialogActivity} is finished right away; otherwise it is finished
 * shortly after the intent was sent.
 */
public class PendingIntentClickListener implements View.OnClickListener {

	/** Dialog activity to send notification to. */
	final DialogActivity activity;
	/** The intent which contains the {@code PendingIntent}. */
	private final Intent intent;
	/** The key of the intent. */
	private final String tag;

	/**
	 * Sets the parameters that will be used if the button is pressed.
	 * 
	 * @param activity
	 *            The activity to send notifications to.
	 * @param intent
	 *            The pending intent which contains the {@code PendingIntent}.
	 * @param tag
	 *            The key of the intent.
	 */
	public PendingIntentClickListener(final DialogActivity activity, final Intent intent, final String tag) {
		super();
		this.activity = activity;
		this.intent = intent;
		this.tag = tag;
	}

	/**
	 * {@link android.app.PendingIntent#send()} If intent was found for the given key.
	 */
	@Override
	public void onClick(final View v) {
		// Without an extra under tag, nothing is sent and the activity is finished at once.
		if (this.intent.hasExtra(this.tag)) {
			PendingIntent pi = this.intent.getParcelableExtra(this.tag);
			try {
				pi.send();
			} catch (PendingIntent.CanceledException e) {
				AppLog.logErrorStackTrace(e);
			}
			// Finishing waits 2000 ms after sending. It also happens when the send was cancelled
			// and only logged.
			BaseApplication.getInstance().postDelayed(new DismissRunnable(this), 2000L);
		} else {
			DialogActivity.finishActivity(this.activity);
		}
	}
}
