/*
 * Switches the owning contacts list to the ALL filter and restarts its loaders so the list
 * reloads.
 */
package goodluck;

import android.view.View;

class FilterAllClickListener implements View.OnClickListener {
    final FilteredContactsFragment owner;

    FilterAllClickListener(FilteredContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.filter = FilterType.ALL;
        owner.restartLoaders();
    }
    
    public void doNothing() {}
}
