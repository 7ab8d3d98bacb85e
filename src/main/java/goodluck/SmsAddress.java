/*
 * Decodes one address field of an SMS PDU: the type-of-address octet at offset, then the digits
 * packed two per octet. The type octet yields the address type and numbering plan through their
 * value maps, either being null for an unlisted code. number_len counts digits, not octets, and is
 * kept as length.
 */
package goodluck;

public final class SmsAddress {
	
	public final String number;
	
	public final int length;
	
	public final AddressType addressType;
	
	public final NumberingPlan numberingPlan;
	
	SmsAddress(final byte[] pdu, final int offset, final int number_len) {
		/*
		 * Type of Address
		 */
		int pos = offset;
		this.length = number_len;
		final byte addressInfo = pdu[pos++];
		addressType = AddressType.valueMap.get(BitUtils.extractBits(addressInfo, 112));
		numberingPlan = NumberingPlan.valueMap.get(BitUtils.extractBits(addressInfo, 15));
		
		/*
		 * Phone number digits, two per octet
		 */
		final StringBuilder sb = new StringBuilder();
		
		// Reads number_len / 2 octets rounded up, each giving two digits with nibbles swapped by
		// byteToReversedHex; octets 0x21 then 0xF3 give "123f".
		for (int i = 0; i < number_len; i += 2) {
			sb.append(SmsPdu.byteToReversedHex(pdu[pos]));
			pos++;
		}
		
		// An odd digit count leaves the filler nibble last; trimming to number_len drops it, so
		// "123f" with length 3 becomes "123".
		if (number_len < sb.length()) {
			sb.delete(number_len, sb.length());
		}
		
		this.number = sb.toString();
	}
}
