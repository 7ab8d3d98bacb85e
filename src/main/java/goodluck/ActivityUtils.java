/*
 * Static helpers for app-wide tasks: checking external storage, locking and restoring an
 * activity's screen orientation, testing for the main thread, restarting or exiting the process,
 * and applying the preferred locale. Orientation locks are kept per activity in one shared weak
 * map, so a lock has to come before the matching unlock. A scheduled restart sets an alarm that
 * relaunches the app, and then ends the process one second before that alarm fires.
 */
package goodluck;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.Toast;

import com.brivobex.jmsc.ui.fragments.JMSFragment;

import java.util.Locale;
import java.util.WeakHashMap;

public class ActivityUtils {
	/**
	 * Maps each locked activity to the orientation it requested before it was locked. A present
	 * entry means the activity is locked. Weak keys let an entry disappear once its activity is
	 * garbage collected.
	 */
	private static final WeakHashMap<Activity, Integer> savedOrientations = new WeakHashMap<>();

	/**
	 * Needs both the permission granted and the storage mounted.
	 */
	public static final boolean isExternalStorageWritable() {
		// If either check fails, the method returns false. checkCallingOrSelfPermission checks the
		// app's own process as well as any IPC caller.
		if ((BaseApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
				|| (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
			return false;
		}
		return true;
	}

	public static final void initialize(Context context) {
	}

	/**
	 * With unlock false, saves the current requested orientation and pins the one that matches the
	 * display rotation. A second lock while one is held does nothing. With unlock true, restores
	 * the saved value and removes the entry. Returns true only when an unlock restored something.
	 */
	public static final boolean toggleOrientationLock(Activity activity, boolean unlock) {
		Integer savedOrientation = savedOrientations.get(activity);
		if (unlock) {
			if (savedOrientation != null) {
				savedOrientations.remove(activity);
				activity.setRequestedOrientation(savedOrientation.intValue());
				return true;
			}
		} else if (savedOrientation == null) {
			// The old value is stored before it is overwritten, so a later unlock can restore
			// something like SCREEN_ORIENTATION_UNSPECIFIED instead of the forced value.
			savedOrientations.put(activity, Integer.valueOf(activity.getRequestedOrientation()));
			// lock to the orientation matching the current display rotation
			switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
				// ROTATION_0 and any unlisted rotation value land here and pin portrait.
				default:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Surface.ROTATION_90:
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case Surface.ROTATION_180:
					activity.setRequestedOrientation(InlinedApiFlags.reversePortraitCompat);
					break;
				case Surface.ROTATION_270:
					activity.setRequestedOrientation(InlinedApiFlags.reverseLandscapeCompat);
			}
		}
		return false;
	}

	public static final boolean isMainThread() {
		// Compares thread ids, so the result is true only on the thread that owns the main Looper.
		return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
	}

	public static final void exitAppDelayed(Activity activity) {
		JMSFragment.prepareExit();
		// new Handler() binds to the calling thread's Looper, so the caller must be on a thread
		// that has one. The process then ends one second later through ExitRunnable.
		new Handler().postDelayed(new ExitRunnable(), 1000L);
	}

	public static final void scheduleRestart(Activity activity, boolean showToast) {
		if (showToast) {
			Toast.makeText(activity, ResourceStrings.restartMessage, Toast.LENGTH_LONG).show();
		}
		Intent launchIntent = AppSupport.getPackageManager()
				.getLaunchIntentForPackage(AppSupport.getPackageName2());
		// With FLAG_UPDATE_CURRENT and request code 0, an existing matching PendingIntent is
		// updated.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
				launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The relaunch fires two seconds from now, while the exit below runs after one second, so
		// the alarm goes off after the current process has ended.
		AlarmHelper.setAlarm(SystemServices.getAlarmManager(),
				System.currentTimeMillis() + 2000L, pendingIntent);
		exitAppDelayed(activity);
	}

	/**
	 * Starts the launcher activity inside the current process without killing it. CLEAR_TOP
	 * removes the activities above it in the task, and NO_ANIMATION suppresses the launch
	 * animation.
	 */
	public static final void restartApp(Context context, boolean showToast) {
		if (showToast) {
			Toast.makeText(context, ResourceStrings.restartMessage, Toast.LENGTH_LONG).show();
		}
		Intent launchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(launchIntent);
		// overridePendingTransition exists only on Activity, so callers passing a plain Context
		// skip it.
		if ((context instanceof Activity)) {
			((Activity) context).overridePendingTransition(0, 0);
		}
	}

	/**
	 * Returns true only when the stored preference differs from the resources' current locale. In
	 * that case it first updates the configuration, the JVM default locale and the app resources.
	 * A false result leaves everything unchanged.
	 */
	public static final boolean updateLocale() {
		Locale preferencesLocale = Preferences.getLocale();
		Configuration configuration = BaseApplication.getInstance().getResources()
				.getConfiguration();
		if (!configuration.locale.equals(preferencesLocale)) {
			configuration.locale = preferencesLocale;
			Locale.setDefault(preferencesLocale);
			BaseApplication.getInstance().getResources().updateConfiguration(configuration, null);
			return true;
		}
		return false;
	}
}
