/*
 * Background task that loads one task by id, optionally reloads its label, then opens the task
 * editor activity with it and clears the list selection.
 */
package goodluck;

import android.content.Intent;

import com.brivobex.msgflow.business.objects.Task;
import com.brivobex.msgflow.fragments.common.ScheduledTaskListFragment;

public final class CancelableTaskLoader extends FragmentTask<Void, Void, Task> {

	final long taskId;

	final boolean markDone;

	public CancelableTaskLoader(ScheduledTaskListFragment fragment,
			long taskId, boolean markDone) {
		super(fragment);
		this.taskId = taskId;
		this.markDone = markDone;
	}

	/**
	 * Called through runInBackground, so it runs off the UI thread; markDone decides whether the
	 * loaded task's label is reloaded before it is returned.
	 */
	protected Task loadTask(Void... params) {
		Task task = TaskTable.getHelper().getTask(taskId);
		if (markDone) task.reloadLabel();
		return task;
	}

	/**
	 * Called from onSuccess; the task travels in the "Task" extra, and the cast requires the
	 * owning fragment to be a TaskListFragment.
	 */
	protected void openTaskEditor(Task task) {
		Intent intent = new Intent(getActivityContext(),
				ActivityClasses.newTaskActivity);
		intent.putExtra("Task", task);
		getActivityContext().startActivity(intent);

		((TaskListFragment) getFragment()).clearSelection();
	}

	@Override
	protected Task runInBackground(Void... params) {
		return loadTask(params);
	}

	@Override
	protected void onSuccess(Task result) {
		openTaskEditor(result);
	}

	@Override
	protected void onBeforeExecute() {
		this.progressDialog.setMessage(StringRes.loadingTask);
	}

}
