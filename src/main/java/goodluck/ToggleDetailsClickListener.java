package goodluck;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

/**
 * Shows or hides the sub-message details. The arrow points down while hidden and up while shown.
 */
class ToggleDetailsClickListener implements View.OnClickListener {

	final AlertDialogFragment dialog;
	/** The scroll view holding the detailed text. */
	private final ScrollView details;
	/** Button used to toggle the view. */
	private final Button toggleButton;

	/**
	 * Sets the parameters needed to toggle the details view.
	 * 
	 * @param dialog
	 *            The parent dialog.
	 * @param details
	 *            Scroll view holding the detailed text.
	 * @param toggleButton
	 *            Button used to toggle the view.
	 */
	ToggleDetailsClickListener(final AlertDialogFragment dialog, final ScrollView details, final Button toggleButton) {
		super();
		this.dialog = dialog;
		this.details = details;
		this.toggleButton = toggleButton;
	}

	/**
	 * Changes the visibility of the details view and image of the button
	 * whenever the toggle button is clicked.
	 */
	@Override
	public void onClick(final View view) {
		// Toggle view visibility
		boolean closed = this.details.getVisibility() == View.VISIBLE;
		// closed is true when the details were visible and are now being hidden.
		this.details.setVisibility(closed ? View.GONE : View.VISIBLE);
		// Update icon
		CompatUtils.setCompoundDrawablesWithIntrinsicBoundsCompat(this.toggleButton, 0, 0, closed ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float, 0);
	}

}
