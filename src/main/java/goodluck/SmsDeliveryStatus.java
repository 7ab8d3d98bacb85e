package goodluck;

import java.util.Map;

/**
 * Codes are the status octet after masking with 0x7F. Succ, Tmp and Perm follow the code ranges.
 * Each Tmp pair differs only in bit 0x40 (0x2x against 0x6x), so both entries are needed for
 * either code to be found. Codes not listed map to null.
 */
public enum SmsDeliveryStatus {
	
	/**
	 * 00H Short message received by the SME
	 */
	SuccShortMessageReceivedSuccessfully(0x00),
	
	/**
	 * 01H Short message forwarded by the SC to the SME
	 * but the SC is unable to confirm delivery.
	 */
	SuccShortMessageForwardedToTheMobilePhoneButUnableToConfirmDelivery(0x01),
	
	/**
	 * 02H Short message replaced by the SC
	 */
	SuccShortMessageReplacedBySmsc(0x02),
	
	/**
	 * 20H Congestion
	 */
	TmpCongestion1(0x20),
	/**
	 * 60H Congestion
	 */
	TmpCongestion2(0x60),
	
	/**
	 * 21H SME busy
	 */
	TmpSmeBusy1(0x21),
	/**
	 * 61H SME busy
	 */
	TmpSmeBusy2(0x61),
	
	/**
	 * 22H No response from SME
	 */
	TmpNoResponseFromSme1(0x22),
	/**
	 * 62H No response from SME
	 */
	TmpNoResponseFromSme2(0x62),
	
	/**
	 * 23H Service rejected
	 */
	TmpServiceRejected1(0x23),
	/**
	 * 63H Service rejected
	 */
	TmpServiceRejected2(0x63),
	
	/**
	 * 24H Quality of service not available
	 */
	TmpQualityOfServiceNotAvailable1(0x24),
	/**
	 * 64H Quality of service not available
	 */
	TmpQualityOfServiceNotAvailable2(0x64),
	
	/**
	 * 25H Error in SME
	 */
	TmpErrorInSme1(0x25),
	/**
	 * 65H Error in SME
	 */
	TmpErrorInSme2(0x65),
	
	/**
	 * 40H Remote procedure error
	 */
	PermRemoteProcedureError(0x40),
	
	/**
	 * 41H Incompatible destination
	 */
	PermIncompatibleDestination(0x41),
	
	/**
	 * 42H Connection rejected by SME
	 */
	PermConnectionRejectedBySme(0x42),
	
	/**
	 * 43H Not obtainable
	 */
	PermNotObtainable(0x43),
	
	/**
	 * 44H Quality of service not available
	 */
	PermQualityOfServiceNotAvailable(0x44),
	
	/**
	 * 45H No interworking available
	 */
	PermNoInterworkingAvailable(0x45),
	
	/**
	 * 46H SM Validity Period Expired
	 */
	PermSmValidityPeriodExpired(0x46),
	
	/**
	 * 47H SM deleted by originating SME
	 */
	PermSmDeletedByOriginatedSme(0x47),
	
	/**
	 * 48H SM deleted
	 */
	PermSmDeletedByServiceCenterAdministration(0x48),
	
	/**
	 * 49H SM Does not exist
	 */
	PermSmDoesNotExist(0x49);
	
	/**
	 * EnumMapper looks this field up by the name "value", so renaming it empties valueMap.
	 */
	public final int value;
	
	private SmsDeliveryStatus(final int value) {
		this.value = value;
	}
	
	/**
	 * Enum constants are built before static fields, so every constant exists when this map is
	 * filled.
	 */
	public final static Map<Integer, SmsDeliveryStatus> valueMap = EnumMapper.enumValueMap(SmsDeliveryStatus.class);
}
