package goodluck;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;

import com.brivobex.jmsc.ui.fragments.JMSFragment;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base task class attached to a {@link Fragment} that can display a {@link ProgressDialogFragment} while it runs.
 * 
 * @param <Params>
 *            Generic parameters passed to {@link #runInBackground(Object...)}.
 * @param <Progress>
 *            Generic parameter for publishing progress.
 * @param <Result>
 *            Generic parameter passed to {@code onPostExecute(Object)}.
 */
public abstract class FragmentTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	/**
	 * Maps each task by ID.
	 * 
	 * @see #findById(long)
	 * @see #getId()
	 */
	private static final LongSparseArray<WeakReference<FragmentTask<?, ?, ?>>> instances = new LongSparseArray<>();
	/** ID auto incrementer and starting point. */
	private static long idCounter = 0;
	/**
	 * Keeps track of how many tasks are running. When it reaches {@code 0}, the orientation is unlocked. If non-zero,
	 * the orientation is locked.
	 * 
	 * @see ActivityUtils#toggleOrientationLock(android.app.Activity, boolean)
	 * @see #suppressDialog
	 */
	private static final AtomicInteger runningCount = new AtomicInteger(0);

	/**
	 * Finds the instance of a particular task using its ID.
	 * 
	 * @param taskId
	 *            The ID of the task.
	 * @return The instance of {@link FragmentTask} or its sub-class, {@code null} if doesn't exist, or cannot be
	 *         retrieved using a strong reference.
	 */
	private static FragmentTask<?, ?, ?> findById(final long taskId) {
		// Entries are weak references, so a task that has been garbage collected gives null here,
		// the same as an ID that was never registered.
		WeakReference<FragmentTask<?, ?, ?>> reference = instances.get(taskId);
		return reference != null ? reference.get() : null;
	}

	/**
	 * Attaches a {@link Fragment} to an existing task.
	 * 
	 * @param taskId
	 *            The ID of the task.
	 * @param fragment
	 *            The {@link Fragment} to attach to the task.
	 * @return {@code true} if the task exists.
	 */
	public static boolean attachFragment(final long taskId, final Fragment fragment) {
		// Lets a recreated fragment take over a task that is still registered. Returns false once
		// dismissDialog has unregistered the task or it has been collected.
		FragmentTask<?, ?, ?> task = findById(taskId);
		if (task != null) {
			task.setFragment(fragment);
		}
		return task != null;
	}

	/**
	 * Used to notify the user or display task results.
	 */
	protected final ProgressDialogFragment progressDialog;
	/** ID of this task, used to identify when making call-backs. */
	private final long id;
	/** Fragment this task interacts with. */
	protected JMSFragment fragment;
	/** Thread priority used while running in the background. */
	private int priority;
	/** Tag used for communicating with the fragment. */
	private String tag;
	/** Flag that indicates if the progress diaog is displayed. */
	private boolean dialogShowing = false;
	/**
	 * Flag set to {@code true} when using the {@link #executeWithDialog(Object...)} method.
	 */
	private boolean showDialogRequested = false;
	/**
	 * Suppresses locking the orientation while the task runs.
	 */
	private boolean suppressDialog = false;

	/**
	 * Constructor that sets the fragment and whether a progress dialog is used.
	 * 
	 * @param fragment
	 *            The {@link Fragment} that needs to be attached to this task.
	 * @param showDialog
	 *            {@code true} to display a dialog to the user, {@code false} if the sub-class will handle it.
	 */
	protected FragmentTask(final Fragment fragment, final boolean showDialog) {
		this.fragment = (JMSFragment) fragment;
		this.progressDialog = showDialog ? new ProgressDialogFragment() : null;
		this.priority = Thread.NORM_PRIORITY;
		// IDs start at 1 because the counter is pre-incremented from 0. The counter is a plain
		// static long, so IDs are unique only while tasks are constructed on one thread.
		this.id = ++idCounter;
		// Registered weakly so the registry alone does not keep a task alive.
		instances.put(this.id, new WeakReference<>(this));
	}

	/**
	 * Constructor that sets the context.
	 * 
	 * @param fragment
	 *            The {@link Fragment} that needs to be attached to this task.
	 */
	protected FragmentTask(final Fragment fragment) {
		this(fragment, true);
	}

	/**
	 * Cancels the task without interrupting the thread.
	 * <p>
	 * This is a convenience method for {@link #cancel(boolean)} as {@code false}.
	 * 
	 * @return {@code true} if task was cancelled.
	 * @see #cancel(boolean)
	 */
	public boolean cancelTask() {
		return cancel(false);
	}

	// region Thread methods

	@SafeVarargs
	@Override
	protected final Result doInBackground(final Params... params) {
		// The worker thread is renamed on entry and on exit, so a thread dump shows which task
		// subclass is using it and whether its work has finished.
		ThreadNamer.nameThread(this, TaskState.STARTED);
		if (this.priority != Thread.NORM_PRIORITY) {
			Thread.currentThread().setPriority(this.priority);
		}
		Result result = runInBackground(params);
		ThreadNamer.nameThread(this, TaskState.FINISHED);
		return result;
	}

	/**
	 * Executes the task allowing it to handle progress dialog display and notifications.
	 * 
	 * @param params
	 *            Starting parameters to pass to {@link #doInBackground(Object...)}.
	 * @return The executed task.
	 * @see #execute(Object...)
	 * @see #cancelTask()
	 */
	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeWithDialog(final Params... params) {
		this.showDialogRequested = true;
		return AsyncTaskCompat.executeAsyncTask(this, params);
	}

	/**
	 * Retrieves the underlying activity context used to create the parent fragment.
	 * <p>
	 * Should be defined when creating the task.
	 * 
	 * @return The context.
	 */
	@Deprecated
	protected Context getActivityContext() {
		// Returns null when no fragment is attached. The fragment's own getActivity() can also
		// return null while it is detached.
		return this.fragment != null ? this.fragment.getActivity() : null;
	}

	/**
	 * Retrieves the unique ID of the task used to identify it during call backs.
	 * 
	 * @return The ID of this task.
	 */
	public long getId() {
		return this.id;
	}

	/**
	 * Retrieves the parent fragment.
	 * <p>
	 * Should be defined when creating the task.
	 * 
	 * @return The fragment.
	 */
	@Deprecated
	protected Fragment getFragment() {
		return this.fragment;
	}

	/**
	 * Returns a localized formatted, plural formatted string from the application's package's default plural string
	 * table and then formats it with the provided parameters and returns the resulting string.
	 * <p>
	 * Catches any {@code Throwable} and returns {@code null} instead.
	 * 
	 * @param id
	 *            Which plural string to be displayed.
	 * @param quantity
	 *            Determines which plural should be used by the substitute listed in the format parameters.
	 * @param formatArgs
	 *            The format arguments that will be used for substitution.
	 * @return String.
	 * @see #getString(int)
	 * @see #getFormattedString(int, Object...)
	 * @see android.content.res.Resources#getQuantityString(int, int, Object...)
	 */
	protected String getPluralString(final int id, final int quantity, final Object... formatArgs) {
		String result = null;
		try {
			// Any failure, such as a missing resource or arguments that do not match the format,
			// ends as null. Callers must handle a null string.
			result = BaseApplication.getInstance().getResources().getQuantityString(id, quantity, formatArgs);
		} catch (Throwable t) {
			// Ignore
		}
		return result;
	}

	/**
	 * Returns a localized string from the application's package's default string table.
	 * <p>
	 * Catches any {@code Throwable} and returns {@code null} instead.
	 * 
	 * @param id
	 *            Which string to be displayed.
	 * @return String.
	 * @see #getPluralString(int, int, Object...)
	 * @see #getFormattedString(int, Object...)
	 * @see android.content.Context#getString(int)
	 */
	protected String getString(final int id) {
		String result = null;
		try {
			// Same null-on-failure rule as getPluralString.
			result = BaseApplication.getInstance().getString(id);
		} catch (Throwable t) {
			// Ignore
		}
		return result;
	}

	/**
	 * Return a localized formatted string from the application's package's default string table, substituting the
	 * format arguments with the provided values and returns the resulting string.
	 * <p>
	 * Catches any {@code Throwable} and returns {@code null} instead.
	 * 
	 * @param id
	 *            Which string to be displayed.
	 * @param formatArgs
	 *            The format arguments that will be used for substitution.
	 * @return String.
	 * @see #getString(int)
	 * @see #getPluralString(int, int, Object...)
	 * @see android.content.res.Resources#getString(int, Object...)
	 */
	protected String getFormattedString(final int id, final Object... formatArgs) {
		String result = null;
		try {
			// Same null-on-failure rule; a format mismatch also gives null.
			result = BaseApplication.getInstance().getString(id, formatArgs);
		} catch (Throwable t) {
			// Ignore
		}
		return result;
	}

	/**
	 * Indicates if a progress dialog is showing.
	 * <p>
	 * Use this method to determine if the dialog wasn't showing because it was never requested, or because the task was
	 * cancelled.
	 * 
	 * @return {@code true} if a dialog is showing.
	 */
	public boolean isDialogShowing() {
		return this.dialogShowing;
	}

	/**
	 * Delegates to {@link #onCancelled(Object)} with a {@code null} result.
	 * 
	 * @see #onCancelled(Object)
	 * @see #onSuccess(Object)
	 */
	@Override
	protected final void onCancelled() {
		// Routed through onCancelled(Result), so both framework cancel callbacks end in
		// onTaskResult and dismissDialog.
		onCancelled(null);
	}

	/**
	 * Notifies the sub-class and cleans up the dialog.
	 * <p>
	 * Should not override this method.
	 * 
	 * @param result
	 *            The result, which is passed on to {@link #onTaskResult(Object)}.
	 * @see #onCancelled()
	 * @see #onSuccess(Object)
	 */
	@Override
	protected final void onCancelled(final Result result) {
		// The subclass is notified before the dialog is dismissed, so the dialog is still on
		// screen while onTaskResult runs.
		onTaskResult(result);
		dismissDialog();
	}

	/**
	 * Override this method to perform any actions when the underlying task is cancelled.
	 * <p>
	 * Executes on the UI thread.
	 * 
	 * @param result
	 *            The result passed to {@link #onCancelled(Object)}, may be {@code null}.
	 */
	protected void onTaskResult(final Result result) {
		// Nothing
	}

	/**
	 * Undoes onPreExecute: unregisters the task, dismisses the dialog stored under the tag from
	 * showForFragment, and releases this task's share of the orientation lock. Guarded by
	 * dialogShowing, so a repeated call does nothing.
	 */
	private void dismissDialog() {
		if (this.dialogShowing) {
			// Once a task finishes or is cancelled, attachFragment can no longer reach it.
			instances.remove(this.id);
			ProgressDialogFragment dialogFrag = null;
			try {
				// Mirrors the increment in onPreExecute. Only the last running task unlocks the
				// orientation. Done first, so a fragment detached meanwhile cannot skip it.
				if (!this.suppressDialog && runningCount.decrementAndGet() == 0) {
					ActivityUtils.toggleOrientationLock(getFragment().getActivity(), true);
				}
				// Looks the dialog up through the current fragment, which may have been replaced
				// by attachFragment after recreation.
				dialogFrag = (ProgressDialogFragment) getFragment().getFragmentManager().findFragmentByTag(this.tag);
				if (dialogFrag != null) {
					// Uses the state-loss variant because completion can arrive after the activity
					// has saved its state.
					dialogFrag.dismissAllowingStateLoss();
				}
			} catch (Throwable t) {
				// Ignore
			}
			// Cleared even when cleanup throws, so the cleanup block runs at most once per task.
			this.dialogShowing = false;
		}
	}

	/**
	 * Notifies the sub-class and cleans up the dialog.
	 * <p>
	 * Should not override this method.
	 * 
	 * @param result
	 *            The result, which is passed on to {@link #onSuccess(Object)}.
	 * @see #onCancelled()
	 * @see #onCancelled(Object)
	 */
	@Override
	protected final void onPostExecute(final Result result) {
		// Same order as onCancelled: onSuccess runs while the dialog is still showing.
		onSuccess(result);
		dismissDialog();
	}

	/**
	 * Handles a task that has finished successfully. Executes on the UI thread.
	 * 
	 * @param result
	 *            The result of the task.
	 */
	protected void onSuccess(final Result result) {
		// Nothing
	}

	/**
	 * Runs on the UI thread before the background work. dialogShowing is set even without a
	 * progress dialog, so dismissDialog always does the registry and lock cleanup.
	 */
	@Override
	protected final void onPreExecute() {
		this.dialogShowing = true;
		// getAndIncrement returns the old count, so only the first concurrent task locks the
		// orientation. For example, going from 0 to 1 locks, and going from 1 to 2 does nothing.
		if (!this.suppressDialog && runningCount.getAndIncrement() == 0) {
			ActivityUtils.toggleOrientationLock(getFragment().getActivity(), false);
		}
		// Runs before the dialog is shown, so a subclass can still configure progressDialog here.
		onBeforeExecute();
		if (this.progressDialog != null) {
			// The tag is kept so dismissDialog can find the dialog in the fragment manager, even
			// after recreation.
			this.tag = this.progressDialog.showForFragment(getFragment());
		}
	}

	/**
	 * Handles actions that need to be taken before the task is executed. Executes on the UI thread.
	 */
	protected void onBeforeExecute() {
		// Nothing
	}

	/**
	 * Replaces the fragment this task is attached to.
	 * 
	 * @param fragment
	 *            The new fragment to use as the parent of this task.
	 * @see #attachFragment(long, Fragment)
	 */
	private void setFragment(final Fragment fragment) {
		this.fragment = (JMSFragment) fragment;
	}

	/**
	 * Executes the task in the background.
	 * <p>
	 * Override this method instead of {@code doInBackground(Object...)}.
	 * 
	 * @param params
	 *            Parameters to pass to the task.
	 * @return The result.
	 */
	protected abstract Result runInBackground(Params... params);

	public void doNothing() {
	}

	// endregion

}
