/*
 * Creates and handles loaders 3 and 5, which build parallel id and label arrays of contact groups
 * or phone types over the owner's current list cursor. Each loader gets a flag that is true when
 * the last context action was the corresponding add item, and false for removal. When a load
 * finishes, the loader is destroyed at once, so each result is used a single time and the next
 * request loads anew. A choice dialog or a toast is then shown, and progress is always hidden.
 */
package goodluck;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Pair;
import android.widget.Toast;

final class PairLoaderCallbacks implements LoaderManager.LoaderCallbacks<Pair<long[],String[]>> {
    final FilteredContactsFragment owner;

    PairLoaderCallbacks(FilteredContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public Loader<Pair<long[],String[]>> onCreateLoader(int id, Bundle args) {
        AsyncTaskLoader<Pair<long[],String[]>> loader = null;
        switch (id) {
        case 3: // /TODO/ Hardcoded ID
            loader = new GroupCountsLoader(owner.adapter.getCursor(), owner.getTask(), owner.lastContextMenuItem == Ids.add_group);
            break;
        case 5: // /TODO/ Hardcoded ID
            loader = new FilterCountsLoader(owner.adapter.getCursor(), owner.getTask(), owner.lastContextMenuItem == Ids.add_phone_type);
            break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Pair<long[], String[]>> loader, 
            Pair<long[], String[]> choices) {
        // Destroying the loader here means a later restartLoader always starts a fresh load.
        owner.getLoaderManager().destroyLoader(loader.getId());
        switch (loader.getId()) {
        case 3: {
            if (choices != null) {
                LongChoiceDialogFragment dialog = new LongChoiceDialogFragment();
                dialog.setTitleRes(StringRes.choose_group);
                dialog.setItems(choices.first, choices.second);
                // The dialog is shown through the owner's handler because fragment transactions
                // may not be committed inside onLoadFinished.
                owner.handler.post(new ShowGroupChoiceRunnable(this, dialog));
            }
            else 
                Toast.makeText(owner.getActivity(), StringRes.no_groups, Toast.LENGTH_LONG).show();
            break;
        }
        case 5: {
            if (choices != null) {
                LongChoiceDialogFragment dialog = new LongChoiceDialogFragment();
                dialog.setTitleRes(StringRes.choose_phone_type);
                dialog.setItems(choices.first, choices.second);
                owner.handler.post(new ShowPhoneTypeChoiceRunnable(this, dialog));
            }
            else 
                Toast.makeText(owner.getActivity(), StringRes.no_phone_types, Toast.LENGTH_LONG).show();
            break;
        }
        }
        owner.hideProgress();
    }

    @Override
    public void onLoaderReset(Loader<Pair<long[], String[]>> loader) {
    }

    public void doNothing() {
    }
}
