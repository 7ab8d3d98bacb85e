/*
 * Gives the package int ids for the colour resources of each SMS state, each copied from R.color.
 */
package goodluck;

/**
 * Color resource ids taken from the generated R class.
 */
public final class SmsCategory {
	/**
	 * Each field maps to one R.color entry with an sms_ prefix, for example error to sms_error.
	 */
	public static final int error = R.color.sms_error;
	public static final int inProgress = R.color.sms_in_progress;
	public static final int sent = R.color.sms_sent;
	public static final int delivered = R.color.sms_delivered;
	public static final int unknown = R.color.sms_unknown;
}
