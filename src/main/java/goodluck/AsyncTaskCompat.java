package goodluck;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

/**
 * Runs an {@link AsyncTask} on the thread pool, where the API Level allows it.
 */
public final class AsyncTaskCompat
{
	/**
	 * Calls executeOnExecutor() from API Level 11 on, else execute().
	 */
	@SafeVarargs
	@SuppressLint("NewApi")
	public static final <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeAsyncTask(
			final AsyncTask<Params, Progress, Result> asyncTask, final Params... params) {
		// From API Level 11 on, execute() runs tasks one after another, so the thread pool
		// executor is passed explicitly to run them in parallel.
		return SdkVersions.hasHoneycomb
				? asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params)
				: asyncTask.execute(params);
	}
}
