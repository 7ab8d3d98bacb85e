/*
 * Timer task that TaskListFragment.onResume schedules; each run calls the owner's reloadList from
 * the Timer's own thread.
 */
package goodluck;

import java.util.TimerTask;

class AutoRefreshTask extends TimerTask {

	final TaskListFragment owner;

	AutoRefreshTask(TaskListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.reloadList();
	}

}
