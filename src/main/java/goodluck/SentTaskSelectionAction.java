/*
 * Delete task for the sent list: each id passed to deleteById is removed through SentTaskDao,
 * under a "deleting" progress message.
 */
package goodluck;

import android.support.v4.app.Fragment;

import java.util.Set;

public class SentTaskSelectionAction extends DeleteTasksTask {

	public SentTaskSelectionAction(Fragment fragment, Set<Long> selectedIds) {
		super(fragment, selectedIds);
	}

	@Override
	protected void deleteById(long id) {
		SentTaskDao.getHelper().deleteSentTask(id);
	}

	@Override
	protected void onBeforeExecute() {
		this.progressDialog.setMessage(StringRes.deletingItems);
	}

}
