/*
 * Time picker dialog that, when SdkVersions reports below Lollipop but at least Ice Cream
 * Sandwich, nulls the platform's stored time callback by reflection before the normal stop
 * handling runs.
 */
package goodluck;

import android.app.TimePickerDialog;
import android.content.Context;

import java.lang.reflect.Field;

final class CallbackClearingTimePickerDialog extends TimePickerDialog {
  public CallbackClearingTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay,
      int minute, boolean is24HourView) {
    super(context, callBack, hourOfDay, minute, is24HourView);
  }

  @Override
  protected void onStop() {
    if (!SdkVersions.hasLollipop && SdkVersions.hasIceCreamSandwich) {
      try {
        // Unlike the date dialog's mCallBack, this platform field is spelled with a lowercase b;
        // failures are only logged and stopping continues.
        Field member = TimePickerDialog.class.getDeclaredField("mCallback");
        member.setAccessible(true);
        member.set(this, null);
      } catch (Throwable t) {
        AppLog.logErrorWithTrace("Unable to find the callback member", t);
      }
    }

    super.onStop();
  }
}
