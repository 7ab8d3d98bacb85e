/*
 * Keeps one static handle per Android system service, fetched from the application instance. Each
 * getter fetches its service on the first call and then returns the same object; there is no
 * locking around the fields. getLegacyClipboard is the only getter that fetches on every call.
 */
package goodluck;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SystemServices
{
	private static AlarmManager alarmManager;
	private static ClipboardManager clipboardManager;
	private static ConnectivityManager connectivityManager;
	private static InputMethodManager inputMethodManager;
	private static LocationManager locationManager;
	private static NotificationManagerCompat notificationManager;
	private static PowerManager powerManager;
	private static TelephonyManager telephonyManager;
	private static WindowManager windowManager;

	public static AlarmManager getAlarmManager()
	{
		// If getSystemService returns null, the field stays null and the lookup is repeated on the
		// next call; every getter here behaves the same way.
		if (alarmManager == null)
		{
			alarmManager = (AlarmManager) BaseApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
		}
		return alarmManager;
	}

	public static ClipboardManager getClipboardManager()
	{
		if (clipboardManager == null)
		{
			clipboardManager = (ClipboardManager) BaseApplication.getInstance().getSystemService
					(Context.CLIPBOARD_SERVICE);
		}
		return clipboardManager;
	}

	public static android.text.ClipboardManager getLegacyClipboard()
	{
		// Fetches the clipboard service each time and casts it to the older android.text type,
		// which the content ClipboardManager extends.
		return (android.text.ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public static ConnectivityManager getConnectivityManager()
	{
		if (connectivityManager == null)
		{
			connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context
																.CONNECTIVITY_SERVICE);
		}
		return connectivityManager;
	}

	public static InputMethodManager getInputMethodManager()
	{
		if (inputMethodManager == null)
		{
			inputMethodManager = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return inputMethodManager;
	}

	public static LocationManager getLocationManager()
	{
		if (locationManager == null)
		{
			// LocationTracker calls this from its instance initializer, so the application
			// instance must exist before a tracker is built.
			locationManager = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
		}
		return locationManager;
	}

	public static NotificationManagerCompat getNotificationManager()
	{
		if (notificationManager == null)
		{
			// NotificationManagerCompat.from wraps the context itself rather than calling
			// getSystemService.
			notificationManager = NotificationManagerCompat.from(BaseApplication.getInstance());
		}
		return notificationManager;
	}

	public static PowerManager getPowerManager()
	{
		if (powerManager == null)
		{
			powerManager = (PowerManager) BaseApplication.getInstance().getSystemService(Context.POWER_SERVICE);
		}
		return powerManager;
	}

	public static TelephonyManager getTelephonyManager()
	{
		if (telephonyManager == null)
		{
			telephonyManager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		}
		return telephonyManager;
	}

	public static WindowManager getWindowManager()
	{
		if (windowManager == null)
		{
			windowManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}
}
