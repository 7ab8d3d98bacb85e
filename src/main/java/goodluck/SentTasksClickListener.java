/*
 * Runnable for the home grid that starts the sent task history activity with the owning fragment's
 * activity as context.
 */
package goodluck;

import android.content.Intent;

import com.brivobex.msgflow.fragments.specific.smartphones.SmartphoneHomeFragment;

/**
 * Home grid entry: opens the sent task history.
 */
public class SentTasksClickListener implements Runnable {
	final SmartphoneHomeFragment owner;

	public SentTasksClickListener(SmartphoneHomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.startActivity(new Intent(owner.getActivity(), ActivityClasses.sentTaskListActivity));
	}
}
