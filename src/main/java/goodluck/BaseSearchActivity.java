/*
 * Base activity that adds a collapsible SearchView to the action bar and keeps its query when the
 * activity is recreated. onSaveInstanceState stores the query only while search is expanded, and
 * onCreate reads it back into searchString. onCreateOptionsMenu then expands the search and posts
 * a SearchQueryRunnable to the handler to write that query in after menu creation.
 * setQueryListener and setSearchTitle need onCreateOptionsMenu to have run first.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Activity that provides search capabilities
 */
public abstract class BaseSearchActivity extends ActionBarActivity {

	/**
	 * Saved search query, restored into the search view when the menu is created.
	 */
	String searchString;
	/**
	 * Stays null until onCreateOptionsMenu; collapseSearch, expandSearch and setSearchVisible
	 * check for that.
	 */
	private MenuItem searchMenuItem;
	SearchView searchView;
	/**
	 * Set in onDestroy; isDestroyed reads it when SdkVersions.hasJellyBeanMr1 is false.
	 */
	private boolean destroyed = false;
	protected final Handler handler = new Handler();
	private final String tag = CrashReporter.getSimpleName(this.toString());

	public void collapseSearch() {
		if (searchMenuItem != null)
			MenuItemCompat.collapseActionView(searchMenuItem);
	}

	public void expandSearch() {
		if (searchMenuItem != null)
			MenuItemCompat.expandActionView(searchMenuItem);
	}

	/**
	 * @return The search query or an empty String.
	 */
	public String getSearchString() {
		return searchView != null ? searchView.getQuery().toString() : "";
	}

	public final boolean isSearchExpanded() {
		return MenuItemCompat.isActionViewExpanded(searchMenuItem);
	}

	@Override
	@SuppressLint("NewApi")
	public boolean isDestroyed() {
		return SdkVersions.hasJellyBeanMr1 ? super.isDestroyed() : destroyed;
	}

	private void logState(String s) {
		AppLog.logVerbose(s + " " + tag);
	}

	/**
	 * Calls ActionBarActivity's onBackPressed directly, bypassing any subclass override.
	 */
	public final void backPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that views inflate with it.
		setTheme(AppPreferences.getColorPref().themeRes
		);
		logState("Creating");

		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			searchString = savedInstanceState.getString("SearchString");

		// RootSearchActivity subclasses get no up arrow.
		if (!(this instanceof RootSearchActivity))
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.main, menu);

		// Get the SearchView
		searchMenuItem = menu.findItem(Ids.searchItem);
		searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

		// Start with an empty query
		searchView.setQuery("", false);

		// Only non-null after a save made while search was expanded. Posting defers the query
		// write to a later pass of the main loop.
		if (searchString != null) {
			expandSearch();
			handler.post(new SearchQueryRunnable(this));
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		logState("Destroying");
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The up button acts like back.
			case android.R.id.home:
				onBackPressed();
				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		logState("Pausing");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		logState("Restarting");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		logState("Resuming");
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A collapsed search saves nothing, so after recreation searchString stays null and the
		// search starts collapsed.
		if (searchView != null && isSearchExpanded())
			outState.putString("SearchString", getSearchString());
	}

	@Override
	public boolean onSearchRequested() {
		// A hidden or not-yet-created item is ignored. Returning true without calling super keeps
		// the default search UI from starting.
		if (searchMenuItem != null && searchMenuItem.isVisible()) {
			if (isSearchExpanded())
				collapseSearch();
			else
				expandSearch();
		}
		return true;
	}

	public void setQueryListener(SearchView.OnQueryTextListener listener) {
		searchView.setOnQueryTextListener(listener);
		// On collapse, the expand listener clears the query and reports the empty text to the same
		// listener.
		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchExpandListener(this, listener));
	}

	public void setSearchTitleRes(int titleRes) {
		setSearchTitle(getString(titleRes));
	}

	public void setSearchTitle(String title) {
		searchMenuItem.setTitle(title);
		// The same text serves as menu title and query hint.
		searchView.setQueryHint(title);
	}

	public void setSearchVisible(boolean visible) {
		if (searchMenuItem != null)
			searchMenuItem.setVisible(visible);
	}

	public void noOp() {}
}
