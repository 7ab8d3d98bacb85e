/*
 * Plurals ids for character counts, SMS lengths and the delete confirmation, read from R.
 */
package goodluck;

/**
 * Plurals resource ids taken from the generated R class.
 */
public final class PluralRes {
	public static final int charCount = R.plurals.charCount;
	public static final int deleteItemsConfirm = R.plurals.deleteItemsConfirm;
	public static final int smsLength = R.plurals.smsLength;
	public static final int smsLengthUnicode = R.plurals.smsLengthUnicode;
}
