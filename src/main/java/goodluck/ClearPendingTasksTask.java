/*
 * Background task that cancels pending tasks through SentTaskDao, logs how many were cancelled,
 * then waits before finishing.
 */
package goodluck;

import android.os.SystemClock;
import android.support.v4.app.Fragment;

public final class ClearPendingTasksTask extends FragmentTask<Void, Void, Void> {

	public ClearPendingTasksTask(Fragment fragment) {
		super(fragment);
	}

	@Override
	protected Void runInBackground(Void... params) {
		AppLog.logInfo("Cancelling all pending tasks...");

		int count = SentTaskDao.getHelper().clearStaleMessageNext();
		AppLog.logInfo(count + " pending tasks cancelled!");
		// Sleeps 7000 ms on the background thread, so the task never finishes in under seven
		// seconds.
		SystemClock.sleep(7000L);
		return null;
	}

	@Override
	protected void onBeforeExecute() {
		this.progressDialog.setMessage(StringRes.cancellingTasks);
	}

}
