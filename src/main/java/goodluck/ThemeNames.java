/*
 * Collects the colour theme style resource ids under short names, so callers can choose a theme by
 * colour without naming R.style.
 */
package goodluck;

/**
 * Theme style ids taken from the generated R class.
 */
public final class ThemeNames {
	public static final int blue = R.style.AppTheme_Blue;
	public static final int green = R.style.AppTheme_Green;
	public static final int orange = R.style.AppTheme_Orange;
	public static final int purple = R.style.AppTheme_Purple;
	public static final int red = R.style.AppTheme_Red;
}
