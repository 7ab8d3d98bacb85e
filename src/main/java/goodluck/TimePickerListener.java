/*
 * Owner callback receiving the hour and minute chosen in a time picker fragment.
 */
package goodluck;

public interface TimePickerListener {
  public void onTimeSelected(TimePickerFragment originator, int hour, int minute);
}
