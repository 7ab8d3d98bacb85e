/*
 * Creates fresh Calendar instances in the default zone or in UTC, optionally set to a given
 * instant. The default zone is captured once when the class loads, so later changes to the process
 * default zone are not picked up here.
 */
package goodluck;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarFactory {
	private static final TimeZone defaultZone = TimeZone.getDefault();
	private static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

	private static final Calendar withTimeInMillis(Calendar calendar, long timeInMillis) {
		calendar.setTimeInMillis(timeInMillis);
		return calendar;
	}

	public static final Calendar createCalendar(TimeZone timeZone) {
		return Calendar.getInstance(timeZone);
	}

	/**
	 * Interprets the epoch milliseconds in the captured default zone and returns a new calendar on
	 * each call.
	 */
	public static final Calendar createCalendarAt(long timeInMillis) {
		return withTimeInMillis(getDefaultCalendar(), timeInMillis);
	}

	public static final Calendar getDefaultCalendar() {
		return createCalendar(defaultZone);
	}

	public static final Calendar getUtcCalendar() {
		return createCalendar(utcZone);
	}
}
