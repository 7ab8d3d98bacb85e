/*
 * Finds which declared activities implement each known screen type and records them in
 * ActivityClasses, then launches the preferences screen from that record. loadActivityClasses must
 * run first, as FlowApplication.onCreate does, or prefActivity is still null when openPreferences
 * uses it.
 */
package goodluck;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivobex.msgflow.activities.DualSimTestsActivity;
import com.brivobex.msgflow.activities.MainActivity;
import com.brivobex.msgflow.activities.NewTaskActivity;
import com.brivobex.msgflow.activities.PrefActivity;
import com.brivobex.msgflow.activities.ScheduledTaskListActivity;
import com.brivobex.msgflow.activities.SentTaskListActivity;

public class ActivityRegistry {

    /**
     * Reads the package's declared activities, loads each one by name and files it under the first
     * base type in the if/else chain that it extends. A later match for the same type overwrites
     * an earlier one.
     */
    public static void loadActivityClasses() {
        try {
            final PackageInfo pkg = AppSupport.getPackageManager()
                    .getPackageInfo(AppSupport.getPackageName2(),
                            PackageManager.GET_ACTIVITIES);

            for (final ActivityInfo activityInfo : pkg.activities) {
                // The per-entry try keeps one class that fails to load from stopping the rest; the
                // failure is only logged.
                try {
                    final Class<?> activityClass = Class
                            .forName(activityInfo.name);
                    // Order matters here: a class that extends two of these bases is recorded only
                    // under the first one that matches.
                    if (DualSimTestsActivity.class.isAssignableFrom(activityClass)) {
                        ActivityClasses.dualSimTestsActivity = activityClass
                                .asSubclass(DualSimTestsActivity.class);
                    }
                    else if (MainActivity.class.isAssignableFrom(activityClass)) {
                        ActivityClasses.mainActivity = activityClass
                                .asSubclass(MainActivity.class);
                    }
                    else if (NewTaskActivity.class
                            .isAssignableFrom(activityClass)) {
                        ActivityClasses.newTaskActivity = activityClass
                                .asSubclass(NewTaskActivity.class);
                    }
                    else if (PrefActivity.class.isAssignableFrom(activityClass)) {
                        ActivityClasses.prefActivity = activityClass
                                .asSubclass(PrefActivity.class);
                    }
                    else if (ScheduledTaskListActivity.class
                            .isAssignableFrom(activityClass)) {
                        ActivityClasses.scheduledTaskListActivity = activityClass
                                .asSubclass(ScheduledTaskListActivity.class);
                    }
                    else if (SentTaskListActivity.class
                            .isAssignableFrom(activityClass)) {
                        ActivityClasses.sentTaskListActivity = activityClass
                                .asSubclass(SentTaskListActivity.class);
                    }
                }
                catch (final Throwable t) {
                    AppLog.logErrorStackTrace(t);
                }
            }
        }
        catch (final Throwable t) {
            AppLog.logErrorStackTrace(t);
        }
    }

    /**
     * With a null context it falls back to the application instance and builds the intent through
     * AppSupport.createIntent; otherwise it uses a plain explicit Intent from the caller.
     */
    public static void openPreferences(final Context context) {
        final Context launchContext;
        final Intent setupIntent;

        if (context == null) {
            launchContext = FlowApplication.getInstance();
            setupIntent = AppSupport
                    .createIntent(ActivityClasses.prefActivity);
        }
        else {
            launchContext = context;
            setupIntent = new Intent(context, ActivityClasses.prefActivity);
        }

        // Relies on ActivityClasses.prefActivity having been set by loadActivityClasses.
        launchContext.startActivity(setupIntent);
    }

}
