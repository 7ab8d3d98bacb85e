/*
 * Background job that moves one scheduled task to its next occurrence. runInBackground loads,
 * advances and saves the task by id, and onSuccess then reloads the fragment's list.
 */
package goodluck;

import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.fragments.common.ScheduledTaskListFragment;

public final class SkipNextTask extends FragmentTask<Void, Void, Void> {

	final long taskId;

	public SkipNextTask(ScheduledTaskListFragment fragment, long taskId) {
		super(fragment);
		this.taskId = taskId;
	}

	/**
	 * The task is moved to its next occurrence and saved again, not removed; the list reloads on
	 * success.
	 */
	protected Void skipNextOccurrence(Void... params) {
		// The task is read afresh by id, so the change applies to the stored row and not to a copy
		// the list is showing.
		Task task = TaskTable.getHelper().getTask(taskId);
		task.advanceToNextOccurrence();
		TaskTable.getHelper().saveTask(task, false);
		return null;
	}

	protected void notifySkipped(Void result) {
		((TaskListFragment) getFragment()).reloadList();
	}

	@Override
	protected Void runInBackground(Void... params) {
		return skipNextOccurrence(params);
	}

	@Override
	protected void onSuccess(Void result) {
		notifySkipped(result);
	}

	@Override
	protected void onBeforeExecute() {
		// The progress dialog text is set here, before the background step runs.
		this.progressDialog.setMessage(StringRes.updatingTask);
	}

}
