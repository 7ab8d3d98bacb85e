/*
 * Owner callback receiving the year, month and day chosen in a date picker fragment.
 */
package goodluck;

public interface DatePickerListener {
	public void onDateSelected(DatePickerFragment originator, int year, int month, int day);
}
