/*
 * Date picker dialog that, when SdkVersions reports below Lollipop but at least Ice Cream
 * Sandwich, nulls the platform's stored date callback by reflection before the normal stop
 * handling runs.
 */
package goodluck;

import android.app.DatePickerDialog;
import android.content.Context;

import java.lang.reflect.Field;

final class CallbackClearingDatePickerDialog extends DatePickerDialog {
  public CallbackClearingDatePickerDialog(Context context, OnDateSetListener callBack, int year,
      int monthOfYear, int dayOfMonth) {
    super(context, callBack, year, monthOfYear, dayOfMonth);
  }

  @Override
  protected void onStop() {
    if (!SdkVersions.hasLollipop && SdkVersions.hasIceCreamSandwich) {
      try {
        // The name must match the private platform field exactly, capital B included; any failure
        // is only logged and stopping continues.
        Field member = DatePickerDialog.class.getDeclaredField("mCallBack");
        member.setAccessible(true);
        member.set(this, null);
      } catch (Throwable t) {
        AppLog.logErrorWithTrace("Unable to find the callback member", t);
      }
    }

    super.onStop();
  }
}
