package goodluck;

/**
 * Enumeration that defines the type of error that occurred.
 */
public enum ErrorType {
	/** The application cannot continue. */
	FATAL_ERROR(1),
	/** Does not belong to a types. */
	UNKNOWN(0);
	/** Error code associated with this type. */
	public final int code;

	/**
	 * Linear scan over values(). A code with no matching constant, such as 7, maps to UNKNOWN
	 * rather than throwing.
	 */
	public static final ErrorType fromCode(final int code) {
		ErrorType result = UNKNOWN;
		for (ErrorType type : values()) {
			if (type.code == code) {
				result = type;
				break;
			}
		}
		return result;
	}

	/**
	 * Sets the error code for this error type.
	 * 
	 * @param code
	 *            The error code.
	 */
	private ErrorType(final int code) {
		this.code = code;
	}
}
