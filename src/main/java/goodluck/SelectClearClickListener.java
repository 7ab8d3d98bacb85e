/*
 * Attached by TaskListFragment to the list view's parent, so a click outside the rows clears the
 * selection.
 */
package goodluck;

import android.view.View;

class SelectClearClickListener implements View.OnClickListener {

	final TaskListFragment owner;

	SelectClearClickListener(TaskListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.clearSelection();
	}

}
