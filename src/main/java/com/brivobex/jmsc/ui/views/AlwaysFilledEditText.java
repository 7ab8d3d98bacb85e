/*
 * EditText that refuses edits leaving it empty or equal to a forbidden value. A FilledTextWatcher
 * is attached as a text listener, and a FilledTextFilter is added after any existing input
 * filters. The static accessors expose the forbidden set, the validity test and the rollback, for
 * use by those helpers.
 */
package com.brivobex.jmsc.ui.views;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import goodluck.FilledTextFilter;
import goodluck.FilledTextWatcher;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * EditText that never stays empty or holds a forbidden value: such an edit is rolled back to the
 * text before it.
 */
public class AlwaysFilledEditText extends EditText {
	private final Set<String> forbiddenValues = new HashSet<String>();

	public AlwaysFilledEditText(Context context) {
		this(context, null);
	}

	public AlwaysFilledEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new FilledTextWatcher(this, null));
		// The array copy keeps the filters already set, for example from XML attributes, and
		// appends the new one last.
		InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
		filters[filters.length - 1] = new FilledTextFilter(this);
		setFilters(filters);
	}

	public static Set<String> getForbiddenValues(AlwaysFilledEditText view) {
		// Returns the live set, not a copy, so changes made by the caller take effect at once.
		return view.forbiddenValues;
	}

	public static boolean isValid(AlwaysFilledEditText view) {
		String text = view.getTextString();
		// The empty string is always invalid. Any text in the forbidden set is invalid too,
		// compared exactly and case-sensitive.
		return text.length() > 0 && !view.forbiddenValues.contains(text);
	}

	/**
	 * Rolls back to the text; the same text is not set again, so an already invalid text cannot
	 * loop through the watcher.
	 */
	public static void setLastValidText(AlwaysFilledEditText view, String text) {
		if (!text.equals(view.getTextString())) {
			view.setText(text);
			// Places the cursor at the end of the restored text.
			view.setSelection(view.length());
		}
	}

	public static CharSequence readSuperText(AlwaysFilledEditText view) {
		return view.getText();
	}

	public String getTextString() {
		return getText().toString();
	}

	public void setForbiddenValues(String... values) {
		forbiddenValues.clear();
		// Replaces the whole set; calling with no arguments clears it, and duplicate values
		// collapse into one entry.
		forbiddenValues.addAll(Arrays.asList(values));
	}
}
