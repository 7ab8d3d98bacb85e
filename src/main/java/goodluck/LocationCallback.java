/*
 * Receives each location that LocationTracker accepts as better than the one it held before.
 */
package goodluck;

import android.location.Location;

public interface LocationCallback
{
	void onLocationUpdate(Location location);
}
