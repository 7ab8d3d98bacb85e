package goodluck;

public interface DatePickerListener {
	/**
	 * month is zero-based (0 is January).
	 */
	public void onDateSelected(DateTimeDialog originator, int year, int month, int day);
}
