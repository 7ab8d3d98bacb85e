/*
 * Builds a device identifier from the platform's secure Android id by concatenating two salted
 * double-hash strings, a SHA-1 part followed by an MD5 part. Each part reverses its input, wraps
 * it in two salt segments, hashes it to hex, then reverses that hex, wraps it in the other two
 * segments, hashes again and reverses the final hex. The SHA-1 part uses the segments in the
 * opposite order to the MD5 part.
 */
package goodluck;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIds
{
	private static String getAndroidId()
	{
		final android.content.ContentResolver resolver = BaseApplication.getInstance()
				.getContentResolver();
		return android.provider.Settings.Secure.getString(resolver,
				android.provider.Settings.Secure.ANDROID_ID);
	}

	/**
	 * No random or time input enters either part, so the same Android id gives the same result on
	 * every call.
	 */
	public static String getDeviceId()
	{
		final String ANDROID_ID = getAndroidId();
		return buildShaPart(ANDROID_ID) + buildMd5Part(ANDROID_ID);
	}

	// Salt segments mixed into the device id hashes
	private static final String[] digestSegments = new String[] {
			new String(new char[] { 'S', 'A', 'L', 'T', '0' }),
			new String(new char[] { 'S', 'A', 'L', 'T', '1' }),
			new String(new char[] { 'S', 'A', 'L', 'T', '2' }),
			new String(new char[] { 'S', 'A', 'L', 'T', '3' }) };

	/**
	 * The text is turned into bytes with the platform default charset before hashing.
	 */
	public static String md5Hex(String inString)
	{
		final String EMPTY_MD5_STR = null;
		try
		{
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(inString.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			return TextUtils2.toHex(messageDigest);
		}
		catch (NoSuchAlgorithmException e)
		{
		}
		return EMPTY_MD5_STR;
	}

	/**
	 * The standard "SHA" algorithm name resolves to SHA-1 in Java security providers.
	 */
	public static String sha1Hex(String inString)
	{
		final String EMPTY_SHA1_STR = null;
		try
		{
			// Create SHA1 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("SHA");
			digest.update(inString.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			return TextUtils2.toHex(messageDigest);
		}
		catch (NoSuchAlgorithmException e)
		{
		}
		return EMPTY_SHA1_STR;
	}

	/**
	 * For input "ab" the first hash covers segment 0 + "ba" + segment 1, and its reversed hex is
	 * wrapped as segment 2 + hex + segment 3 before the second hash.
	 */
	public static String buildMd5Part(String inString)
	{
		StringBuilder b = new StringBuilder(inString);
		b.reverse();
		b.insert(0, digestSegments[0]);
		b.append(digestSegments[1]);
		StringBuilder md5 = new StringBuilder(md5Hex(b.toString()));
		md5.reverse();
		md5.insert(0, digestSegments[2]);
		md5.append(digestSegments[3]);
		return new StringBuilder(md5Hex(md5.toString())).reverse().toString();
	}

	/**
	 * This mirrors buildMd5Part with the segments in reverse order: 3 and 2 around the reversed
	 * input, then 1 and 0 around the reversed first hex.
	 */
	public static String buildShaPart(String inString)
	{
		StringBuilder b = new StringBuilder(inString);
		b.reverse();
		b.insert(0, digestSegments[3]);
		b.append(digestSegments[2]);
		StringBuilder sha1 = new StringBuilder(sha1Hex(b.toString()));
		sha1.reverse();
		sha1.insert(0, digestSegments[1]);
		sha1.append(digestSegments[0]);
		return new StringBuilder(sha1Hex(sha1.toString())).reverse().toString();
	}
}
