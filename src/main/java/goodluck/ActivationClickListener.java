/*
 * Turns a tap on a conversation's on/off toggle into a status change: the toggle's checked state,
 * already flipped by the tap, picks ACTIVATED or DEACTIVATED, and a ToggleActivationTask saves
 * that state for the row the holder shows.
 */
package goodluck;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;

class ActivationClickListener implements View.OnClickListener {
	final Fragment fragment;
	final ConversationViewHolder holder;

	ActivationClickListener(Fragment fragment, ConversationViewHolder holder) {
		this.fragment = fragment;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {
		boolean isEnabled = ((CompoundButton) view).isChecked();
		SubscriptionStatus state = isEnabled ? SubscriptionStatus.ACTIVATED : SubscriptionStatus.DEACTIVATED;
		new ToggleActivationTask(this.fragment, this.holder, state).executeWithDialog();
	}
}
