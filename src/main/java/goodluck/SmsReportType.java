/*
 * Report-type codes 0 to 3, each mapped back to its constant through valueMap; other codes give
 * null.
 */
package goodluck;

import java.util.Map;

public enum SmsReportType {
	
	SmsDeliverReport(0),
	SmsSubmitReport(1),
	SmsStatusReport(2),
	Reserved(3);
	
	public final int value;
	
	private SmsReportType(final int value) {
		this.value = value;
	}
	
	public final static Map<Integer, SmsReportType> valueMap = EnumMapper.enumValueMap(SmsReportType.class);
}
