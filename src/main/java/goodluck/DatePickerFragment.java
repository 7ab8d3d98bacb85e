/*
 * Shows a DatePickerDialog for a date set beforehand or, on first creation, the current date,
 * optionally barring past or future days. The chosen date goes to the owner when the owner
 * implements DatePickerListener. Callers set the date and limits before the dialog is created, and
 * only the two limit flags go through the saved state.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker whose result goes to an owner implementing DatePickerListener. year <= 0 means no
 * date was set.
 */
public class DatePickerFragment extends OwnedDialogFragment implements
		DatePickerDialog.OnDateSetListener {
	protected boolean allowFuture = true, allowPast = true;
	protected int dayOfMonth;
	protected int month;
	protected int year = 0;

	/**
	 * Null when the owner is missing or does not implement the listener; onDateSet then drops the
	 * date.
	 */
	protected DatePickerListener getListener() {
		return (getOwner() instanceof DatePickerListener ? (DatePickerListener) getOwner()
				: null);
	}

	@SuppressLint("NewApi")
	protected Dialog createDialog() {
		DatePickerDialog dialog = new CallbackClearingDatePickerDialog(getActivity(), this, year, month,
				dayOfMonth);

		// Min and max dates need the Honeycomb DatePicker API. On older versions the limits are
		// not applied.
		if (SdkVersions.hasHoneycomb) {
			long now = System.currentTimeMillis();
			// The limits use the clock at dialog creation, not the date passed to setDate.
			if (!allowPast) {
				// The lower bound sits 7 s before now, so a default date taken moments earlier
				// stays in range.
				dialog.getDatePicker().setMinDate(now - 7000L); // Off by up to 7 seconds
			}

			if (!allowFuture) {
				dialog.getDatePicker().setMaxDate(now);
			}
		}
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			// The current date is the default only on first creation. A date set beforehand is
			// kept.
			if (year <= 0) {
				setDate(CalendarFactory.getDefaultCalendar());
			}
		} else {
			// Only the limits are saved and restored. The picker view keeps its own selected date.
			allowPast = savedInstanceState.getBoolean("AllowDatePast", allowPast);
			allowFuture = savedInstanceState.getBoolean("AllowDateFuture", allowFuture);
		}

		// Both paths end here, so the limits are applied from the current flags each time the
		// dialog is built.
		return createDialog();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		DatePickerListener listener = getListener();

		if (listener != null) {
			// The fragment itself is passed so the owner can tell which picker answered.
			listener.onDateSelected(this, year, month, day);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match those read back in onCreateDialog; the date fields are not saved.
		outState.putBoolean("AllowDatePast", allowPast);
		outState.putBoolean("AllowDateFuture", allowFuture);
	}

	public void setDateLimits(boolean allowPast, boolean allowFuture) {
		this.allowPast = allowPast;
		this.allowFuture = allowFuture;
	}

	public void setDate(Calendar date) {
		// Calendar.MONTH is zero-based, matching what DatePickerDialog expects.
		setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
	}
	
	public void setDate(int year, int month, int day) {
		// month is zero-based, as in setDate(Calendar). A year of 0 or below counts as no date,
		// and on first creation onCreateDialog replaces it with today.
		this.year = year;
		this.month = month;
		this.dayOfMonth = day;		
	}	
}
