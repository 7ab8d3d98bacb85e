package goodluck;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;

/**
 * Orientation constants introduced with API 9, falling back to the older ones.
 */
public final class InlinedApiFlags
{
	/**
	 * Reverse landscape, or landscape before API 9.
	 */
	@SuppressLint("InlinedApi")
	public static final int reverseLandscapeCompat = SdkVersions.hasGingerbread
			? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

	/**
	 * Reverse portrait, or portrait before API 9.
	 */
	@SuppressLint("InlinedApi")
	public static final int reversePortraitCompat = SdkVersions.hasGingerbread
			? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

}
