/*
 * Passes LocationManager events to a LocationTracker. Each fix, and the last known fix of each
 * newly enabled provider, goes through updateLocation. A pending single-shot request ends after
 * any fix. Debug logs tell whether the offered location became the tracker's current one by
 * comparing references.
 */
package goodluck;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class TrackerListener implements LocationListener
{
    final LocationTracker tracker;

    TrackerListener(LocationTracker tracker)
    {
        this.tracker = tracker;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        tracker.updateLocation(location);
        // Checked after updateLocation, so the single shot ends on the first fix even when that
        // fix is rejected as worse.
        if (tracker.singleShot)
        {
            tracker.stopSingleShot();
            if (tracker.debug)
            {
                AppLog.logSilently("Location manager auto stopped!");
            }
        }
        if (tracker.debug)
        {
            AppLog.logSilently("Location changed [" + ((tracker.lastLocation == location) ?
                    "better" : "worse") + "]: " +
                    TextUtils2.describeLocation(location));
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }

    @Override
    public void onProviderEnabled(String provider)
    {
        // The provider may have no last known location; updateLocation rejects a null.
        Location updated = tracker.locationManager.getLastKnownLocation(provider);
        tracker.updateLocation(updated);
        if (tracker.debug)
        {
            AppLog.logSilently("Provider " + provider + " enabled [" + ((tracker.lastLocation ==
                    updated) ?
                    "better" : "worse") + "]: " + TextUtils2.describeLocation(updated));
        }
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

}
