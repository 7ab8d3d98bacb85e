/*
 * Callback that receives the view, the chosen calendar and an int value after a pick.
 */
package goodluck;

import com.brivobex.jmsc.ui.views.DateTimeView;

import java.util.Calendar;

public abstract interface DateTimeSelectedListener {
	public abstract void onDateTimeSelected(DateTimeView view, Calendar calendar, int value);
}
