/*
 * Application object that registers activity classes at startup, lazily resolves two XML file
 * locations, and keeps a LocationTracker. It also refreshes home screen widgets either immediately
 * or at a given time.
 */
package goodluck;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;

import com.brivobex.msgflow.appwidgets.WidgetMain;

import java.io.File;

public class FlowApplication extends BaseApplication {
    private File dataFile = null;
    private File importFile = null;

    private LocationTracker locationTracker;

    /**
     * The cast is valid only when this class is the running application.
     */
    public static final FlowApplication getFlowApplication() {
        return (FlowApplication) BaseApplication.getInstance();
    }

    public FlowApplication() {
        super(true);
    }

    public int[] getWidgetIds() {
        return AppWidgetManager.getInstance(this).getAppWidgetIds(
                new ComponentName(this, WidgetMain.class));
    }

    /**
     * The File is resolved on the first call and reused after that.
     */
    public File getDataFile() {
        if (this.dataFile == null) {
            this.dataFile = getFile("msgflow-data.xml");
        }

        return this.dataFile;
    }

    public File getImportFile() {
        if (this.importFile == null) {
            this.importFile = getFile("initial-import.xml");
        }

        return this.importFile;
    }

    public LocationTracker getLocationTracker() {
        return this.locationTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first so that ActivityClasses is filled before any screen looks up a class.
        ActivityRegistry.loadActivityClasses();

        if (PreKitKatFlags.preKitKat) {
            SmsColumns.loadColumnNames();
        }

        this.locationTracker = new LocationTracker();
    }

    public void scheduleWidgetUpdate(final long time) {
        final Intent intentToFire = new Intent(this, WidgetMain.class);
        intentToFire.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intentToFire.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
                getWidgetIds());

        // A time already past, or equal to now, is broadcast immediately; a future time goes
        // through an RTC alarm.
        if (time <= System.currentTimeMillis()) {
            sendBroadcast(intentToFire);
        }
        else {
            final AlarmManager alarmManager = SystemServices.getAlarmManager();
            // Request code 0 with this same intent gives the same PendingIntent each time, and
            // FLAG_UPDATE_CURRENT replaces its extras with the current widget ids.
            final PendingIntent operation = PendingIntent.getBroadcast(
                    this, 0, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmHelper.setRtcAlarm(alarmManager, time, operation);
        }
    }

}
