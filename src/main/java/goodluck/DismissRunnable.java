package goodluck;

import com.brivobex.jmsc.ui.activities.DialogActivity;

/**
 * Runnable to finish a {@link DialogActivity}.
 */
class DismissRunnable implements Runnable {

	/** Instance of the parent class. */
	final PendingIntentClickListener owner;

	/**
	 * Sets the parameters needed to finish the {@code DialogActivity}.
	 * 
	 * @param owner
	 *            The parent onClickListener.
	 */
	DismissRunnable(final PendingIntentClickListener owner) {

		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		// The activity is read through the owner, so this runnable keeps the listener reachable
		// until it runs.
		DialogActivity.finishActivity(this.owner.activity);
	}

}
