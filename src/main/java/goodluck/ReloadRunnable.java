/*
 * Runnable that refreshes a TaskListFragment's adapter and its selection menu.
 */
package goodluck;

/**
 * Redraws the list rows, so selection changes show, and updates the selection menu while resumed;
 * posted to the UI thread by reloadList.
 */
class ReloadRunnable implements Runnable {

	final TaskListFragment owner;

	ReloadRunnable(TaskListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The adapter may be null before the list is set up.
		if (owner.adapter != null)
			owner.adapter.notifyDataSetChanged();
		// The menu is updated only while the fragment is resumed.
		if (owner.isResumed())
			owner.updateSelectionMenu();
	}

}
