/*
 * Exposes two drawable resource ids from the generated R class as plain int constants.
 */
package goodluck;

public final class DrawableIds {
	public static final int placeholder = R.drawable.placeholder;
	public static final int ic_launcher = R.drawable.ic_launcher;
}
