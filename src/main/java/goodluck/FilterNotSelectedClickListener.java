/*
 * Switches the owning contacts list to the NOT_SELECTED filter and restarts its loaders so the
 * list reloads with it.
 */
package goodluck;

import android.view.View;

class FilterNotSelectedClickListener implements View.OnClickListener {
    final FilteredContactsFragment owner;

    FilterNotSelectedClickListener(FilteredContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.filter = FilterType.NOT_SELECTED;
        owner.restartLoaders();
    }
    
    public void doNothing() {}
}
