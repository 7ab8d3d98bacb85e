package goodluck;

import android.os.Build;

/**
 * Each flag is computed once at class load from SDK_INT; on API Level 10, for example,
 * hasGingerbreadMr1 is true and hasHoneycomb false.
 */
public final class SdkVersions
{
	public static final boolean hasFroyo = Build.VERSION.SDK_INT >= 8;
	public static final boolean hasGingerbreadMr1 = Build.VERSION.SDK_INT >= 10;
	public static final boolean hasGingerbread = Build.VERSION.SDK_INT >= 9;
	public static final boolean hasHoneycomb = Build.VERSION.SDK_INT >= 11;
	public static final boolean hasIceCreamSandwich = Build.VERSION.SDK_INT >= 14;
	public static final boolean hasJellyBean = Build.VERSION.SDK_INT >= 16;
	public static final boolean hasJellyBeanMr1 = Build.VERSION.SDK_INT >= 17;
	public static final boolean hasKitKat = Build.VERSION.SDK_INT >= 19;

	public static final boolean hasLollipop = Build.VERSION.SDK_INT >= 21;
}
