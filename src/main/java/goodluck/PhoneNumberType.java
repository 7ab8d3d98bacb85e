/*
 * Maps the supported phone number types to Android Phone type codes, a bit value and a label
 * resource. fromCode scans every constant for a matching code and falls back to OTHER.
 * VALUES_ORDERED sets the order that both getLabels and typeIds follow, so index i in either array
 * refers to the same type.
 */
package goodluck;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

/**
 * Supported phone number types. <br />
 */
public enum PhoneNumberType
{
    CUSTOM
    (
        Phone.TYPE_CUSTOM, StringRes.custom
    ),
    HOME
    (
        Phone.TYPE_HOME, StringRes.home
    ),
    MAIN
    (
        Phone.TYPE_MAIN, StringRes.main
    ),
    MOBILE
    (
        Phone.TYPE_MOBILE, StringRes.mobile
    ),
    OTHER
    (
        Phone.TYPE_OTHER, StringRes.other
    ),
    PAGER
    (
        Phone.TYPE_PAGER, StringRes.pager
    ),
    WORK
    (
        Phone.TYPE_WORK, StringRes.work
    );


	public static final PhoneNumberType DEFAULT = OTHER;
    public static final PhoneNumberType[] VALUES_ORDERED = new PhoneNumberType[] {
        MOBILE, WORK, HOME, MAIN, PAGER, OTHER, CUSTOM
    };

    private static final String[] labels = new String[VALUES_ORDERED.length];
    public static final long[]  typeIds = new long[VALUES_ORDERED.length];

    public static final PhoneNumberType fromCode(int code)
    {
        for (PhoneNumberType phoneNumberType : values()) {
            if (phoneNumberType.code == code) {
                return phoneNumberType;
            }
        }
        return DEFAULT;
    }

    public static final String[]  getLabels()
    {
        // Labels are loaded lazily from application strings on first use. An empty first slot
        // marks the cache as still unfilled.
        if(TextUtils.isEmpty(labels[0])) {
            for (int i = 0; i < VALUES_ORDERED.length; i++) {
                labels[i] = BaseApplication.getInstance().getString(VALUES_ORDERED[i].labelRes);
            }
        }

        return labels;
    }

    static {
        // Runs after the constants and VALUES_ORDERED exist, because static initializers run in
        // text order. For example, typeIds[0] holds MOBILE's bit value.
        for(int i = 0;i < typeIds.length;i++) {
            typeIds[i] = VALUES_ORDERED[i].androidType;
        }
    }


	public final int code;

    public final long androidType;

    public final int labelRes;


	private PhoneNumberType(int code, int labelRes)
    {
		this.code = code;
        // The bit value is read from BitUtils.powersOfTwo at the Phone type code, so every code
        // must be a valid index into that array.
        androidType = BitUtils.powersOfTwo[code];
        this.labelRes = labelRes;
	}
}
