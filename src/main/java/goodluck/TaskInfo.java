/*
 * Lazily loads the next task from TaskTable and the names of its tagged contacts, caching each
 * after the first call. It also carries an extras Bundle that is created on demand.
 */
package goodluck;

import android.os.Bundle;

import com.brivobex.msgflow.business.objects.ContactData;
import com.brivobex.msgflow.business.objects.Task;

public final class TaskInfo {
    private Task task;
    private String contactName;
    private Bundle extras;
    private boolean taskLoaded = false;

    private TaskInfo() {
    }

    /**
     * Copies field references, so the copy shares the same Task and Bundle as other; a null other
     * gives an empty instance.
     */
    public TaskInfo(final TaskInfo other) {
        this();
        if (other != null) {
            this.task = other.task;
            this.contactName = other.contactName;
            this.extras = other.extras;
            this.taskLoaded = other.taskLoaded;
        }
    }

    public Bundle getExtras() {
        if (this.extras == null) {
            this.extras = new Bundle();
        }

        return this.extras;
    }

    public Task getTask() {
        // taskLoaded guards the lookup rather than a null check, so a null result is cached and
        // not queried again.
        if (!this.taskLoaded) {
            this.task = TaskTable.getHelper().getNextTask(false);
            this.taskLoaded = true;
        }
        return this.task;
    }

    public String getContactName() {
        if (this.contactName == null) {
            // Without a task the name is set to an empty string; because that value is non-null,
            // it is not recomputed.
            this.contactName = getTask() != null ? ContactData
                    .formatContactNames(new ContactDataCache(false, false,
                            false), false, 3,
                            this.task.getTags()) : "";
        }

        return this.contactName;
    }

    public boolean hasTask() {
        return getTask() != null;
    }

}
