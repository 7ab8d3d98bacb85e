/*
 * Stateless text helpers for formatting values for display or logs and for preparing text for
 * matching. The size and resource helpers read string resources through the application instance;
 * the rest work only on their arguments.
 */
package goodluck;

import android.location.Location;

import java.io.Serializable;
import java.text.DecimalFormat;

public class TextUtils2 {
	
	private final static DecimalFormat decimalFormat = new DecimalFormat("#0.0");
	
	/**
	 * Unit format strings indexed by the number of 1024 divisions made in formatSize, bytes at 0
	 * up to exabytes at 6; each takes the size as its format argument.
	 */
	private final static int[] sizeUnitResIds = {ResourceStrings.sizeBytes,
										         ResourceStrings.sizeKilobytes,
			   									 ResourceStrings.sizeMegabytes,
			   									 ResourceStrings.sizeGigabytes,
			   									 ResourceStrings.sizeTerabytes,
			   									 ResourceStrings.sizePetabytes,
			   									 ResourceStrings.sizeExabytes};
	
	/**
	 * Counts non-overlapping matches, resuming after the end of each one: "aaaa" with "aa" gives
	 * 2, not 3.
	 */
	public final static int countOccurrences(final String string, final String searchString) {
		int fromIndex = 0;
		int occurrences = 0;
		
		while (true) {
			final int index = string.indexOf(searchString, fromIndex);
			
			if (index < 0)
				return occurrences;
			
			fromIndex = index + searchString.length();
			occurrences++;
		}
	}

	/**
	 * Prefixes a backslash to each listed metacharacter and copies the rest, so "a.b(c)" becomes
	 * "a\.b\(c\)" and then matches itself literally.
	 */
	public final static String escapeRegex(final String text) {
		final StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			
			switch (c) {
				case '\\':
				case '^':
				case '$':
				case '.':
				case '[':
				case ']':
				case '{':
				case '}':
				case '(':
				case ')':
				case '+':
				case '*':
				case '?':
				case '|':
					sb.append("\\");
				break;
			}
			
			sb.append(c);
		}
		
		return sb.toString();
	}

	public final static String padLeftNumber(final long value, final int size, final char paddingChar) {
		return padLeft(Long.toString(value), size, paddingChar);
	}
	
	/**
	 * Prepends paddingChar until the text reaches size; longer text is returned unchanged.
	 * padLeftNumber(7, 3, '0') gives "007".
	 */
	public final static String padLeft(final String text, final int size, final char paddingChar) {
		final StringBuilder sb = new StringBuilder();
		
		for (int i = size - text.length(); i > 0; i--) {
			sb.append(paddingChar);
		}
		
		return sb.append(text).toString();
	}
	
	/**
	 * Divides by 1024 while the size exceeds 1024, then rounds with the remainder of the final
	 * division, the only one made below 1024 × 1024. Example: 1,572,864 becomes 1536 (KB), then 1
	 * (MB) with remainder 512, rounded up to 2 MB; exactly 1024 stays 1024 bytes.
	 */
	public final static String formatSize(long size) {
		int unitPos = 0;
		int rest = 0;
		
		while (size > 1024 && unitPos < sizeUnitResIds.length) {
			if (size < (1024 * 1024)) {
				rest = ((int) size % 1024);
			}
			
			size /= 1024;
			unitPos++;
		}
		
		if (rest >= 512) {
			++size;
		}
		
		return BaseApplication.getInstance().getString(sizeUnitResIds[unitPos], size);
	}
	
	/**
	 * Null gives "<null>"; each optional reading prints "?" when absent, speed is turned from m/s
	 * into km/h by 3.6, and the readings use one decimal place.
	 */
	public final static String describeLocation(final Location loc) {
		return loc == null ? "<null>" :
			loc.getLatitude()
			+ " , "
			+ loc.getLongitude()
			+ " (acc: "
			+ (loc.hasAccuracy() ? (decimalFormat.format(loc.getAccuracy()) + " m") : "?")
			+ ", alt: "
			+ (loc.hasAltitude() ? (decimalFormat.format(loc.getAltitude()) + " m") : "?")
			+ ", speed: "
			+ (loc.hasSpeed() ? (decimalFormat.format(3.6d * loc.getSpeed()) + " km/h") : "?")
			+ ", bearing: " + (loc.hasBearing() ? (decimalFormat.format(loc.getBearing()) + "°") : "?")
			+ ")"
			+ " from "
			+ loc.getProvider()
			+ " at "
			+ TimeFormatter.formatTimestamp(loc.getTime());
	}
	
	/**
	 * Keeps the first half, rounded down, unless reverse, then masks the rest: nonzero digits
	 * become X, letters A or a by case, anything else stays, 0 included. "Ab12" gives "AbXX"; with
	 * reverse, "Ab-10" gives "Aa-X0".
	 */
	public final static String maskString(final String text, final boolean reverse) {
		final StringBuilder altered = new StringBuilder(text.substring(0, reverse ? 0 : text.length() / 2));
		
		for (int i = reverse ? 0 : text.length() / 2; i < text.length(); i++) {
			final char c = text.charAt(i);
			
			if (Character.isDigit(c) && c != '0') {
				altered.append("X");
			} else if (Character.isLetter(c)) {
				altered.append(Character.isUpperCase(c) ? "A" : "a");
			} else {
				altered.append(c);
			}
		}
		
		return altered.toString();
	}
	
	/**
	 * A String is returned as is and an Integer is read as a string resource id; anything else,
	 * null included, yields null.
	 */
	public final static String resolveText(final Serializable s) {
		final String value;
		
		if (s instanceof String) {
			value = (String) s;
		} else if (s instanceof Integer) {
			value = BaseApplication.getInstance().getString((Integer) s);
		} else {
			value = null;
		}
		
		return value;
	}
	
	/**
	 * Two lowercase digits per byte, with a zero added below 0x10: {0x0A, 0xFF} gives "0aff".
	 */
	public final static String toHex(final byte[] src) {
		final StringBuilder sb = new StringBuilder();
		
		for (final byte b : src) {
			final int digest = b & 0xFF;
			
			if (digest < 0x10) {
				sb.append('0');
			}
			
			sb.append(Integer.toHexString(digest));
		}
		
		return sb.toString();
	}
}
