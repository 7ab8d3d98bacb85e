/*
 * Background task that adds every adapter row id to the selection, or removes each one when select
 * is false, then reloads the list and updates the selection menu.
 */
package goodluck;

import java.util.Set;

final class SelectAllTask<T extends SelectionCursorAdapter> extends
		FragmentTask<Void, Void, Void> {

	final T items;

	final boolean select;
	final Set<Long> selectedIds;

	SelectAllTask(TaskListFragment<?> owner, T items, //
			Set<Long> selectedIds, boolean select) {
		super(owner);
		this.items = items;
		this.selectedIds = selectedIds;
		this.select = select;
	}

	protected Void selectItems(Void... params) {
		// Walks every row; e.g. rows with ids 4, 7 and 9 with select true add those three, and ids
		// already in the set stay. Runs off the UI thread and relies on the set's synchronized add
		// and remove.
		for (int i = 0; i < items.getCount(); i++) {
			if (select) {
				selectedIds.add(items.getItemId(i));
			} else {
				selectedIds.remove(items.getItemId(i));
			}
		}
		return null;
	}

	/**
	 * Runs after success; the owner is the fragment given to the constructor.
	 */
	protected void refreshList(Void result) {
		TaskListFragment<?> owner = (TaskListFragment<?>) getFragment();
		owner.reloadList();
		owner.updateSelectionMenu();
	}

	@Override
	protected Void runInBackground(Void... params) {
		return selectItems(params);
	}

	@Override
	protected void onSuccess(Void result) {
		refreshList(result);
	}

	@Override
	protected void onBeforeExecute() {
		this.progressDialog.setMessage(StringRes.selectingItems);
	}

}
