/*
 * Holds, under short names, the string resource ids for two messages.
 */
package goodluck;

/**
 * String resource ids taken from the generated R class.
 */
public final class Texts {
	public static final int confirmMessage = R.string.texts_confirmMessage;
	public static final int toastMessage = R.string.toastMessage;
}
