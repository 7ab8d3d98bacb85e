/*
 * Runnable for the home grid that starts the scheduled task list activity with the owning
 * fragment's activity as context.
 */
package goodluck;

import android.content.Intent;

import com.brivobex.msgflow.fragments.specific.smartphones.SmartphoneHomeFragment;

/**
 * Home grid entry: opens the scheduled task list.
 */
public class ScheduledTasksClickListener implements Runnable {
	final SmartphoneHomeFragment owner;

	public ScheduledTasksClickListener(SmartphoneHomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The intent is launched through the fragment, so the fragment must be attached for
		// getActivity to return a context.
		owner.startActivity(new Intent(owner.getActivity(), ActivityClasses.scheduledTaskListActivity));
	}
}
