/*
 * Lists the ways a recurrence can end, each with a label resource id, and NONE uses 0. fromName
 * looks up a map filled when the class loads and returns DEFAULT, initially NONE, for an unknown
 * or null name. ORDER leaves NONE out and lists only the three labelled choices.
 */
package goodluck;

import java.util.HashMap;

/**
 * Supported recurrence end types. <br />
 */
public enum RecurrenceEndType
{
    DATE(StringRes.endDate),
    FOREVER(StringRes.endForever),
    NONE(0),
    OCCURENCES(StringRes.endOccurrences);


	public static RecurrenceEndType DEFAULT = NONE;
    public static RecurrenceEndType[] ORDER = new RecurrenceEndType[]{
        FOREVER,
        OCCURENCES,
        DATE
        };


	private static final HashMap<String,RecurrenceEndType> BY_NAME = new HashMap<String,RecurrenceEndType>();


    static
    {
		for(RecurrenceEndType st : values()) {
			BY_NAME.put(st.name(), st);
		}
	}


	public static RecurrenceEndType fromName(String name)
    {
		RecurrenceEndType result = BY_NAME.get(name);
		return result == null ? DEFAULT : result;
	}


	public final String label = name();

    public final int value;


	private RecurrenceEndType(int value)
    {
		this.value = value;
	}
}
