package goodluck;

import android.app.PendingIntent;

/**
 * Class that holds details that describe an error.
 */
public final class ErrorDetails {
	/** Indicates that the app cannot continue with the current activity. */
	public boolean dismissable = false;
	/** Text to display to the user. */
	public String detail;
	/** Text to display on the dismiss button. */
	public String dismissLabel;
	/**
	 * Pending Intent to execute when the dismiss button is pressed.
	 */
	public PendingIntent dismissIntent;
	/** Text to display on the help button. */
	public String helpLabel;
	/**
	 * Pending Intent to execute when the help button is pressed.
	 */
	public PendingIntent helpIntent;
	/** Text to display on the retry button. */
	public String retryLabel;
	/**
	 * Pending Intent to execute when the retry button is pressed.
	 */
	public PendingIntent retryIntent;
	/** Type of error that occurred (optional). */
	public ErrorType type = ErrorType.UNKNOWN;
}
