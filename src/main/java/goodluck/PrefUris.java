/*
 * Builds a "pref:" URI from a preference key, e.g. "sound" gives pref:sound.
 */
package goodluck;

import android.net.Uri;

public final class PrefUris {

	public static final Uri buildPrefUri(String prefKey) {
		return Uri.parse("pref:" + prefKey);
	}

}
