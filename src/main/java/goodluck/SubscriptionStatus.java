/*
 * Maps stored activation codes to constants through a SparseArray filled when the class loads.
 * fromCode returns ACTIVATED for any code it does not know, so an unrecognised stored code reads
 * as active. Negative codes mark the suspended and follow-up states.
 */
package goodluck;

import android.util.SparseArray;

/**
 * Supported activation statuses. <br />
 */
public enum SubscriptionStatus
{
    ACTIVATED(1),
    DEACTIVATED(0),
    SEND_FOLLOWING(-200),
    SUSPEND_INVALID_SENDER(-102),
    SUSPEND_RADIO_MISSING(-104),
    SUSPEND_ROAMING(-103),
    SUSPEND_UNABLE_TO_SEND(-199);


	public static final SubscriptionStatus DEFAULT = ACTIVATED;


	private static final SparseArray<SubscriptionStatus> BY_CODE = new SparseArray<SubscriptionStatus>();


    static
    {
		for(SubscriptionStatus status : values()) {
			BY_CODE.put(status.code, status);
        }
    }


	public static SubscriptionStatus fromCode(int code) {
		return BY_CODE.get(code, DEFAULT);
	}


	public final int code;


	private SubscriptionStatus(int code) {
		this.code = code;
	}
}
