/*
 * Wraps a Calendar so that it can be read but not changed: each overridden query method forwards
 * to the delegate, while add, roll, set and the setters throw WorkaroundException. locked becomes
 * true only at the end of the constructor, so any overridden setter reached from the Calendar
 * superclass constructor would still pass. computeFields and computeTime, which are protected on
 * Calendar, reach the delegate by reflection through callDelegate. The wrapper's own inherited
 * Calendar fields are never filled; all answers come from the delegate.
 */
package goodluck;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ReadOnlyCalendar extends Calendar {

	private boolean locked = false;
	/**
	 * The wrapper holds a reference, not a copy, so changes made directly to the delegate show
	 * through every read.
	 */
	private final Calendar delegate;
	
	public ReadOnlyCalendar(Calendar delegate) {
		
		this.delegate = delegate;
		locked = true;
	}

	@Override
	public void add(int field, int value) {
		throwIfLocked();
	}

	@Override
	public boolean after(Object capturedCal) {
		
		return delegate.after(capturedCal);
	}

	@Override
	public boolean before(Object capturedCal) {
		
		return delegate.before(capturedCal);
	}

	/**
	 * The clone is of the delegate: a plain, modifiable Calendar rather than a ReadOnlyCalendar.
	 */
	@Override
	public Object clone() {
		
		return delegate.clone();
	}

	@Override
	public int compareTo(Calendar another) {
		
		return delegate.compareTo(another);
	}
	
	@Override
	protected void computeFields() {
		callDelegate("computeFields");
	}
	
	@Override
	protected void computeTime() {
		callDelegate("computeTime");
	}

	/**
	 * Like hashCode, this answers for the delegate, comparing it with obj.
	 */
	@Override
	public boolean equals(Object obj) {
		
		return delegate.equals(obj);
	}

	@Override
	public int get(int field) {
		
		return delegate.get(field);
	}
	
	@Override
	public int getActualMaximum(int field) {
		
		return delegate.getActualMaximum(field);
	}

	@Override
	public int getActualMinimum(int field) {
		
		return delegate.getActualMinimum(field);
	}

	@Override
	public String getDisplayName(int field, int style, Locale locale) {
		
		return delegate.getDisplayName(field, style, locale);
	}

	@Override
	public Map<String, Integer> getDisplayNames(int field, int style, Locale locale) {
		
		return delegate.getDisplayNames(field, style, locale);
	}

	@Override
	public int getFirstDayOfWeek() {
		
		return delegate.getFirstDayOfWeek();
	}

	@Override
	public int getGreatestMinimum(int field) {
		
		return delegate.getGreatestMinimum(field);
	}

	@Override
	public int getLeastMaximum(int field) {
		
		return delegate.getLeastMaximum(field);
	}

	@Override
	public int getMaximum(int field) {
		
		return delegate.getMaximum(field);
	}

	@Override
	public int getMinimalDaysInFirstWeek() {
		
		return delegate.getMinimalDaysInFirstWeek();
	}

	@Override
	public int getMinimum(int field) {
		
		return delegate.getMinimum(field);
	}

	@Override
	public long getTimeInMillis() {
		
		return delegate.getTimeInMillis();
	}

	@Override
	public TimeZone getTimeZone() {
		
		return delegate.getTimeZone();
	}

	@Override
	public int hashCode() {
		
		return delegate.hashCode();
	}
	
	/**
	 * Looks the protected method up by name on Calendar and calls the delegate's own version; any
	 * failure is logged and swallowed, so callers see no exception.
	 */
	private void callDelegate(String methodName) {
		
		try {

			// The method is declared on Calendar.class, and invoke dispatches to the delegate's
			// own subclass implementation.
			Method method = Calendar.class.getDeclaredMethod(methodName);
			method.setAccessible(true);
			method.invoke(delegate);

		} catch (Throwable e) {
			AppLog.logErrorStackTrace(e);
		}
	}
	
	@Override
	public boolean isLenient() {
		
		return delegate.isLenient();
	}

	@Override
	public void roll(int field, boolean increment) {
		throwIfLocked();
	}

	@Override
	public void roll(int field, int value) {
		throwIfLocked();
	}

	@Override
	public void set(int field, int value) {
		throwIfLocked();
	}

	@Override
	public void setFirstDayOfWeek(int value) {
		throwIfLocked();
	}

	@Override
	public void setLenient(boolean lenient) {
		throwIfLocked();
	}

	@Override
	public void setMinimalDaysInFirstWeek(int value) {
		throwIfLocked();
	}

	@Override
	public void setTimeInMillis(long milliseconds) {
		throwIfLocked();
	}

	@Override
	public void setTimeZone(TimeZone value) {
		throwIfLocked();
	}
	
	/**
	 * Each mutator calls this in place of doing work, so once the constructor finishes every
	 * change attempt throws.
	 */
	private void throwIfLocked() {
		
		if (locked) {
			throw new WorkaroundException("Unmodifiable!");
		}
	}

	@Override
	public String toString() {
		
		return delegate.toString();
	}	
	
	public void noOp() { };
}
