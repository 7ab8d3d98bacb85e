/*
 * Switches the owning contacts list to the SELECTED filter and restarts its loaders so the list
 * reloads.
 */
package goodluck;

import android.view.View;

class FilterSelectedClickListener implements View.OnClickListener {
    final FilteredContactsFragment owner;

    FilterSelectedClickListener(FilteredContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.filter = FilterType.SELECTED;
        owner.restartLoaders();
    }
    
    public void doNothing() {}
}
