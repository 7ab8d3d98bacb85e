/*
 * Gives each edit page of the task screen the Task object of its NewTaskActivity host, cached at
 * attach time. A page's form reaches the task through commit, which runs whenever the page's views
 * are destroyed.
 */
package goodluck;

import android.app.Activity;

import com.brivobex.msgflow.activities.NewTaskActivity;
import com.brivobex.msgflow.business.objects.Task;

/**
 * Base for edit pages inside NewTaskActivity, giving them that activity's task.
 */
public abstract class BaseTaskEditFragment extends    BaseListFragment {
    private Task task;

    @Override
    public BaseSearchActivity getMainActivity() {
        // Returns the same host as getTaskActivity, typed as the search activity base.
        return getTaskActivity();
    }

    public NewTaskActivity getTaskActivity() {
        return (NewTaskActivity) getActivity();
    }

    protected final Task getTask() {
        // Null until onAttach.
        return task;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Other hosts are rejected up front, since getTaskActivity casts unchecked.
        if (!(activity instanceof NewTaskActivity)) {
            throw new WorkaroundException("Parent activity must be a " + NewTaskActivity.class.getSimpleName());
        }
        // The reference is taken once per attach, so a task the activity swaps in later is not
        // seen until the page attaches again.
        task = getTaskActivity().getTask();
    }

    /**
     * Does nothing unless overridden.
     */
    public void refresh() {
    }

    /**
     * Writes the page into the task; does nothing unless overridden.
     */
    public void commit() {
    }

    /**
     * The pager drops a page's views once another page is two tabs away; the form goes into the task first.
     */
    @Override
    public void onDestroyView() {
        // commit runs before the superclass tears the views down, while the form fields can still
        // be read.
        commit();
        super.onDestroyView();
    }

    public void onRefresh() {
    }
}
