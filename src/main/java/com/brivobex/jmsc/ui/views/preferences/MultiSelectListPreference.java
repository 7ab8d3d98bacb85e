/*
 * Lets the user tick several entries in a dialog and stores their combined bits as one persisted
 * long. Opening the dialog loads the stored mask into pendingMask, each tap sets or clears one
 * entry's bits, and a positive close writes the mask once the change listener accepts it. The
 * caller sets entries and valueIds before the dialog is shown, and both must have the same length.
 * Across recreation the unsaved mask travels in SavedState, and the restoring flag stops the
 * reopened dialog from replacing it with the stored value.
 */
package com.brivobex.jmsc.ui.views.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;

import goodluck.MultiSelectListPreferenceSavedStateCreator;

/**
 * Multiple choice over bit values: the stored long is the OR of the checked entries' value ids.
 */
public class MultiSelectListPreference extends DialogPreference implements DialogInterface.OnMultiChoiceClickListener {
	/**
	 * Empty until the setters run, so a dialog opened earlier lists no items.
	 */
	private CharSequence[] entries = new CharSequence[0];
	private long[] valueIds = new long[0];
	/** Checked bits while the dialog is open. */
	private long pendingMask;
	/**
	 * True only while the superclass restores its state, which is when it may show the dialog
	 * again.
	 */
	private boolean restoring = false;

	public MultiSelectListPreference(Context context) {
		this(context, null);
	}

	public MultiSelectListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEntries(CharSequence[] entries) {
		this.entries = entries;
	}

	/**
	 * Parallel to the entries.
	 */
	public void setValueIds(long[] valueIds) {
		this.valueIds = valueIds;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		if (!restoring) {
			pendingMask = getPersistedLong(0L);
		}
		// An entry is checked when any of its bits is in the mask: with mask 5 and value ids 1, 2
		// and 4, the first and last entries are checked. Ids that share bits would therefore check
		// and clear each other.
		boolean[] checked = new boolean[valueIds.length];
		for (int i = 0; i < valueIds.length; i++) {
			checked[i] = (pendingMask & valueIds[i]) != 0;
		}
		builder.setMultiChoiceItems(entries, checked, this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Example: from mask 5 (binary 101), ticking the entry with id 2 gives 7, and unticking it
		// again gives 7 & ~2 = 5.
		pendingMask = isChecked ? pendingMask | valueIds[which] : pendingMask & ~valueIds[which];
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A negative close or a rejected change stores nothing, and the next opening reloads
		// pendingMask from the persisted value.
		if (positiveResult && callChangeListener(Long.valueOf(pendingMask))) {
			persistLong(pendingMask);
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The default attribute is read as decimal text, so it must parse as a long, such as "6".
		return Long.valueOf(a.getString(index));
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// When a persisted value exists nothing is written. Otherwise the default is stored at
		// once, so getPersistedLong finds it when the dialog first opens.
		if (!restorePersistedValue) {
			persistLong((Long) defaultValue);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The pending mask is saved whether or not the dialog is open. When the dialog is closed,
		// the mask is simply reloaded on the next opening.
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.mask = pendingMask;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		pendingMask = ((SavedState) state).mask;
		// A dialog shown again while restoring keeps the restored checks.
		restoring = true;
		super.onRestoreInstanceState(((SavedState) state).getSuperState());
		restoring = false;
	}

	public static class SavedState extends Preference.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new MultiSelectListPreferenceSavedStateCreator();
		long mask;

		SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel source) {
			super(source);
			mask = source.readLong();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The long is written after the superclass fields, which is the order the Parcel
			// constructor reads them back.
			super.writeToParcel(dest, flags);
			dest.writeLong(mask);
		}
	}
}
