/*
 * Expand listener installed by setQueryListener. Expanding is always allowed. Collapsing clears a
 * non-empty query and reports the empty text to the query listener, so content filtered by the
 * query resets.
 */
package goodluck;

import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {

	private final SearchView.OnQueryTextListener listener;
	final BaseSearchActivity activity;

	SearchExpandListener(BaseSearchActivity activity, SearchView.OnQueryTextListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// An already empty query skips the callback, avoiding a redundant change notification.
		if (!TextUtils.isEmpty(activity.searchView.getQuery())) {
			activity.searchView.setQuery("", false);
			listener.onQueryTextChange("");
		}
		return true;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}

	public void noOp() {}
}
