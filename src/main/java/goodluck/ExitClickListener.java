/*
 * Runnable for a home grid cell that schedules the app's exit and then finishes the hosting
 * activity.
 */
package goodluck;

import com.brivobex.msgflow.fragments.specific.smartphones.SmartphoneHomeFragment;

/**
 * Home grid entry: closes the screen and ends the process shortly after.
 */
public class ExitClickListener implements Runnable {
	final SmartphoneHomeFragment owner;

	public ExitClickListener(SmartphoneHomeFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Both calls go through the owner's activity, so run must happen while the fragment is
		// attached.
		ActivityUtils.exitAppDelayed(owner.getActivity());
		owner.getActivity().finish();
	}
}
