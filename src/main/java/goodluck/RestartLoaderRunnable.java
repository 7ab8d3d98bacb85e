/*
 * Posted by TaskListFragment.restartLoader. It shows the progress bar, restarts loader 1 with the
 * owner's callbacks while the fragment is added, and updates the selection menu only while the
 * fragment is resumed.
 */
package goodluck;

class RestartLoaderRunnable implements Runnable {

	final TaskListFragment owner;

	RestartLoaderRunnable(TaskListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.showContent(false);
		// A detached fragment gets only the progress change; no loader is restarted.
		if (owner.isAdded()) {
			owner.getLoaderManager()
			.restartLoader(      //
					1, //
					null,                 //
					owner.loaderCallbacks   //
					).forceLoad();

			if (owner.isResumed()) {
				owner.updateSelectionMenu();
			}
		}
	}

}
