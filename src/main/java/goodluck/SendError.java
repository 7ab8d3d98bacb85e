/*
 * Carries a route's description of a text, and isSuccess always reports true whatever message was
 * set.
 */
package goodluck;

/**
 * Result of checking a text for a route: the message describes the text (length, parts). The
 * senders only describe it and reject none, so the check succeeds and the message is its cause.
 */
public class SendError {
	/**
	 * Stays null until setMessage is called, and getErrorCause then returns null.
	 */
	private String message;

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return true;
	}

	public String getErrorCause() {
		return message;
	}
}
