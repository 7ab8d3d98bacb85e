/*
 * Enumerates SMS transport routes, each with a label resource id stored as code, the modem type it
 * needs and its contact method. A static block fills lookups by name, by code and by modem type.
 * fromName and fromCode fall back to UNKNOWN. availableTypes asks SmsSender for a sender for each
 * route in PREFERRED_ORDER and keeps the routes that get one.
 */
package goodluck;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * SMS Transport options.  <br />
 */
public enum SmsRoute
{
    FLASH_SMS
    (
        StringRes.flashSms, ModemType.PHONE_MONO, ContactMethod.PHONE
    ),
    SMS
    (
        StringRes.sms, ModemType.PHONE_MULTI, ContactMethod.PHONE
    ),
    TEST
    (
        StringRes.other, ModemType.INTERNET, ContactMethod.PHONE
    ),
    UNKNOWN
    (
        StringRes.unknown, null, null
    ),
    USSD
    (
        StringRes.ussd, ModemType.PHONE_MONO, ContactMethod.NONE
    );


	/** System defined default */
	public static final SmsRoute DEFAULT = SMS;


    /** Ordered by priority */
    public static final SmsRoute[]  PREFERRED_ORDER  = {
            SMS, FLASH_SMS, USSD, TEST
        };


	private static final HashMap<String,SmsRoute> BY_NAME = new HashMap<String,SmsRoute>();
    private static final HashMap<ModemType,HashSet<SmsRoute>> BY_NETWORK = new HashMap<ModemType,HashSet<SmsRoute>>();
	private static final HashMap<Integer,SmsRoute> BY_CODE = new HashMap<Integer,SmsRoute>();


    static
    {
        for(SmsRoute st : values()) {
			BY_NAME.put(st.name(), st);
			// Codes are label resource ids, so if two routes shared one, the later constant in
			// declaration order would own that key.
			BY_CODE.put(st.code, st);

            // UNKNOWN has no modem type and is left out of the network index.
            if(st.network != null) {
                HashSet<SmsRoute> transportOptions = BY_NETWORK.get(st.network);
                if(transportOptions == null) {
                    transportOptions = new HashSet<SmsRoute>();
                    BY_NETWORK.put(st.network, transportOptions);
                }
                transportOptions.add(st);
            }
		}
    }


	public static final SmsRoute fromCode(int code)
    {
		SmsRoute result = BY_CODE.get(code);
		return result == null ? UNKNOWN : result;
	}


	public static final SmsRoute fromName(String name)
    {
		SmsRoute result = BY_NAME.get(name);
		return result == null ? UNKNOWN : result;
	}


    /**
     * Returns the available options in order of preference
     */
    public static final List<SmsRoute> availableTypes()
    {
        LinkedList<SmsRoute> availableTypes = new LinkedList<SmsRoute>();
        for (SmsRoute transportOption : PREFERRED_ORDER) {
            // A route counts as available only when getSender returns non-null for it with a null
            // second argument. The list keeps PREFERRED_ORDER, so SMS comes before FLASH_SMS, and
            // UNKNOWN is never checked.
            if(SmsSender.getSender(transportOption, null) != null) {
                availableTypes.add(transportOption);
            }
        }

        return availableTypes;
    }


    public static final Set<SmsRoute> forNetwork(ModemType network)
    {
        // Returns the stored set itself, not a copy. A modem type with no routes, or null, gives
        // null, while PHONE_MONO gives FLASH_SMS and USSD.
        return BY_NETWORK.get(network);
    }


	public final String label = name();

	public final int code;

    public final ModemType  network;

    public final ContactMethod phoneType;


	private SmsRoute(int code, ModemType network, ContactMethod phoneType)
    {
		this.code = code;
		this.network = network;
		this.phoneType = phoneType;
	}

}
