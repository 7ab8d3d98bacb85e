/*
 * Plurals ids for time units from seconds up to years, read from R.
 */
package goodluck;

/**
 * Plurals resource ids taken from the generated R class.
 */
public final class PluralsRes {
	public static final int seconds = R.plurals.seconds;
	public static final int minutes = R.plurals.minutes;
	public static final int hours = R.plurals.hours;
	public static final int days = R.plurals.days;
	public static final int weeks = R.plurals.weeks;
	public static final int months = R.plurals.months;
	public static final int years = R.plurals.years;
}
