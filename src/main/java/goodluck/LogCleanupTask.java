/*
 * Runnable given to the log cleanup dialog; it refreshes the quota summary in the preference
 * fragment held by the owning listener.
 */
package goodluck;

import com.brivobex.msgflow.fragments.common.PrefFragment;

class LogCleanupTask implements Runnable {

	final PrefClickLogCleanupListener owner;

	LogCleanupTask(PrefClickLogCleanupListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PrefFragment.refreshQuotaSummary(owner.fragment);
	}

}
