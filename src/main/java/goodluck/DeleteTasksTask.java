/*
 * Deletes a set of task ids in the background and then refreshes the hosting TaskListFragment.
 * Subclasses supply deleteById for a single id. deleteIds calls it for each pending id, and
 * notifyDeleted then updates the selection menu and restarts the loader. The fragment must be a
 * TaskListFragment, or the cast in notifyDeleted fails.
 */
package goodluck;

import android.support.v4.app.Fragment;

import java.util.Set;

public abstract class DeleteTasksTask extends FragmentTask<Void, Void, Void> {

    protected final Set<Long> pendingIds;

    protected DeleteTasksTask(Fragment parentFragment, Set<Long> ids) {
        super(parentFragment);
        pendingIds = ids;

    }

    @Override
    protected Void runInBackground(Void... params) {
        return deleteIds(params);
    }

    @Override
    protected void onSuccess(Void result) {
        notifyDeleted(result);
    }


    protected abstract void deleteById(long taskId);


    protected final Void deleteIds(Void... params) {
        // The set is locked while walked and cleared, and emptied only after every id went through
        // deleteById.
        synchronized (pendingIds) {
            for (long i : pendingIds) {
                deleteById(i);
            }
            // Clearing the shared set here means a later run with the same set starts empty.
            pendingIds.clear();
        }
        return null;
    }

    protected final void notifyDeleted(Void param) {
        TaskListFragment frag = (TaskListFragment) getFragment();
        frag.updateSelectionMenu();
        // The loader is restarted after the deletes, so the list reloads without the removed
        // tasks.
        frag.restartLoader();
    }

}
