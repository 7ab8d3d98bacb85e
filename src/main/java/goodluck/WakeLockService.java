/*
 * Base class for started services that hold a partial wake lock for their whole lifetime and run
 * doWork once, on a background task started from onCreate. The static helpers either start a
 * service intent at once or, when it is due more than one second ahead, set an exact wake-up alarm
 * for it; they can also stop the service together with its pending alarm.
 */
package goodluck;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.format.DateUtils;

public abstract class WakeLockService extends Service {
    private final static PendingIntent createPendingIntent(Intent intent) {
        // Built the same way each time (same context, request code 0 and intent), so stopAndCancel
        // can cancel the alarm that startOrSchedule set.
        return PendingIntent.getService(FlowApplication.getInstance(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    public final static boolean isDelayOverSecond(long timeDifference) {
        return timeDifference > DateUtils.SECOND_IN_MILLIS;
    }

    public final static boolean isDueLater(long dueTime) {
        // dueTime is absolute wall-clock milliseconds; e.g. a time 1500 ms from now counts as
        // later, while 800 ms from now or any past time starts at once.
        return isDelayOverSecond(dueTime - System.currentTimeMillis());
    }

    protected final static void startOrSchedule(Intent intent, long dueInMillis) {
        if (isDueLater(dueInMillis)) {
            AppLog.logInfo("Setting alarm for " + CrashReporter.describeComponent(intent.getComponent()) + " at "
                    + TimeFormatter.formatTimestamp(dueInMillis));
            AlarmHelper.setAlarm(SystemServices.getAlarmManager(), dueInMillis, createPendingIntent(intent));
        } else {
            AppLog.logInfo("Start " + CrashReporter.describeComponent(intent.getComponent()));
            FlowApplication.getInstance().startService(intent);
        }
    }

    protected final static void stopAndCancel(Intent intent) {
        AppLog.logInfo("Stop " + CrashReporter.describeComponent(intent.getComponent()));
        FlowApplication.getInstance().stopService(intent);
        SystemServices.getAlarmManager().cancel(createPendingIntent(intent));
    }

    protected abstract void doWork();

    /**
     * One worker per service instance; an AsyncTask can be executed only once, so doWork runs once
     * per service creation.
     */
    private final ServiceWorkerTask worker = new ServiceWorkerTask(this);
    private PowerManager.WakeLock wakeLock;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        wakeLock = SystemServices.getPowerManager().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getCanonicalName() + "_" + System.currentTimeMillis());
        // Acquired before the worker starts and released in onDestroy, so the CPU stays awake
        // while doWork runs.
        wakeLock.acquire();
        AppLog.logInfo(getClass().getSimpleName() + " created!");
        super.onCreate();
        // The worker is started only after the wake lock is held and super.onCreate has run.
        AsyncTaskCompat.executeAsyncTask(worker, new Void[0]);
    }

    public void reset() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logInfo(getClass().getSimpleName() + " destroyed!");
        wakeLock.release();
        wakeLock = null;
    }
}
