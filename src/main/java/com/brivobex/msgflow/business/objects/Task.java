/*
 * Holds a scheduled message's text, start time, recurrence rule, text-wrapping settings, retry
 * settings, tags and notes, on top of what Message already carries. Both constructors set the same
 * defaults; the Parcel constructor then reads fields in exactly the order writeToParcel writes
 * them. computeNextOccurrence walks forward from a time by the recurrence rule until it passes the
 * present, and advanceToNextOccurrence moves startTime there and counts down the remaining
 * occurrences. Tags sit in a synchronized view over a plain HashSet, and notes are guarded by
 * locking on the list itself.
 */
package com.brivobex.msgflow.business.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brivobex.jmsc.ui.views.RichEditText;

import goodluck.AbstractLabeled;
import goodluck.AppPreferences;
import goodluck.CalendarFactory;
import goodluck.CalendarUnit;
import goodluck.FlowApplication;
import goodluck.InfoField;
import goodluck.MonthlyPatternType;
import goodluck.ReadOnlyCalendar;
import goodluck.RecurrenceEndType;
import goodluck.ReflectionUtils;
import goodluck.StringRes;
import goodluck.SubscriptionStatus;
import goodluck.TaskTable;
import goodluck.TextSplitUnit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class Task extends Message {

	public Task(long id) {
		super(id);

		this.endType = RecurrenceEndType.DEFAULT;
		this.frequency = CalendarUnit.defaultUnit;
		this.dayMask = -1;
		this.dayOfMonth = 0;
		this.completedAt = -1;
		this.retryCount = 0;
		this.wrapMode = TextSplitUnit.NONE;
		this.startTime = CalendarFactory.getDefaultCalendar();
		this.startCalendarHolder = new ReadOnlyCalendar(startTime);
		this.status = SubscriptionStatus.DEFAULT;
		this.notes = new ArrayList<AbstractLabeled>();
		this.tagSet = new HashSet<String>();
		// The synchronized view and the raw set share one backing set; writeToParcel serializes
		// the raw set while holding the view's lock.
		this.tags = Collections.synchronizedSet(tagSet);

		// Runs last because the label depends on isNew and getMessageId, which the superclass
		// constructor has already set up.
		loadLabel();
	}

	/**
	 * super(in) consumes the Message part first; the reads below must match writeToParcel field
	 * for field, so a field added to one method must be added at the same position in the other.
	 */
	public Task(Parcel in) {
		super(in);
		this.endType = RecurrenceEndType.DEFAULT;
		this.frequency = CalendarUnit.defaultUnit;
		this.dayMask = -1;
		this.dayOfMonth = 0;
		this.completedAt = -1;
		this.retryCount = 0;
		this.wrapMode = TextSplitUnit.NONE;
		this.startTime = CalendarFactory.getDefaultCalendar();
		this.startCalendarHolder = new ReadOnlyCalendar(startTime);
		this.status = SubscriptionStatus.DEFAULT;
		this.notes = new ArrayList<AbstractLabeled>();

		this.text = in.readString();
		this.startTime.setTimeInMillis(in.readLong());
		this.status = SubscriptionStatus.fromCode(in.readInt());
		this.tagSet = (HashSet<String>) in.readSerializable();
		this.tags = Collections.synchronizedSet(tagSet);
		this.frequency = CalendarUnit.fromName(in.readString());
		this.interval = in.readInt();
		this.dayMask = in.readInt();
		this.dayOfMonth = in.readInt();
		this.endType = RecurrenceEndType.fromName(in.readString());
		this.limit = in.readLong();
		this.wrapMode = TextSplitUnit.fromName(in.readString());
		this.lineWidth = in.readInt();
		this.sticky = in.readInt() == 1;
		this.active = in.readInt() == 1;
		this.allowedRetries = in.readInt();
		this.retryDelay = in.readLong();
		this.completedAt = in.readLong();
		this.retryCount = in.readInt();

		loadLabel();
	}

	public Task() {
		this(-1L);
	}

	public void addTag(final String tag) {
		tags.add(tag);
	}

	public void addTags(final Collection<String> values) {
		for (String value : values) {
			addTag(value);
		}
	}

	public void addTags(final String[] values) {
		for (String value : values) {
			addTag(value);
		}
	}

	public void addNote(final AbstractLabeled note) {
		synchronized (notes) {
			notes.add(note);
		}
	}

	public void copyFrom(Task that) {
		// Tags from that are merged into the existing ones rather than replacing them, and the
		// start time is copied by value, so the two tasks never share a Calendar.
		super.copyFrom(that);
		this.text = that.text;
		this.label = that.label;
		this.startTime.setTimeInMillis(that.startTime.getTimeInMillis());
		this.tags.addAll(that.tags);
		this.status = that.status;
		this.frequency = that.frequency;
		this.interval = that.interval;
		this.dayMask = that.dayMask;
		this.dayOfMonth = that.dayOfMonth;
		this.endType = that.endType;
		this.limit = that.limit;
		this.wrapMode = that.wrapMode;
		this.lineWidth = that.lineWidth;
		this.sticky = that.sticky;
		this.active = that.active;
		this.allowedRetries = that.allowedRetries;
		this.retryDelay = that.retryDelay;
		this.completedAt = that.completedAt;
	    this.retryCount = that.retryCount;
	}

	public String formatText(String predefinedValue, Bundle bundle) {
		StringBuilder result = new StringBuilder();
		// An empty Bundle stands in for null so each field's formatValue always has a bundle to
		// read.
		if (bundle == null) {
			bundle = new Bundle();
		}
		boolean isPropertyPart = false;
		// The address splits into parts that alternate literal text and field name, starting with
		// literal text; for parts [A, F, B], A and B are appended as is and F is replaced by its
		// formatted value.
		for (String part : RichEditText.splitByFields(getAddress(), InfoField.BY_NAME)) {
			if (isPropertyPart) {
				InfoField key = InfoField.BY_NAME.get(part);
				part = key.formatValue(bundle, true, true);
			}
			result.append(part);
			isPropertyPart = !isPropertyPart;
		}
		return result.toString();
	}

	public LinkedList<String> wrapText(String predefinedValue, Bundle bundle, int lineNumber) {
		// Formats first, then lets the wrap mode cut the result by lineWidth, passing lineNumber
		// through.
		return wrapMode.split(formatText(predefinedValue, bundle), lineWidth, lineNumber);
	}

	public Calendar nextOccurrence() {
		return computeNextOccurrence(startTime);
	}

	/**
	 * Returns null when frequency is NONE, when an occurrence-count rule has no occurrence left
	 * after the current one, or when a date-limited rule's next step falls after the limit;
	 * otherwise returns the first step after fromTime that is not before two seconds from now.
	 */
	public Calendar computeNextOccurrence(Calendar fromTime) {
		Calendar result = null;
		if (frequency != CalendarUnit.NONE) {
			// limit counts occurrences left including the current one, so limit 1 gives 0 and no
			// next occurrence, while limit 3 allows one.
			if (endType != RecurrenceEndType.OCCURENCES || limit - 1 > 0) {
				Calendar now = CalendarFactory.getDefaultCalendar();
				// The two-second margin keeps the result from landing in the immediate past by the
				// time the caller uses it.
				now.add(Calendar.SECOND, 2);
				Calendar cal = CalendarFactory.getDefaultCalendar();
				// Works on a copy so the caller's Calendar, often startTime itself, stays
				// unchanged.
				cal.setTimeInMillis(fromTime.getTimeInMillis());
				do {
					switch (frequency) {
					case SECOND:
					case MINUTE:
					case HOUR:
					case DAY:
						cal.add(frequency.calendarField, interval);
						break;
					case WEEK: {
						// dayMask bit n stands for Calendar.DAY_OF_WEEK n + 1,
						// so Sunday=1, Monday=2, Tuesday=4, etc.
						final int firstDayOfWeek = now.getFirstDayOfWeek();
						// Steps one day at a time and, on reaching the first day of the week,
						// jumps interval - 1 extra weeks. With only Monday set, interval 2 and
						// weeks starting Sunday, a Monday start walks to Sunday, jumps one week,
						// then stops on the following Monday, 14 days later. The default mask -1
						// matches every day, since -1 % 2 is -1, not 0.
						do {
							cal.add(Calendar.DAY_OF_MONTH, 1);
							if (cal.get(Calendar.DAY_OF_WEEK) == firstDayOfWeek) {
								cal.add(Calendar.WEEK_OF_YEAR, interval - 1);
							}
						} while (((dayMask >> (cal.get(Calendar.DAY_OF_WEEK) - 1)) % 2) == 0);
						break;
					}
					case MONTH: {
						// For monthly rules dayMask holds a MonthlyPatternType code instead of
						// weekday bits.
						switch (MonthlyPatternType.fromCode(dayMask)) {
						case DAY_OF_MONTH:
							cal.add(Calendar.MONTH, interval);
							// Clamps to the month's length: dayOfMonth 31 lands on the 30th in a
							// 30-day month.
							cal.set(Calendar.DAY_OF_MONTH, Math.min(cal.getActualMaximum(Calendar.DATE), dayOfMonth));
							break;
						case NTH_DAY_OF_WEEK_IN_MONTH: {
							// Weekday and its ordinal are read before the month moves, so a third
							// Tuesday stays a third Tuesday.
							int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
							int weekNo = cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
							cal.add(Calendar.MONTH, interval);
							cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
							cal.set(Calendar.DAY_OF_WEEK_IN_MONTH, weekNo);
							break;
						}
						case NTH_LAST_DAY_OF_WEEK_IN_MONTH: {
							int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
							// Counts from the end: on the 5th of 5 Fridays weekNoFromEnd is 0, so
							// in a month with 4 Fridays the result is the 4th, still the last one.
							int weekNoFromEnd = cal.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH)
									- cal.get(Calendar.DAY_OF_WEEK_IN_MONTH);
							cal.add(Calendar.MONTH, interval);
							cal.set(Calendar.DAY_OF_WEEK, dayOfWeek);
							cal.set(Calendar.DAY_OF_WEEK_IN_MONTH,
									cal.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH) - weekNoFromEnd);
							break;
						}
						default:
							break;
						}
						break;
					}
					case YEAR:
						cal.add(Calendar.YEAR, interval);
						break;
					case NONE:
						break;
					}
					// Only fixed-length units get a catch-up jump; for MONTH and YEAR diff stays 0
					// and the loop advances one interval per pass.
					if (cal.before(now)) {
						long diff = 0;
						switch (frequency) {
						case SECOND:
							diff = DateUtils.SECOND_IN_MILLIS;
							break;
						case MINUTE:
							diff = DateUtils.MINUTE_IN_MILLIS;
							break;
						case HOUR:
							diff = DateUtils.HOUR_IN_MILLIS;
							break;
						case DAY:
							diff = DateUtils.DAY_IN_MILLIS;
							break;
						case WEEK:
							diff = DateUtils.WEEK_IN_MILLIS;
							break;
						default:
							break;
						}
						// skip whole periods at once instead of stepping one at a time
						if (diff > 0) {
							diff *= interval;
							long timeDiff = now.getTimeInMillis() - cal.getTimeInMillis();
							if (timeDiff >= diff) {
								// Whole periods only: with interval 2 hours and cal 7 hours behind
								// now, diff is 2h and the jump is 2 × (7 / 2) = 6 hours, leaving
								// cal 1 hour behind for the next loop step to pass now.
								final long timeIncrement = interval * (timeDiff / diff);
								cal.add(frequency.calendarField, (int) timeIncrement);
							}
						}
					}
				} while (cal.before(now));
				// For DATE end rules limit holds an epoch-millisecond bound, inclusive.
				if (endType != RecurrenceEndType.DATE || cal.getTimeInMillis() <= limit) {
					result = cal;
				}
			}
		}
		return result;
	}

	@Override
	protected int getParcelType() {
		return 2;
	}

	public void noOp() {
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof Task) {
			final Task that = (Task) obj;
			// The label and the notes are not part of the comparison.
			result = (super.equals(that)) && ReflectionUtils.equalsSafe(text, that.text)
					&& startTime.equals(that.startTime) && tags.equals(that.tags) && status == that.status && frequency == that.frequency
					&& interval == that.interval && dayMask == that.dayMask && dayOfMonth == that.dayOfMonth
					&& endType == that.endType && limit == that.limit && wrapMode == that.wrapMode && lineWidth == that.lineWidth
					&& sticky == that.sticky && active == that.active && allowedRetries == that.allowedRetries
					&& retryDelay == that.retryDelay && completedAt == that.completedAt
					&& retryCount == that.retryCount;
		}
		return result;
	}

	public String getLabel() {
		return label;
	}

	public int getAllowedRetries() {
		return allowedRetries;
	}

	public long getRetryDelay() {
		return retryDelay;
	}

	public String getDisplayText() {
		// Falls back from the text to the generated label, then to an empty string, so it never
		// returns null.
		return text != null ? text : (label != null ? label : "");
	}

	public String getText() {
		return text;
	}

	public int tagCount() {
		return tags.size();
	}

	public Collection<String> getTags() {
		return tags;
	}

	public int getInterval() {
		return interval;
	}

	public RecurrenceEndType getEndType() {
		return endType;
	}

	public long getLimit() {
		return limit;
	}

	public CalendarUnit getFrequency() {
		return frequency;
	}

	public int getDayMask() {
		return dayMask;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public long getCompletedAt() {
		return completedAt;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public TextSplitUnit getWrapMode() {
		return wrapMode;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public Calendar getStartCalendar() {
		// Makes the Calendar recompute its time from any pending field changes before the
		// read-only view over it is handed out.
		startTime.getTimeInMillis();
		return startCalendarHolder;
	}

	public long getTimeUntilStart() {
		// Negative once the start time has passed.
		return startTime.getTimeInMillis() - System.currentTimeMillis();
	}

	public SubscriptionStatus getStatus() {
		return status;
	}

	public boolean hasTags() {
		return !tags.isEmpty();
	}

	public void loadLabel() {
		// A task not yet stored takes the table's next id for its label, otherwise its own message
		// id.
		this.label = FlowApplication.getInstance().getString(StringRes.taskLabelFormat,
				isNew() ? TaskTable.getHelper().getNextId() : getMessageId());
	}

	public void loadPreferences() {
		// Seeds sticky, active, retry count and retry delay from the app preferences; values set
		// earlier are overwritten.
		this.sticky = AppPreferences.isVibrateEnabled();
		this.active = AppPreferences.isAutoSendEnabled();
		this.allowedRetries = AppPreferences.getRetryCount();
		this.retryDelay = AppPreferences.getTimeout();
	}

	public boolean isActive() {
		return active;
	}

	public boolean isSticky() {
		return sticky;
	}

	public boolean hasTag(final String tag) {
		return tags.contains(tag);
	}

	/**
	 * On success startTime moves to the next occurrence and, for occurrence-count rules, limit
	 * drops by one; when there is none, startTime is cleared and false is returned.
	 */
	public boolean advanceToNextOccurrence() {
		boolean result = false;
		Calendar nextOccurrence = nextOccurrence();
		if (nextOccurrence != null) {
			setStartTime(nextOccurrence);
			result = true;
			if (endType == RecurrenceEndType.OCCURENCES) {
				limit--;
			}
		} else {
			startTime.clear();
		}
		return result;
	}

	public void clearTags() {
		tags.clear();
	}

	public void removeTag(final String tag) {
		tags.remove(tag);
	}

	public void removeTags(final Collection<String> values) {
		for (String value : values) {
			removeTag(value);
		}
	}

	public void removeNote(final AbstractLabeled note) {
		synchronized (notes) {
			notes.remove(note);
		}
	}

	public void reloadLabel() {
		// Resets the superclass state first so that loadLabel sees the task's current new or
		// stored state.
		reset();
		loadLabel();
	}

	public void setAllowedRetries(final int allowedRetries) {
		this.allowedRetries = allowedRetries;
	}

	public void setRetryDelay(long retryDelay) {
		this.retryDelay = retryDelay;
	}

	public void setText(String text) {
		// Empty input is stored as null so getDisplayText falls back to the label.
		this.text = TextUtils.isEmpty(text) ? null : text;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public void setSticky(final boolean sticky) {
		this.sticky = sticky;
	}

	public void setInterval(final int interval) {
		this.interval = interval;
	}

	public void setEndType(final RecurrenceEndType endType) {
		this.endType = endType;
	}

	public void setLimit(final long limit) {
		this.limit = limit;
	}

	public void setFrequency(final CalendarUnit frequency) {
		this.frequency = frequency;
	}

	public void setDayMask(final int dayMask) {
		this.dayMask = dayMask;
	}

	public void setDayOfMonth(final int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public void setCompletedAt(final long completedAt) {
		this.completedAt = completedAt;
	}

	public void setRetryCount(final int retryCount) {
		this.retryCount = retryCount;
	}

	public void setWrapMode(final TextSplitUnit wrapMode) {
		this.wrapMode = wrapMode;
	}

	public void setLineWidth(final int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setStartTime(final Calendar startTime) {
		// Only the millisecond value is copied; the task keeps its own Calendar instance.
		setStartTimeMillis(startTime.getTimeInMillis());
	}

	public void setStartTimeMillis(final long startTime) {
		this.startTime.setTimeInMillis(startTime);
	}

	public void setStatus(final SubscriptionStatus status) {
		this.status = status;
	}

	public void toggleTag(String tag) {
		if (hasTag(tag)) {
			removeTag(tag);
		} else {
			addTag(tag);
		}
	}

	public String joinNotes() {
		StringBuilder result = new StringBuilder();
		ArrayList<AbstractLabeled> copy;
		// Copies the list under its lock and iterates the copy, so notes can be added or removed
		// while the text is being built.
		synchronized (notes) {
			copy = new ArrayList<AbstractLabeled>(notes);
		}
		for (AbstractLabeled note : copy) {
			// Only notes that are not ready are included, one per line; the result is null rather
			// than empty when none qualify.
			if (!note.isReady()) {
				if (result.length() > 0) {
					result.append("\n");
				}
				result.append(note.getText());
			}
		}
		return result.length() > 0 ? result.toString() : null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(text);
		dest.writeLong(this.startTime.getTimeInMillis());
		dest.writeInt(status.code);
		// A synchronized set locks on the view itself, so holding it blocks concurrent tag changes
		// while the backing set is serialized.
		synchronized (tags) {
			dest.writeSerializable(tagSet);
		}
		// Enums travel as their code or label and come back through fromCode or fromName in the
		// Parcel constructor.
		dest.writeString(frequency.label);
		dest.writeInt(interval);
		dest.writeInt(dayMask);
		dest.writeInt(dayOfMonth);
		dest.writeString(endType.label);
		dest.writeLong(limit);
		dest.writeString(wrapMode.label);
		dest.writeInt(lineWidth);
		dest.writeInt(sticky ? 1 : 0);
		dest.writeInt(active ? 1 : 0);
		dest.writeInt(allowedRetries);
		dest.writeLong(retryDelay);
		dest.writeLong(completedAt);
		dest.writeInt(retryCount);
	}

	private String text;
	private String label;
	/**
	 * Final and mutated in place, so startCalendarHolder, which wraps this same instance, always
	 * reflects the current start time.
	 */
	private final Calendar startTime;
	private RecurrenceEndType endType;
	private int interval;
	/**
	 * Meaning depends on endType: occurrences left for OCCURENCES, an epoch-millisecond bound for
	 * DATE.
	 */
	private long limit;
	private CalendarUnit frequency;
	/**
	 * Weekday bit mask for weekly rules, MonthlyPatternType code for monthly ones.
	 */
	private int dayMask;
	private int dayOfMonth;
	private int lineWidth;
	private TextSplitUnit wrapMode;
	private boolean sticky;
	private boolean active;
	private long completedAt;
	private int retryCount;
	private SubscriptionStatus status;
	private final HashSet<String> tagSet;
	private final Set<String> tags;
	private final ArrayList<AbstractLabeled> notes;
	private int allowedRetries;
	private long retryDelay;
	private final ReadOnlyCalendar startCalendarHolder;
}
