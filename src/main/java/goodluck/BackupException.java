/*
 * Import failure that carries an ImportError code and a count of affected rows; isFatal treats
 * only CONTAINS_PAST_TASKS as non-fatal.
 */
package goodluck;

import org.xml.sax.SAXParseException;

public final class BackupException extends SAXParseException {

	public final ImportError code;

	public final int count;

	public BackupException(String message, ImportError code) {
		this(message, code, 0);
	}

	public BackupException(String message, ImportError code, int count) {
		// Passes no locator, so the exception has no line or column position.
		super(message, null);
		this.code = code;
		this.count = count;
	}

	public final boolean isFatal() {
		boolean result = true;
		switch (code) {
		case CONTAINS_PAST_TASKS:
			result = false;
			break;
		}
		return result;
	}

	public void release() {
	}
}
