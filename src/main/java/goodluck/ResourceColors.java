package goodluck;

import android.util.SparseIntArray;

/**
 * Caches resolved color values by resource id. SparseIntArray returns 0 for a missing id, which
 * triggers a resource lookup whose result is then stored.
 */
public final class ResourceColors
{
	public static final int getCachedColor(int colorResId)
	{
		int color = colorCache.get(colorResId);
		if(color == 0)
		{
			color = BaseApplication.getInstance().getResources().getColor(colorResId);
			colorCache.put(colorResId, color);
		}
		return color;
	}

	private static final SparseIntArray colorCache = new SparseIntArray();
}
