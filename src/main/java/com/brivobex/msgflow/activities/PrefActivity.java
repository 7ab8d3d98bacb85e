/*
 * Shows the preference screen inside a search-capable activity, with the search control hidden.
 */
package com.brivobex.msgflow.activities;

import android.os.Bundle;
import android.view.Menu;

import com.brivobex.msgflow.fragments.common.PrefFragment;

import goodluck.BaseSearchActivity;

/**
 * Hosts one PrefFragment, which picks its screen from this activity's "pref:section" data.
 */
public class PrefActivity extends BaseSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated activities get their fragment back from the fragment manager.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PrefFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu is built first, so hiding the search control afterwards overrides whatever
        // the base set up.
        super.onCreateOptionsMenu(menu);
        // Preferences offer nothing to search.
        setSearchVisible(false);
        // Returning true keeps the menu shown.
        return true;
    }
}
