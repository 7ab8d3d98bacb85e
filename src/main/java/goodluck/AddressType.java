/*
 * Named type-of-number codes for SMS addresses, each holding its numeric value; valueMap returns
 * the constant for a code, or null for a code not listed.
 */
package goodluck;

import java.util.Map;

public enum AddressType {
	
	Unknown(0), International(1), National(2), NetworkSpecific(3), Subscriber(4), Alphanumeric(5), Abbreviated(6), Reserved(7);
	
	public final int value;
	
	private AddressType(final int value) {
		this.value = value;
	}
	
	public final static Map<Integer, AddressType> valueMap = EnumMapper.enumValueMap(AddressType.class);
}
