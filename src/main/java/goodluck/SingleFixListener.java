/*
 * Listener for one fix: on its first location it unregisters itself. It passes that location on
 * only when the tracker has none yet, so it supplies a first fix without overriding a better one.
 */
package goodluck;

import android.location.Location;

class SingleFixListener extends TrackerListener
{

    final LocationTracker owner;

    SingleFixListener(LocationTracker owner)
    {
        super(owner);
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        owner.locationManager.removeUpdates(this);
        if (owner.lastLocation == null)
        {
            super.onLocationChanged(location);
        }
    }
}
