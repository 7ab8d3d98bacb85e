/*
 * Holds the passive location provider name on Froyo or newer, and the fallback literal otherwise.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.location.LocationManager;

public class LocationProviders {
	@SuppressLint("NewApi")
	public static final String passiveProvider = SdkVersions.hasFroyo ? LocationManager.PASSIVE_PROVIDER : "";

}
