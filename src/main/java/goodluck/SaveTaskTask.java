/*
 * Saves a task through TaskTable's helper in the background and reports the outcome. A toast shows
 * success or failure. An existing task that saved successfully closes its activity. A new task
 * gets its label reloaded after the save.
 */
package goodluck;

import android.app.Activity;
import android.widget.Toast;

import com.brivobex.msgflow.business.objects.Task;

final class SaveTaskTask extends FragmentTask<Void, Void, Boolean> {
    final Task task;

    SaveTaskTask(BaseListFragment frag, Task task) {
        super(frag);
        this.task = task;
    }

    @Override
    protected Boolean runInBackground(Void... params) {
        return saveTask(params);
    }

    protected Boolean saveTask(Void... params) {
        if (task.isNew()) {
            AppLog.logInfo("Saving new task...");
        } else {
            AppLog.logInfo("Updating task " + task.getMessageId() + " ...");
        }

        // The returned id is the success signal: anything above 0 counts as saved, so 0 or a
        // negative value reports failure.
        long taskid = TaskTable.getHelper().saveTask(task, true);

        if (task.isNew()) {
            AppLog.logInfo("New task " + taskid + " saved!");
            task.reloadLabel();
        }

        // For example, an id of 42 yields true and -1 yields false.
        return taskid > 0;
    }

    @Override
    protected void onBeforeExecute() {
        progressDialog.setMessage(StringRes.saving_task);
    }

    @Override
    protected void onSuccess(Boolean result) {
        onSaved(result);
    }

    protected void onSaved(Boolean result) {
        Toast.makeText(FlowApplication.getFlowApplication(), result ? StringRes.task_saved : StringRes.task_not_saved, Toast.LENGTH_LONG)
                .show();
        // The activity is finished only when the save succeeded and isNew reports false, so after
        // saving a new task the screen stays open.
        if (result && !task.isNew()) {
            ((Activity) getActivityContext()).finish();
        }
    }

}
