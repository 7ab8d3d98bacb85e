/*
 * Connects the owner fragment's loader to its adapter. The loader is built from the main
 * activity's current search text. Each result swaps the adapter's cursor, picks the list or the
 * empty view, and restores the scroll before the owner's own hook runs.
 */
package goodluck;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Loads the list cursor for the current search text and shows the list or the empty view.
 */
class TaskLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

	final TaskListFragment<?> owner;

	TaskLoaderCallbacks(TaskListFragment<?> owner) {
		this.owner = owner;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return owner.createCursorLoader(owner.getMainActivity().getSearchString());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// changeCursor closes the previous cursor, so each reload releases the old one.
		owner.adapter.changeCursor(data);
		if (data != null && data.getCount() > 0)
			owner.showList();
		else
			owner.showEmpty();
		owner.restoreScroll();
		owner.onLoadFinished(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter may not exist yet on reset; clearing it drops the cursor the loader is about
		// to close.
		if (owner.adapter != null)
			owner.adapter.changeCursor(null);
	}

}
