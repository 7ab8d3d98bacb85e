/*
 * Answers connectivity questions for the app. The active-network checks all go through one helper,
 * which turns a missing-permission SecurityException into a logged warning and a null result that
 * each caller treats as no. The cellular check instead queries the telephony service directly.
 */
package goodluck;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils
{
	/**
	 * Returns the active network info, or null if there is none or access to
	 * it is denied.
	 */
	private static final NetworkInfo getActiveNetworkInfoSafely()
	{
		NetworkInfo ni;

		try
		{
			final ConnectivityManager cm = SystemServices
					.getConnectivityManager();
			ni = cm.getActiveNetworkInfo();
		}
		catch (final SecurityException e)
		{
			AppLog.logWarningStackTrace(e);
			ni = null;
		}

		return ni;
	}
	/**
	 * Only the mobile subtypes in the switch give true; other types such as Wi-Fi, and having no
	 * active network, give false.
	 */
	public static boolean isMobileNetwork()
	{
		final NetworkInfo ni = getActiveNetworkInfoSafely();

		if (ni != null)
		{
			switch (ni.getType())
			{
				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					return true;
			}
		}

		return false;
	}

	public static final boolean isNetworkConnected()
	{
		final NetworkInfo ni = getActiveNetworkInfoSafely();
		return (ni != null && ni.isConnected());
	}

	public static final boolean hasCellularNetworkType()
	{
		// This asks the telephony service whether it knows a radio network type, whichever network
		// is currently active.
		return SystemServices.getTelephonyManager().getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN;
	}
	
	public static final boolean isRoaming()
    {
        final NetworkInfo ni = getActiveNetworkInfoSafely();
        return ni != null && ni.isRoaming();
    }
}
