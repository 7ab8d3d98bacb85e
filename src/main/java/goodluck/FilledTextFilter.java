/*
 * Stops the whole text of an AlwaysFilledEditText from being replaced by one of its forbidden
 * values.
 */
package goodluck;

import android.text.InputFilter;
import android.text.Spanned;

import com.brivobex.jmsc.ui.views.AlwaysFilledEditText;

public class FilledTextFilter implements InputFilter {

	final AlwaysFilledEditText editText;

	public FilledTextFilter(AlwaysFilledEditText editText) {
		this.editText = editText;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		String test = source.toString();
		// An empty replacement drops the input and null keeps it. With "0" forbidden, "0" pasted
		// over all of "12" is dropped, while "0" appended at position 2 is kept.
		return (AlwaysFilledEditText.getForbiddenValues(editText).contains(test)
				&& dstart == 0 && dend == dest.length() ? "" : null);
	}
}
