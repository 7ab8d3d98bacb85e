/*
 * Message-type codes 0 and 1 with their constants; valueMap yields null for any other code.
 */
package goodluck;

import java.util.Map;

public enum SmsMessageType {
	
	SmsSubmit(0), SmsCommand(1);
	
	public final int value;
	
	private SmsMessageType(final int value) {
		this.value = value;
	}
	
	public final static Map<Integer, SmsMessageType> valueMap = EnumMapper.enumValueMap(SmsMessageType.class);
}
