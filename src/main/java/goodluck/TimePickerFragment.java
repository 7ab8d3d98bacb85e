/*
 * Shows the platform time picker and hands the chosen hour and minute to the owning fragment or
 * activity. A caller can preset the time with setTime before the dialog is created; otherwise the
 * current time from CalendarFactory is used.
 */
package goodluck;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time picker whose result goes to an owner implementing TimePickerListener. hour < 0 means no
 * time was set.
 */
public class TimePickerFragment extends OwnedDialogFragment implements TimePickerDialog.OnTimeSetListener {
  private int minute;
  private int hour = -1;
  
  private TimePickerListener getListener() {
    // An owner that does not implement the listener gives null, and the chosen time is then
    // dropped.
    return (getOwner() instanceof TimePickerListener ? (TimePickerListener) getOwner() : null);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      // The current time is used only on first creation with no preset time.
      if (hour < 0) {
        setTime(CalendarFactory.getDefaultCalendar());
      }
    }

    // The 12- or 24-hour layout follows the device setting, while the hour passed in is always 0
    // to 23.
    return new CallbackClearingTimePickerDialog(getActivity(), this, hour, minute,
        DateFormat.is24HourFormat(getActivity()));
  }

  @Override
  public void onTimeSet(TimePicker view, int hour, int minute) {
    TimePickerListener listener = getListener();

    if (listener != null) {
      listener.onTimeSelected(this, hour, minute);
    }
  }

  public void setTime(Calendar date) {
    // HOUR_OF_DAY gives 0 to 23, as the picker expects.
    setTime(date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
  }

  public void setTime(int hour, int minute) {
    this.hour = hour;
    this.minute = minute;
  }
}
