package goodluck;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats calendars and millisecond times as localized dates, times, fixed-layout timestamps,
 * durations and relative phrases. The locale-dependent formats and weekday names live in static
 * fields that updateFormatsForLocale rebuilds when the default locale object changes. Each public
 * method that reads those fields calls it first. TimeStyle's ordinal picks one of the two formats
 * passed to formatWithFormats. Relative time and duration share the unitMillis thresholds and the
 * unitResIds resources, and a result at index i counts in units of unitMillis[i - 1].
 */
public class TimeFormatter
{
	public static String formatFullDateTime(Calendar cal, TimeStyle style)
	{
		updateFormatsForLocale();
		// LONG selects the full date with medium time, and SHORT the weekday-prefixed short date
		// with medium time.
		return formatWithFormats(cal.getTime(), style, fullDateTimeFormat,
				weekdayDateTimeFormat);
	}

	public static String formatFullDateTime(long timeMillis, TimeStyle style)
	{
		updateFormatsForLocale();
		return formatWithFormats(new Date(timeMillis), style, fullDateTimeFormat,
				weekdayDateTimeFormat);
	}

	public static String formatRelativeTime(Context con, Calendar actualTime,
			Calendar comparedTo, TimeStyle style)
	{
		final long timeDiffMillis = actualTime.getTimeInMillis()
				- comparedTo.getTimeInMillis();
		// The 50 ms offset pushes a difference just under a threshold over it, so 950 ms becomes
		// 1000 and counts as 1 second rather than now.
		final long absTimeDiffMillis = Math.abs(timeDiffMillis + 50);

		int unitIndex = 0;

		// unitIndex ends as the number of thresholds reached. Under one second gives 0, the "now"
		// string, while 90 minutes reaches the seconds, minutes and hours thresholds and gives 3.
		while (unitIndex < unitMillis.length
				&& absTimeDiffMillis >= unitMillis[unitIndex])
		{
			unitIndex++;
		}

		String result;

		if (unitIndex < unitResIds.length)
		{
			final boolean past = actualTime.before(comparedTo);
			int relTimeResId = 0;
			long quantity = absTimeDiffMillis;

			// The check uses the raw milliseconds, before the division below, so a difference
			// within five minutes never gets a time of day appended.
			if (quantity <= 5 * DateUtils.MINUTE_IN_MILLIS)
			{
				style = TimeStyle.SHORT;
			}

			if (unitIndex > 0)
			{
				// Adding a quarter unit before integer division rounds up only from three quarters
				// of a unit: 90 minutes gives (5,400,050 + 900,000) / 3,600,000 = 1 hour, and 105
				// minutes gives 2 hours.
				quantity = (quantity + (unitMillis[unitIndex - 1] / 4))
						/ unitMillis[unitIndex - 1];
			}

			switch (unitIndex)
			{
				case 3:
					// Six hours or more that cross into another day of the month switch to the
					// previous-day or next-day string in long style, so 8 hours before an
					// early-morning time reads as the previous day plus its time.
					if (quantity >= 6
							&& actualTime.get(Calendar.DAY_OF_MONTH) != comparedTo
									.get(Calendar.DAY_OF_MONTH))
					{
						relTimeResId = past ? StringIds.relativePreviousDay : StringIds.relativeNextDay;
						style = TimeStyle.LONG;
					}
					break;
			}

			if (relTimeResId == 0)
			{
				relTimeResId = unitResIds[unitIndex];
			}

			final String relTimeResTypeName = con.getResources()
					.getResourceTypeName(relTimeResId);

			// The resource type decides the wording. Plurals take the count and are wrapped in
			// past or future phrasing, while plain strings such as now or the day strings are used
			// as they are.
			switch (relTimeResTypeName)
			{
				case "plurals":
					String count = con.getResources().getQuantityString(
							relTimeResId, (int) quantity, Long.valueOf(quantity));
					result = con.getString(past ? StringIds.relativePast : StringIds.relativeFuture, count);
					break;
				case "string":
					result = con.getString(relTimeResId);
					break;
				default:
					result = "?";
					break;
			}

			if (style == TimeStyle.LONG)
			{
				// Long style appends actualTime's short time of day to the relative phrase.
				result = con.getString(StringIds.relativeWithTime, result,
						formatTimeOnly(actualTime, TimeStyle.SHORT));
			}

		}
		else
		{
			result = con.getString(StringIds.absoluteDateTime, formatFullDateTime(actualTime, style));
		}

		return result;
	}

	public static String formatTimeOnly(Calendar cal, TimeStyle style)
	{
		updateFormatsForLocale();
		return formatWithFormats(cal.getTime(), style, mediumTimeFormat,
				shortTimeFormat);
	}

	public static String formatCurrentTime()
	{
		return formatTimestamp(CalendarFactory.getDefaultCalendar());
	}

	public static String formatTimestamp(Calendar c)
	{
		return formatTimestampWithZone(c, false);
	}

	public static String formatTimestampWithZone(Calendar c,
			boolean includeTimeZone)
	{
		return formatTimestampFull(c, includeTimeZone, false);
	}

