/*
 * Unchecked exception that wraps a throwable with an extra message and keeps the original as its
 * cause.
 */
package goodluck;

public class WorkaroundException extends RuntimeException {

	public WorkaroundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public WorkaroundException(String detailMessage) {
		super(detailMessage);
	}


}
