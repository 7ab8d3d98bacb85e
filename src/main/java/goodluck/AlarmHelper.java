/*
 * Schedules pending intents on the alarm manager, either as a wake-up alarm that is exact where
 * the platform allows it or as a plain wall-clock alarm that does not wake the device.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;

public class AlarmHelper {
    @SuppressLint("NewApi")
    public final static void setAlarm(AlarmManager alarmManager, long triggerAtTime, PendingIntent operation) {
        // From KitKat on, set() may be deferred and batched, so setExact is needed to keep the
        // wake-up on time; before that, set() already fires at the given time.
        if (SdkVersions.hasKitKat)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, operation);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, operation);
    }

    public final static void setRtcAlarm(AlarmManager alarmManager, long triggerAtTime, PendingIntent operation) {
        alarmManager.set(AlarmManager.RTC, triggerAtTime, operation);
    }
}
