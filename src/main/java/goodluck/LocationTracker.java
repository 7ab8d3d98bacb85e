/*
 * Keeps the best location reported by a set of providers and tells callbacks whenever it changes.
 * When the first id is registered through ActiveIdTracker, periodic updates start on the tracked
 * providers, plus one single update on each other enabled provider. When the last id is
 * unregistered, both listeners are removed. Every fix, from a listener or from the last-known
 * scan, goes through updateLocation, which keeps it only if isBetterLocation agrees and then drops
 * the cached address. startSingleShot and stopSingleShot use id -1, so a single fix ends updates
 * when no other id is registered.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashSet;
import java.util.List;

public class LocationTracker extends ActiveIdTracker
{
	private final LocationListener listener;
	private final HashSet<LocationCallback> callbacks;
	/**
	 * Package-visible so the listeners can remove themselves and read last known fixes.
	 */
	final LocationManager locationManager;
	private final int minTime;
	private final int minDistance;
	final boolean debug;
	private final Geocoder geocoder;
	/**
	 * Written only in updateLocation; listeners compare it by reference to see whether their fix
	 * was kept.
	 */
	Location lastLocation;
	private final List<String> providers;
	/**
	 * Geocoder result for lastLocation, reset to null whenever lastLocation changes.
	 */
	private Address lastAddress;
	/**
	 * The listener from the latest requestSingleUpdates call, kept so that onAllInactive can
	 * remove it.
	 */
	private LocationListener singleFix;

	{
		// Instance initializers run before the constructor body, which needs locationManager when
		// no provider list is given.
		listener = new TrackerListener(this);
		callbacks = new HashSet<>();
		locationManager = SystemServices.getLocationManager();
	}
	/**
	 * Set by startSingleShot; TrackerListener reads it after each fix to decide whether to stop.
	 */
	boolean singleShot = false;

	public LocationTracker()
	{
		// Defaults: all providers, 10 metres and 15000 milliseconds between updates.
		this(null, 10, 15000, false);
	}

	/**
	 * Tracks the best location reported by the given providers, or by all providers if none are given.
	 */
	public LocationTracker(List<String> providers, int distance, int delay, boolean warn)
	{
		super();
		minDistance = distance;
		minTime = delay;
		debug = false;
		// null means every provider the LocationManager knows, whether enabled or not.
		this.providers = (providers == null) ? locationManager.getAllProviders() : providers;
		geocoder = new Geocoder(BaseApplication.getInstance());
		// The scan runs on another thread, so lastLocation may still be null right after
		// construction.
		if (Preferences.isSwitchOn())
		{
			new LocationInitThread(this).start();
		}
	}
	private boolean equalsNullable(String string, String other)
	{
		// String equality that accepts null: two nulls are equal.
		return (string == null) ? (other == null) : string.equals(other);
	}
	/**
	 * Stop single location fix request
	 */
	public void stopSingleShot()
	{
		singleShot = false;
		// Removes the -1 registration made by startSingleShot. Even if -1 was never registered,
		// onAllInactive still runs when the set is empty.
		unregister(-1);
	}

	/**
	 * Returns the best address that can be determined from the current location.
	 *
	 * @return The address or null if not available
	 */
	public synchronized Address getBestAddress()
	{
		// May involve a query
		if (debug && ActivityUtils.isMainThread())
		{
			AppLog.logWarning("Performance problem: getBestAddress is being executed in the main Thread!");
		}
		try
		{
			// The address is looked up once per location and kept until updateLocation replaces
			// lastLocation. Nothing is tried without a network connection.
			if (lastAddress == null && lastLocation != null && NetworkUtils.isNetworkConnected())
			{
				// Asks for at most one result. An empty list makes get(0) throw; that is swallowed
				// and leaves null.
				lastAddress = geocoder.getFromLocation(lastLocation.getLatitude(),
													   lastLocation.getLongitude(), 1
																						).get(0);
			}
		}
		catch (Throwable ignore)
		{
		}
		return lastAddress;
	}

	public Location getLastLocation()
	{
		return lastLocation;
	}

	final void loadLastKnownLocations()
	{
		// Disabled providers are skipped. Each enabled provider's cached fix goes through
		// updateLocation, so the best one wins and a null fix is rejected.
		for (String provider : providers)
		{
			if (locationManager.isProviderEnabled(provider))
			{
				try
				{
					// Without location permission this throws SecurityException, and that provider
					// is skipped.
					updateLocation(locationManager.getLastKnownLocation(provider));
				}
				catch (SecurityException ignore)
				{
				}
			}
		}
		if (debug)
		{
			List<String> allProviders = locationManager.getAllProviders();
			AppLog.logInfo(allProviders.size() + " providers available:");
			for (String provider : allProviders)
			{
				AppLog.logInfo(getClass().getSimpleName() + ": " + provider + ": " + (locationManager
						.isProviderEnabled(
								provider) ? "enabled" : "disabled"
																					 ));
			}
			AppLog.logSilently("Init location: " + TextUtils2.describeLocation(lastLocation));
		}
	}

	@Override
	protected void onAllInactive()
	{
		if (debug)
		{
			AppLog.logSilently("Stop location service from thread " + Thread.currentThread().getId());
		}
		// Shares the listener lock with onFirstActive, so removing listeners never interleaves
		// with requesting them.
		synchronized (listener)
		{
			locationManager.removeUpdates(listener);
			// Only the latest single-update listener is removed; SingleFixListener also removes
			// itself after its first fix.
			if (singleFix != null)
				locationManager.removeUpdates(singleFix);
		}
	}

	@Override
	protected void onFirstActive()
	{
		// With the switch off nothing is requested, although the id still counts as active.
		if (Preferences.isSwitchOn())
		{
			if (debug)
			{
				AppLog.logSilently("Start location service from thread " + Thread.currentThread().getId());
			}
			synchronized (listener)
			{
				for (String provider : providers)
				{
					try
					{
						// minTime is in milliseconds and minDistance in metres, as
						// requestLocationUpdates expects.
						locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
					}
					catch (SecurityException ignore)
					{
					}
				}
				// getProviders(true) lists only enabled providers. Those outside the tracked list
				// get one single update each, so one of them can supply a quick first fix.
				List<String> unlisted = locationManager.getProviders(true);
				unlisted.removeAll(providers);
				requestSingleUpdates(unlisted);
			}
		}
	}

	private synchronized boolean isBetterLocation(final Location location)
	{
		final int TWO_MINUTES = 1000 * 60 * 2;
		final int MIN_DELTA = 200;

		if (location != null)
		{
			if (lastLocation == null)
			{
				/* A new location is always better than no location */
				return true;
			}

			int deltaAcc;
			// Example: a fix 3 minutes newer gives a deltaTime of 180000, above 120000, and wins
			// whatever its accuracy; a fix 3 minutes older loses.
			long deltaTime = location.getTime() - lastLocation.getTime();

			if (deltaTime > TWO_MINUTES)
			{
				/* If it's been more than two minutes since the current location,
				 * use the new location
				 * because the user has likely moved
				 */
				return true;
			}
			if (deltaTime < -TWO_MINUTES)
			{
				/* If the new location is more than two minutes older,
				 * it must be worse
				 */
				return false;
			}
			// Accuracy is a radius in metres, so smaller is better. The cast truncates toward
			// zero, so being 0.5 m better counts as equal.
			deltaAcc = (int) (location.getAccuracy() - lastLocation.getAccuracy());
			if (deltaAcc < 0)
			{
				/* If the new location has better accuracy, it's definitely better */
				return true;
			}

			// Here deltaAcc is zero or more, so the inner test matches only equal accuracy.
			// Example, same provider and 30 s newer: 150 m worse is accepted, 250 m worse is not.
			// A fix that is older or from the same moment, and not more accurate, always loses.
			if (deltaTime > 0)
			{
				/* The new location is newer, but not more accurate */
				if (deltaAcc <= 0)
				{
					/* If the new location has equal accuracy but is newer, it's better */
					return true;
				}

				/* Check whether the new location fix is good enough and from the same provider */
				if (deltaAcc < MIN_DELTA && equalsNullable(location.getProvider(),
														   lastLocation.getProvider()))
				{
					/* If the accuracy is in the limit and the fixes come from the same provider */
					return true;
				}
			}
		}
		// A null location also ends here, so null never replaces the current fix.
		return false;
	}

	/**
	 * Called from updateLocation while the tracker lock is held, so callbacks run on the caller's
	 * thread under that lock.
	 */
	private void notifyCallbacks(Location location)
	{
		for (LocationCallback callback : callbacks)
		{
			callback.onLocationUpdate(location);
		}
	}
	@SuppressLint("NewApi")
	private void requestSingleUpdates(List<String> providerList)
	{
		// requestSingleUpdate needs Gingerbread or later; on older versions the providers outside
		// the list get nothing.
		if (SdkVersions.hasGingerbread && !providerList.isEmpty())
		{
			/* One listener is shared by all single update requests */
			LocationListener oneUse = singleFix = new SingleFixListener(this);
			// Each call replaces singleFix, so onAllInactive can only remove the listener from the
			// most recent call.
			for (String provider : providerList)
			{
				try
				{
					// A null Looper makes the callback arrive on the calling thread's looper.
					locationManager.requestSingleUpdate(provider, oneUse, null);
				}
				catch (SecurityException ignore)
				{

				}
			}
		}
	}

	/**
	 * Start single location fix request.
	 */
	public void startSingleShot()
	{
		// The flag is set before registering, so a fix that arrives right after updates start
		// already sees it.
		singleShot = true;
		register(-1);
	}
	final synchronized void updateLocation(Location location)
	{
		// isBetterLocation takes the same lock, and making this method synchronized keeps the
		// comparison and the write of lastLocation together.
		if (isBetterLocation(location))
		{
			lastLocation = location;
			// The cached address belongs to the old location, so it is dropped and looked up again
			// when next asked for.
			lastAddress = null;
			notifyCallbacks(lastLocation);
		}
	}

}
