/*
 * Click handler that dismisses the owning InfoDialogFragment, which attaches it to its close
 * button.
 */
package goodluck;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final InfoDialogFragment owner;

	DismissClickListener(final InfoDialogFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		this.owner.dismiss();
	}

}
