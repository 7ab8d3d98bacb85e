/*
 * Opens the application preferences from the owning fragment's activity when the settings button
 * is clicked.
 */
package goodluck;

import android.view.View;

class OpenSettingsClickListener implements View.OnClickListener {
    final FilteredContactsFragment owner;

    OpenSettingsClickListener(FilteredContactsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ActivityRegistry.openPreferences(owner.getActivity());
    }
    
    public void doNothing() {}
}
