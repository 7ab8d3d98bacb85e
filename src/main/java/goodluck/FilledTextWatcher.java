/*
 * Text watcher that takes a snapshot of an AlwaysFilledEditText's text before each edit. If the
 * edited text then fails the field's validity check, it hands that snapshot back as the last valid
 * text.
 */
package goodluck;

import android.text.Editable;
import android.text.TextWatcher;

import com.brivobex.jmsc.ui.views.AlwaysFilledEditText;

public class FilledTextWatcher implements TextWatcher {

	final AlwaysFilledEditText editText;
	String previousText;

	private FilledTextWatcher(AlwaysFilledEditText editText) {
		this.editText = editText;
	}

	public FilledTextWatcher(AlwaysFilledEditText editText, FilledTextWatcher unused) {
		this(editText);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!AlwaysFilledEditText.isValid(editText)) {
			AlwaysFilledEditText.setLastValidText(editText, previousText);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Runs before afterTextChanged for the same edit, so previousText still holds the pre-edit
		// text when validity is checked.
		previousText = AlwaysFilledEditText.readSuperText(editText).toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
