package goodluck;

import android.support.v4.app.Fragment;

/**
 * Saves the new status for the task id the holder had when tapped, in the background, with a
 * progress dialog, and returns the helper's result.
 */
final class ToggleActivationTask extends FragmentTask<Void, Void, Boolean> {
	final ConversationViewHolder holder;
	final SubscriptionStatus state;
	final long taskId;

	protected ToggleActivationTask(Fragment fragment, ConversationViewHolder holder, SubscriptionStatus state) {
		super(fragment);
		this.holder = holder;
		this.state = state;
		this.taskId = holder.taskId;
	}

	@Override
	protected Boolean runInBackground(Void... params) {
		// taskId was read at the tap, so a holder rebound to another row meanwhile does not matter.
		return TaskTable.getHelper().updateTaskState(this.taskId, this.state, true);
	}

	@Override
	protected void onBeforeExecute() {
		super.onBeforeExecute();
		this.progressDialog.setMessage(StringRes.togglingActivation);
	}
}