	public static String formatTimestampFull(Calendar c, boolean includeTimeZone,
			boolean includeTimeZoneId)
	{
		final StringBuilder sb = new StringBuilder();

		// Calendar.MONTH is zero-based, hence the +1. The layout is year-month-day
		// hour:minute:second.millis, with two-digit fields and three-digit milliseconds.
		sb.append(c.get(Calendar.YEAR)).append('-')
				.append(TextUtils2.padLeftNumber(c.get(Calendar.MONTH) + 1, 2, '0'))
				.append('-')
				.append(TextUtils2.padLeftNumber(c.get(Calendar.DAY_OF_MONTH), 2, '0'))
				.append(' ')
				.append(TextUtils2.padLeftNumber(c.get(Calendar.HOUR_OF_DAY), 2, '0'))
				.append(':')
				.append(TextUtils2.padLeftNumber(c.get(Calendar.MINUTE), 2, '0'))
				.append(':')
				.append(TextUtils2.padLeftNumber(c.get(Calendar.SECOND), 2, '0'))
				.append('.')
				.append(TextUtils2.padLeftNumber(c.get(Calendar.MILLISECOND), 3, '0'));

		if (includeTimeZone)
		{
			final TimeZone timeZone = c.getTimeZone();
			sb.append(' ').append(
					formatUtcOffset(timeZone.getOffset(c.getTimeInMillis())));
			if (includeTimeZoneId)
			{
				sb.append(" (").append(timeZone.getID()).append(')');
			}
		}

		return sb.toString();
	}

	public static String formatTimestamp(long time)
	{
		return formatTimestamp(CalendarFactory.createCalendarAt(time));
	}

	public static String weekdayName(int weekday)
	{
		updateFormatsForLocale();
		// DateFormatSymbols weekday arrays are indexed by the Calendar day constants, with SUNDAY
		// as 1 and an empty entry at index 0.
		return weekdayNames[weekday];
	}

	public static String shortWeekdayName(int weekday)
	{
		updateFormatsForLocale();
		return shortWeekdayNames[weekday];
	}

	public static String formatDuration(Context con, long millis)
	{
		// Starting at 1 means a duration under one second counts as 0 seconds rather than now. For
		// 90,000 ms the loop stops at 2, giving 90,000 / 60,000 = 1 minute.
		int unitIndex = 1;

		while (unitIndex < unitMillis.length && millis >= unitMillis[unitIndex])
		{
			unitIndex++;
		}

		// Unlike relative time, this is plain integer division, so any remainder is dropped.
		final long quantity = millis / unitMillis[unitIndex - 1];

		return con.getResources().getQuantityString(unitResIds[unitIndex],
				(int) quantity, Long.valueOf(quantity));
	}

	private static DateFormat longDateFormat, shortDateFormat, mediumTimeFormat, shortTimeFormat, fullDateTimeFormat, weekdayDateTimeFormat;

	private static String[] weekdayNames, shortWeekdayNames;

	private static final long[] unitMillis = { DateUtils.SECOND_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS, DateUtils.HOUR_IN_MILLIS,
			DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 2629800000L,
			31557600000L };

	private static final int[] unitResIds = { StringIds.relativeNow, PluralsRes.seconds, PluralsRes.minutes,
			PluralsRes.hours, PluralsRes.days, PluralsRes.weeks, PluralsRes.months, 
			PluralsRes.years };

	public static final String formatUtcOffset(int offsetMillis)
	{
		// The minutes come from the absolute value and the sign is added separately: -19,800,000
		// ms gives 330 minutes, printed as "-0530", and zero gives "+0000".
		final int offsetMinutes = Math.abs(offsetMillis) / (60 * 1000);
		final StringBuilder offsetBuilder = new StringBuilder(5);

		offsetBuilder.append(offsetMillis < 0 ? '-' : '+');
		offsetBuilder.append(TextUtils2.padLeftNumber(offsetMinutes / 60, 2, '0'));
		offsetBuilder.append(TextUtils2.padLeftNumber(offsetMinutes % 60, 2, '0'));

		return offsetBuilder.toString();
	}

	private static String formatWithFormats(Date date, TimeStyle style,
			DateFormat... dateFormats)
	{
		// The index is the ordinal: LONG (0) takes the first format and SHORT (1) the second, so
		// callers must pass the formats in that order.
		return dateFormats[style.ordinal()].format(date);
	}

	/**
	 * Starting as null forces the first update to build every format.
	 */
	private static Locale currentLocale = null;

	/**
	 * Updates date/time formats if locale has changed.
	 */
	private static void updateFormatsForLocale()
	{
		// Locales are compared by reference. The loop repeats if the default locale changes during
		// the rebuild, so the fields end up matching the locale that is current when it exits.
		while (currentLocale != Locale.getDefault())
		{
			currentLocale = Locale.getDefault();
			final DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(
					currentLocale);

			weekdayNames = dateFormatSymbols.getWeekdays();
			shortWeekdayNames = dateFormatSymbols.getShortWeekdays();

			// The weekday format puts the abbreviated weekday pattern "EE " in front of the
			// locale's short-date, medium-time pattern, and the cast depends on
			// getDateTimeInstance returning a SimpleDateFormat.
			weekdayDateTimeFormat = new SimpleDateFormat("EE "
					+ ((SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(
							DateFormat.SHORT, DateFormat.MEDIUM)).toPattern(),
					currentLocale);

			fullDateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.FULL,
					DateFormat.MEDIUM);
			longDateFormat = DateFormat.getDateInstance(DateFormat.LONG);
			shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
			mediumTimeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			shortTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
		}

	}
}
