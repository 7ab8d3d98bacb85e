/*
 * Shows a list whose choices map to typed values and stores the chosen one with its matching
 * SharedPreferences type. setTypedValues turns each value into entry-value text, persistString
 * maps a chosen text back to its typed value, and getPersistedString turns whatever is stored back
 * into text for ListPreference to match.
 */
package com.brivobex.jmsc.ui.views.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * ListPreference over typed values: an Integer value is stored as int, a Long as long, anything
 * else as its text. Nothing is stored before the values are set.
 */
public class TypedListPreference extends ListPreference {
	private Object[] typedValues;

	public TypedListPreference(Context context) {
		super(context);
	}

	public TypedListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Parallel to the entries; their text forms become the entry values.
	 */
	public void setTypedValues(Object[] values) {
		CharSequence[] entryValues = new CharSequence[values.length];
		for (int i = 0; i < values.length; i++) {
			// Example: the values 5, 10L and "x" give the entry values "5", "10" and "x".
			entryValues[i] = String.valueOf(values[i]);
		}
		typedValues = values;
		setEntryValues(entryValues);
	}

	/**
	 * Reads the stored value whatever its type.
	 */
	@Override
	protected String getPersistedString(String defaultReturnValue) {
		// getAll returns the raw stored object, so an int or long is not read through getString.
		// When the preference does not persist, the default is returned.
		Object value = shouldPersist() ? getSharedPreferences().getAll().get(getKey()) : null;
		return value != null ? value.toString() : defaultReturnValue;
	}

	@Override
	protected boolean persistString(String value) {
		int index = findIndexOfValue(value);
		// An unknown text, or values not yet set, returns false and leaves the stored value as it
		// was.
		if (typedValues == null || index < 0) {
			return false;
		}
		// Example: choosing "10" finds index 1, and its Long 10 is stored with persistLong.
		// getPersistedString later reads it back as "10", which matches the entry again.
		Object typed = typedValues[index];
		if (typed instanceof Integer) {
			return persistInt((Integer) typed);
		}
		if (typed instanceof Long) {
			return persistLong((Long) typed);
		}
		return super.persistString(value);
	}
}
