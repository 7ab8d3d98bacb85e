package goodluck;

import android.content.DialogInterface;

/**
 * Reports BUTTON_NEGATIVE to the owner. AlertDialog dismisses itself after the click.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {

	final AlertDialogFragment dialog;

	/**
	 * Sets the parameters needed to handle to the button click.
	 * 
	 * @param dialog
	 *            The dialog handling the callback.
	 */
	NegativeClickListener(final AlertDialogFragment dialog) {
		super();
		this.dialog = dialog;
	}

	/**
	 * Notifies the owner of the result.
	 */
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		this.dialog.notifyResult(DialogInterface.BUTTON_NEGATIVE);
	}
}
