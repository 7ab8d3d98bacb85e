/*
 * Feeds search box edits into the task list: every change reloads the owner's list, and the loader
 * then reads the search text from the main activity instead of from newText.
 */
package goodluck;

import android.support.v7.widget.SearchView;

/**
 * Every text change restarts the loader; submit is consumed and does nothing else.
 */
class TaskListQueryListener implements SearchView.OnQueryTextListener {

	final TaskListFragment owner;

	TaskListQueryListener(TaskListFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		owner.restartLoader();
		return true;
	}

}
