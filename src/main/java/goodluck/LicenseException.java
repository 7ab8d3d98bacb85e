/*
 * Unchecked exception with a numeric error code, which LicenseVerifier adds to a base value when
 * it reports a failure.
 */
package goodluck;

final class LicenseException extends RuntimeException
{
	final int errorCode;

	LicenseException(int errorCode)
	{
		this.errorCode = errorCode;
	}

	LicenseException(int errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}
}
