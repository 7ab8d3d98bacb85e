package goodluck;

import android.support.v4.app.Fragment;

import java.util.Set;

/**
 * Bulk action for scheduled tasks; each id passed to deleteById is deleted from TaskTable.
 */
public class ScheduledTaskSelectionAction extends DeleteTasksTask {

	public ScheduledTaskSelectionAction(Fragment fragment, Set<Long> selectedIds) {
		super(fragment, selectedIds);
	}

	@Override
	protected void deleteById(long id) {
		TaskTable.getHelper().deleteTask(id);
	}

	@Override
	protected void onBeforeExecute() {
		this.progressDialog.setMessage(StringRes.deletingItems);
	}

}
