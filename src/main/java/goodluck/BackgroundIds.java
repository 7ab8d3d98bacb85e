/*
 * Gives the two task background drawables constant names that other code can use.
 */
package goodluck;

/**
 * Drawable resource ids taken from the generated R class.
 */
public final class BackgroundIds {
	public static final int past = R.drawable.background_past;
	public static final int upcoming = R.drawable.background_upcoming;
}
