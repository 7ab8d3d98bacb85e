/*
 * Watches the recurrence amount field and re-syncs the day toggles on the fragment reached through
 * the deferred-setup runnable.
 */
package goodluck;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivobex.jmsc.ui.views.AlwaysFilledEditText;

/**
 * A new amount moves a relative start date, so the day toggles and month options are recomputed.
 * Transient invalid text (rolled back by the field) is skipped.
 */
class RecurrenceTextWatcher implements TextWatcher {
	/**
	 * Gives access to the fragment whose amountEdit and syncDayToggles are used.
	 */
	final DeferredSetupRunnable parent;

	RecurrenceTextWatcher(final DeferredSetupRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Validity is checked on the field itself rather than on the Editable, so the sync runs
		// only for text the field accepts.
		if (AlwaysFilledEditText.isValid(this.parent.fragment.amountEdit))
			this.parent.fragment.syncDayToggles();
	}
}
