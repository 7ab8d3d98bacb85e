/*
 * Editor action listener for the alert dialog's text field: the GO action reports the configured
 * IME button, then dismisses the dialog.
 */
package goodluck;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeActionListener implements TextView.OnEditorActionListener {

	final AlertDialogFragment dialog;

	ImeActionListener(final AlertDialogFragment dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			// The result is sent before dismissing, so the owner can still read getInputText.
			this.dialog.notifyResult(this.dialog.input.imeButton);
			this.dialog.dismiss();
		}
		return true;
	}

}
