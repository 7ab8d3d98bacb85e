/*
 * Horizontal pair of buttons for a date and a time, backed by one Calendar kept to whole minutes.
 * Every change goes through refresh(), which applies the past and future limits, updates the
 * button texts and reschedules itself on the main looper for the next minute boundary while the
 * view is attached. Clicks are handled by DateTimeViewClickListener and
 * DateTimeViewSecondaryClickListener, each given this view. Picker results arrive through
 * onDateSelected() and onTimeSelected(); they refresh first and then pass a copy of the value to
 * the listener with its code. Only the time in milliseconds is saved across instance state.
 */
package com.brivobex.jmsc.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import goodluck.CalendarFactory;
import goodluck.DatePickerFragment;
import goodluck.DatePickerListener;
import goodluck.DateTimeSelectedListener;
import goodluck.DateTimeViewClickListener;
import goodluck.DateTimeViewRefresher;
import goodluck.DateTimeViewSavedStateCreator;
import goodluck.DateTimeViewSecondaryClickListener;
import goodluck.TimeFormatter;
import goodluck.TimePickerFragment;
import goodluck.TimePickerListener;
import goodluck.TimeStyle;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * A date button and a time button. Each opens its picker; the picked value goes to the listener
 * with its code. Without allowPast the value is kept at or after the current minute, also while
 * the view stays on screen.
 */
public class DateTimeView extends LinearLayout implements DatePickerListener, TimePickerListener {
	private final Calendar calendar = CalendarFactory.getDefaultCalendar();
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final DateTimeViewRefresher refresher = new DateTimeViewRefresher(this);
	private final Button dateButton;
	private final Button timeButton;
	private boolean allowPast = true;
	private boolean allowFuture = true;
	private DateTimeSelectedListener listener;
	private int listenerCode;

	public DateTimeView(Context context) {
		this(context, null);
	}

	public DateTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		dateButton = new Button(context);
		timeButton = new Button(context);
		dateButton.setOnClickListener(new DateTimeViewClickListener(this));
		timeButton.setOnClickListener(new DateTimeViewSecondaryClickListener(this));
		// Weights of 3 and 2 give the date button 3/5 and the time button 2/5 of the width.
		addView(dateButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f));
		addView(timeButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
		// Seconds and milliseconds are zeroed so the initial value is a whole minute.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		updateText();
	}

	public static Calendar getCalendar(DateTimeView view) {
		return view.calendar;
	}

	/** Whether dates before now may be picked. */
	public static boolean isPastAllowed(DateTimeView view) {
		return view.allowPast;
	}

	/** Whether dates after now may be picked. */
	public static boolean isFutureAllowed(DateTimeView view) {
		return view.allowFuture;
	}

	public static Handler getUiHandler(DateTimeView view) {
		return view.uiHandler;
	}

	/**
	 * Applies the limits, shows the value and schedules the next check for the next minute.
	 */
	public static void refresh(DateTimeView view) {
		view.applyLimits();
		view.updateText();
		// Any pending refresher is removed first, so at most one is ever queued.
		view.uiHandler.removeCallbacks(view.refresher);
		// No window token means the view is not attached. In that case nothing is posted, and
		// onAttachedToWindow() starts the cycle again.
		if (view.getWindowToken() != null) {
			// Waits until the next full minute. At 10:05:15.000 the remainder is 15 000 ms, so the
			// refresher runs 45 000 ms later, at 10:06:00.
			view.uiHandler.postDelayed(view.refresher, DateUtils.MINUTE_IN_MILLIS - System.currentTimeMillis() % DateUtils.MINUTE_IN_MILLIS);
		}
	}

	public void configure(boolean allowPast, boolean allowFuture) {
		this.allowPast = allowPast;
		this.allowFuture = allowFuture;
		refresh(this);
	}

	public Calendar getDateTime() {
		// Returns a clone, so callers cannot change the view's calendar without going through
		// refresh().
		return (Calendar) calendar.clone();
	}

	/** Sets the value to the minute. */
	public void setDateTime(Calendar dateTime) {
		// setDateTimeExact() already refreshes; the truncation to the minute follows and is
		// refreshed again so the shown and limited value is the rounded one.
		setDateTimeExact(dateTime);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		refresh(this);
	}

	public void setDateTimeExact(Calendar dateTime) {
		calendar.setTimeInMillis(dateTime.getTimeInMillis());
		refresh(this);
	}

	public void addToDateTime(int field, int amount) {
		// Calendar.add carries into larger fields, so adding 1 to DAY_OF_MONTH on the 31st moves
		// to the next month. The limits are then applied.
		calendar.add(field, amount);
		refresh(this);
	}

	public void setOnDateTimeSelectedListener(DateTimeSelectedListener listener, int code) {
		this.listener = listener;
		this.listenerCode = code;
	}

	@Override
	public void onDateSelected(DatePickerFragment originator, int year, int month, int day) {
		// Only the date changes; the hour and minute are kept. month goes to Calendar unchanged,
		// so it is read as zero-based.
		calendar.set(year, month, day);
		onPicked();
	}

	@Override
	public void onTimeSelected(TimePickerFragment originator, int hour, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		onPicked();
	}

	private void onPicked() {
		// The limits are applied before the listener is called, so the listener never sees a value
		// that the limits would reject.
		refresh(this);
		if (listener != null) {
			listener.onDateTimeSelected(this, getDateTime(), listenerCode);
		}
	}

	private void applyLimits() {
		long now = System.currentTimeMillis();
		// The past is allowed one minute of slack. At now 10:05:30, 10:05:00 is kept, while
		// 10:04:00 is before 10:04:30 and resets to 10:05:00. Without allowFuture, any value after
		// now resets the same way.
		if ((!allowPast && calendar.getTimeInMillis() < now - DateUtils.MINUTE_IN_MILLIS)
				|| (!allowFuture && calendar.getTimeInMillis() > now)) {
			// The reset value is truncated to the current minute, matching the constructor.
			calendar.setTimeInMillis(now);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		}
	}

	private void updateText() {
		dateButton.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(calendar.getTime()));
		timeButton.setText(TimeFormatter.formatTimeOnly(calendar, TimeStyle.SHORT));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		refresh(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the callback here stops the minute refresher from holding this view after it
		// leaves the window.
		uiHandler.removeCallbacks(refresher);
		super.onDetachedFromWindow();
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.time = calendar.getTimeInMillis();
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		calendar.setTimeInMillis(saved.time);
		// Refreshing reapplies the limits, so a restored time that is now in the past is moved to
		// the current minute when allowPast is false.
		refresh(this);
	}

	public static class SavedState extends View.BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new DateTimeViewSavedStateCreator();
		long time;

		SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel source, ClassLoader loader) {
			super(source, loader);
			time = source.readLong();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeLong(time);
		}
	}
}
