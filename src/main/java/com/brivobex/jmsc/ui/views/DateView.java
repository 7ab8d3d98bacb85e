/*
 * Button holding a date in a Calendar and showing it in the medium date format. A click opens a
 * new DatePickerFragment seeded with the current value and shown for this view. The result comes
 * back through onDateSelected(). The time in milliseconds is kept across instance state. Unlike
 * DateTimeView, no past or future limits are applied.
 */
package com.brivobex.jmsc.ui.views;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import goodluck.CalendarFactory;
import goodluck.DatePickerFragment;
import goodluck.DatePickerListener;
import goodluck.DateViewSavedStateCreator;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Date-only sibling of {@link DateTimeView}: a button showing a date that opens the date picker.
 */
public class DateView extends Button implements DatePickerListener, View.OnClickListener {
	private final Calendar calendar = CalendarFactory.getDefaultCalendar();

	public DateView(Context context) {
		this(context, null);
	}

	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		updateText();
	}

	@Override
	public void onClick(View view) {
		DatePickerFragment dialog = new DatePickerFragment();
		// Each click builds a new picker seeded from the calendar, so the picker always opens on
		// the value currently shown.
		dialog.setDate(calendar);
		dialog.showForView(this);
	}

	@Override
	public void onDateSelected(DatePickerFragment originator, int year, int month, int day) {
		// The time of day is kept; month is passed straight to Calendar and so is read as
		// zero-based.
		calendar.set(year, month, day);
		updateText();
	}

	private void updateText() {
		setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime()));
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.time = calendar.getTimeInMillis();
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state came from onSaveInstanceState() above.
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		calendar.setTimeInMillis(saved.time);
		updateText();
	}

	public static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new DateViewSavedStateCreator();
		long time;

		SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel source, ClassLoader loader) {
			super(source, loader);
			// Reads the time after the superclass state, in the same order writeToParcel() writes
			// it.
			time = source.readLong();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeLong(time);
		}
	}
}
