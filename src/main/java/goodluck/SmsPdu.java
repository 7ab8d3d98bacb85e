/*
 * Parses an SMS PDU carrying a delivery status into read-only fields, walking the array with one
 * cursor in fixed order: service-center address, message-info octet, protocol id, originating
 * address, two seven-octet timestamps and the status octet. Addresses are decoded by SmsAddress,
 * codes become enum constants through their valueMap lookups, and timestamps go through
 * parseTimestamp. parse is the entry point and turns any failure during construction into a logged
 * error and a null result.
 */
package goodluck;

import java.util.Calendar;
import java.util.TimeZone;

public class SmsPdu {
	
	public final SmsAddress serviceCenterAddress;
	
	public final SmsMessageType messageType;
	
	public final boolean replyPath;
	
	public final SmsReportType reportType;
	
	public final byte protocolId;
	
	public final SmsAddress originatingAddress;
	
	public final Calendar serviceCenterTimestamp;
	
	public final Calendar dischargeTimestamp;
	
	public final SmsDeliveryStatus status;
	
	/**
	 * Short or malformed input, such as an array ending before the status octet, throws inside the
	 * constructor and comes back as null, so callers must check for it.
	 */
	public final static SmsPdu parse(byte[] pdu) {
		final SmsPdu smsPdu;
		
		try {
			smsPdu = new SmsPdu(pdu);
		} catch (final Throwable e) {
			AppLog.logErrorStackTrace(e);
			return null;
		}
		
		return smsPdu;
	}
	
	/**
	 * Two lowercase hex digits with nibbles swapped, matching semi-octet order: 0x21 gives "12",
	 * and 0x05, printed "5" and padded to "05", gives "50".
	 */
	final static String byteToReversedHex(final byte b) {
		final StringBuilder sb = new StringBuilder();
		sb.append(Integer.toHexString((b & 0xFF)));
		
		if (sb.length() % 2 != 0) {
			sb.insert(0, "0");
		}
		
		return sb.reverse().toString();
	}
	
	/**
	 * Each byte is appended as two digits in normal order, the padding zero going before a lone
	 * digit; reversing the whole string then swaps nibbles and puts the last byte first. Bytes
	 * 0x10, 0x08 build "1008", returned as "8001".
	 */
	private final static String bytesToReversedHex(final byte[] bytes, final int from, final int to) {
		final StringBuilder sb = new StringBuilder();
		
		for (int i = from; i < to; i++) {
			sb.append(Integer.toHexString((bytes[i] & 0xFF)));
			
			if (sb.length() % 2 != 0) {
				sb.insert(sb.length() - 1, "0");
			}
		}
		
		return sb.reverse().toString();
	}
	
	private final static Calendar parseTimestamp(final byte[] bytes, final int from) {
		final Calendar result;
		try {
			// Since the seven octets come back reversed, the zone comes first and the year last:
			// pairs 0-2 zone, 2-4 seconds, 4-6 minutes, 6-8 hours, 8-10 day, 10-12 month, 12-14
			// year.
			final String hexTimestamp = bytesToReversedHex(bytes, from, from + 7);
			// The zone counts quarter hours: digits "08" give 8 × 15 × 60 × 1000 = 28,800,000 ms.
			// A hex letter in any pair makes parseInt throw, and the method returns null.
			final int tzOffsetInMillis = Integer.parseInt(hexTimestamp.substring(0, 2)) * 15 * 60 * 1000;
			final String tzOffset = TimeFormatter.formatUtcOffset(tzOffsetInMillis);
			final Calendar calendar = CalendarFactory.createCalendar(TimeZone.getTimeZone("GMT" + tzOffset));
			// The two-digit year is added to 2000, and the month is made zero-based for Calendar,
			// so a month octet 0x10 (digits "01") becomes 0.
			calendar.set(Integer.parseInt(hexTimestamp.substring(12, 14)) + 2000,
					     Integer.parseInt(hexTimestamp.substring(10, 12)) - 1,
					     Integer.parseInt(hexTimestamp.substring(8, 10)),
					     Integer.parseInt(hexTimestamp.substring(6, 8)),
					     Integer.parseInt(hexTimestamp.substring(4, 6)),
					     Integer.parseInt(hexTimestamp.substring(2, 4)));
			// The six-field set() leaves milliseconds untouched, so they are zeroed here.
			calendar.set(Calendar.MILLISECOND, 0);
			result = new ReadOnlyCalendar(calendar);
		} catch (final Throwable e) {
			AppLog.logErrorStackTrace(e);
			return null;
		}
		
		return result;
	}
	
	private SmsPdu(final byte[] pdu) {
		int pos = 0;
		
		/*
		 * Service Center Address (SCA)
		 */
		// Length (Number of octets)
		final int sca_len = ((pdu[pos++] & 0xFF) - 1);
		
		// Type of Address
		// Service Center Number (Phone number), two digits per octet
		serviceCenterAddress = new SmsAddress(pdu, pos++, sca_len * 2);
		// The length octet also counts the type octet, so sca_len is the number of digit octets
		// and sca_len * 2 the digit count. Example: length 7 gives sca_len 6; pos is 1 for the
		// call, 2 past the type octet, then 8 at the message-info octet.
		pos += sca_len;
		
		/*
		 * Message Info
		 */
		// Message Type Indicator and More Messages to Send
		final byte msgInfo = pdu[pos++];
		// A code missing from a valueMap leaves the field null rather than failing; the same holds
		// for reportType and status.
		messageType = SmsMessageType.valueMap.get(BitUtils.extractBits(msgInfo, 32));
		replyPath = (BitUtils.extractBits(msgInfo, 4) == 1);
		reportType = SmsReportType.valueMap.get(BitUtils.extractBits(msgInfo, 3));
		
		/*
		 * Protocol Identifier
		 */
		protocolId = pdu[pos++];
		
		/*
		 * Sender Address
		 */
		// Length (Number of Digits)
		int sender_len = pdu[pos++] & 0xFF;
		// Here the length octet counts digits, so the cursor then skips one type octet plus the
		// rounded-up octet count: 11 digits move it 6 + 1 = 7.
		originatingAddress = new SmsAddress(pdu, pos, sender_len);
		// Type of Address octet plus two digits per octet
		pos += (sender_len + 1) / 2 + 1;
		
		/*
		 * Service center timestamp, format: YYMMDD HHMMSS TZ (quarter hours)
		 */
		serviceCenterTimestamp = parseTimestamp(pdu, pos);
		// The cursor advances by seven even when parseTimestamp returned null, so the following
		// fields stay aligned.
		pos += 7;
		
		/*
		 * Actual Delivery timestamp. Same format as above
		 */
		dischargeTimestamp = parseTimestamp(pdu, pos);
		pos += 7;
		
		/*
		 *	Delivery Status Code
		 */
		status = SmsDeliveryStatus.valueMap.get(BitUtils.extractBits(pdu[pos++], 0x7F));
	}
}
