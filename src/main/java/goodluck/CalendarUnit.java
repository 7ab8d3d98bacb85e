/*
 * Maps each calendar unit to a label resource and a java.util.Calendar field, with lookup by
 * constant name and by position in a selectable subset. The static block fills the name map from
 * every constant but the index map only from units, so indexByUnit has six entries and returns
 * null for SECOND and NONE.
 */
package goodluck;

import java.util.Calendar;
import java.util.HashMap;

public enum CalendarUnit {
	DAY(StringIds.day, Calendar.DATE), HOUR(StringIds.hour,
			Calendar.HOUR_OF_DAY), MINUTE(StringIds.minute, Calendar.MINUTE), MONTH(
			StringIds.month, Calendar.MONTH), NONE(0, 0), SECOND(
			StringIds.second, Calendar.SECOND), WEEK(StringIds.week,
			Calendar.WEEK_OF_YEAR), YEAR(StringIds.year, Calendar.YEAR);
	public static CalendarUnit[] units = { YEAR, MONTH, WEEK, DAY, HOUR,
			MINUTE };
	public static CalendarUnit defaultUnit = NONE;
	public static final HashMap<CalendarUnit, Integer> indexByUnit = new HashMap<>();
	private static final HashMap<String, CalendarUnit> unitsByName = new HashMap<>();
	static {
		for (CalendarUnit unit : CalendarUnit.values()) {
			unitsByName.put(unit.name(), unit);
		}
		// position of each selectable unit within units
		for (int i = 0; i < units.length; i++) {
			indexByUnit.put(units[i], i);
		}
	}

	public final static CalendarUnit fromName(String name) {
		CalendarUnit unit = unitsByName.get(name);
		// Unknown or null names fall back to defaultUnit, which is NONE unless reassigned; the
		// lookup matches constant names exactly, so fromName("day") returns that default, not DAY.
		return unit != null ? unit : defaultUnit;
	}

	public final String label;
	public final int labelResId;
	public final int calendarField;

	private CalendarUnit(int labelResId, int calendarField) {
		label = name();
		this.labelResId = labelResId;
		this.calendarField = calendarField;
	}
}
