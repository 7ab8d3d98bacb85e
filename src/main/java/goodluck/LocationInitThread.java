/*
 * Runs the tracker's last-known-location scan on its own thread. LocationTracker starts this
 * thread from its constructor only when Preferences.isSwitchOn is true.
 */
package goodluck;

/**
 * Loads the last known locations of the tracker's providers in the background.
 */
class LocationInitThread extends Thread
{
	final LocationTracker tracker;

	LocationInitThread(LocationTracker tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public void run()
	{
		/* Load last positions from the tracker's providers */
		tracker.loadLastKnownLocations();
	}
}
