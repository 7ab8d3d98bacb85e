package goodluck;

/**
 * An interface that receives results from an {@linkplain AlertDialogFragment}.
 */
public interface AlertDialogCallback {

	/**
	 * Notifies the owner of which button was clicked.
	 * 
	 * @param dialog
	 *            The dialog that delivered the result.
	 * @param customId
	 *            Custom ID of the dialog.
	 * @param which
	 *            The identifier for the button that was clicked (see {@link android.content.DialogInterface}).
	 */
	void onDialogButton(AlertDialogFragment dialog, int customId, int which);

}
