package goodluck;

import android.support.v4.app.Fragment;

/**
 * Saves the new status for the holder's task id in the background, with a progress dialog, and
 * returns the helper's result.
 */
final class ToggleActivationTask extends FragmentTask<Void, Void, Boolean> {
	final ConversationViewHolder holder;
	final SubscriptionStatus state;

	protected ToggleActivationTask(Fragment fragment, ConversationViewHolder holder, SubscriptionStatus state) {
		super(fragment);
		this.holder = holder;
		this.state = state;
	}

	@Override
	protected Boolean runInBackground(Void... params) {
		// taskId is read when the task runs, so it follows whichever row the holder is bound to at
		// that moment.
		return TaskTable.getHelper().updateTaskState(this.holder.taskId, this.state, true);
	}

	@Override
	protected void onBeforeExecute() {
		super.onBeforeExecute();
		this.progressDialog.setMessage(StringRes.togglingActivation);
	}
}
