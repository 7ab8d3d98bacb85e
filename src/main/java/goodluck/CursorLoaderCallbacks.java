/*
 * Creates and handles the cursor loaders behind FilteredContactsFragment's contact list. Loader 0
 * lists everything and loader 1 applies the activity's search string. Both loaders use the owner's
 * filter and its manually added numbers. When a load finishes, the cursor goes into the owner's
 * adapter and a flipper page is chosen. A reset returns to page 0 and drops the cursor. Any other
 * id yields a null loader.
 */
package goodluck;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.Toast;

class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final FilteredContactsFragment owner;

    CursorLoaderCallbacks(FilteredContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorTaskLoader loader = null;
        switch (id) {
        case 0: // /TODO/ Hardcoded ID
            loader = new AllTasksLoader(owner.getTask(), owner.filter, owner.additionalNumbers);
            break;
        case 1: // /TODO/ Hardcoded ID
            // The search string is read when the loader is created, so a new query takes effect
            // only after a restart.
            loader = new FilteredTasksLoader(owner.getTask(), owner.getTaskActivity().getSearchString(), owner.filter, owner.additionalNumbers);
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        owner.adapter.changeCursor(data);
        // A value of -1 keeps the current page for ids this method does not handle.
        int displayedPage = -1;
        switch (loader.getId()) {
        case 0: { // TODO: Hardcoded ID
            displayedPage = 2; 
            break;
        }
        case 1: // TODO: Hardcoded ID
            // Page rule for loader 1: page 3 is shown when there are rows, an active search or a
            // filter other than ALL. Otherwise page 1 is shown. For example, an empty cursor with
            // no search and the ALL filter gives page 1.
            if (data != null) 
                displayedPage = data.getCount() > 0 || owner.getTaskActivity().getSearchString().length() > 0 || owner.filter != FilterType.ALL ?
                        3 : 1;
            else {
                // A null cursor means the load failed, so page 1 is shown together with a toast.
                displayedPage = 1;
                Toast.makeText(owner.getActivity(), StringRes.load_failed, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        if (displayedPage >= 0)
            owner.flipper.setDisplayedChild(displayedPage);
        owner.refreshViews();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
        case 0: // /TODO/ Hardcoded ID
        case 1: // /TODO/ Hardcoded ID
            owner.flipper.setDisplayedChild(0);
            if (owner.adapter != null)
                owner.adapter.changeCursor(null);
            break;
        }
    }
    
    public void doNothing() {}
}
