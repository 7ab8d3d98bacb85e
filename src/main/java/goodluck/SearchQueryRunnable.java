/*
 * Posted from onCreateOptionsMenu to write the restored searchString into the search view without
 * submitting it.
 */
package goodluck;

class SearchQueryRunnable implements Runnable {

	final BaseSearchActivity activity;

	SearchQueryRunnable(BaseSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.searchView.getQuery().equals(activity.searchString))
			activity.searchView.setQuery(activity.searchString, false);
	}

	public void noOp() {}
}
