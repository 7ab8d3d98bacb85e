/*
 * Restarts the owner's loaders on each query change, so list loader 1 reads the new search string.
 * Submitting a query is consumed without further action.
 */
package goodluck;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final FilteredContactsFragment owner;

    SearchQueryListener(FilteredContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        owner.restartLoaders();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    public void doNothing() {
    }
}
