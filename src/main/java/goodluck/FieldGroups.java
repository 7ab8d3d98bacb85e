/*
 * Collects InfoField constants into fixed arrays by theme: address parts, latitude and longitude
 * parts, location readings, contact name parts, date parts, preset date and time formats, and time
 * parts. Each array is built once when the class loads and is shared by every caller, so writing
 * into one changes it for all others. Entries keep the order written here.
 */
package goodluck;

/**
 * Holds some useful groups of fields  <br />
 */
public final class FieldGroups
{
	/**
	 * Predefined InfoField groups
	 */
	public static final InfoField[] ADDRESS_FIELDS = new InfoField[] {
		InfoField.LOC_ADDR_LINE1,
		InfoField.LOC_ADDR_THOROUGHFARE,
		InfoField.LOC_ADDR_SUB_THOROUGHFARE,
		InfoField.LOC_ADDR_POSTAL_CODE,
		InfoField.LOC_ADDR_LOCALITY,
		InfoField.LOC_ADDR_SUB_LOCALITY,
		InfoField.LOC_ADDR_ADMIN_AREA,
		InfoField.LOC_ADDR_SUB_ADMIN_AREA,
		InfoField.LOC_ADDR_COUNTRY_NAME,
		InfoField.LOC_ADDR_COMPLETE_COMMAS,
		InfoField.LOC_ADDR_COMPLETE_LINES
	};

	/**
	 * Latitude as three entries, degrees then minutes then seconds; LON_FIELDS below has the same
	 * shape for longitude.
	 */
	public static final InfoField[] LAT_FIELDS = new InfoField[] {
		InfoField.LOC_COORD_LAT_DEG,
		InfoField.LOC_COORD_LAT_MIN,
		InfoField.LOC_COORD_LAT_SEC
	};

	public static final InfoField[] LON_FIELDS = new InfoField[] {
		InfoField.LOC_COORD_LON_DEG,
		InfoField.LOC_COORD_LON_MIN,
		InfoField.LOC_COORD_LON_SEC
	};

	/**
	 * Location readings other than coordinates and address parts, with speed given as three
	 * separate entries.
	 */
	public static final InfoField[] LOCATION_FIELDS = new InfoField[] {
		InfoField.LOC_ACCURACY,
		InfoField.LOC_ALTITUDE,
		InfoField.LOC_BEARING_DEG,
		InfoField.LOC_SPEED_KM_H,
		InfoField.LOC_SPEED_M_S,
		InfoField.LOC_SPEED_MI_H,
		InfoField.LOC_PROVIDER,
		InfoField.LOC_LAST_FIX_AGO
	};

    /**
     * Starts with the display name, then the name parts, and ends with the phone number.
     */
    public static final InfoField[] CONTACT_FIELDS = new InfoField[] {
        InfoField.REC_DISPLAY_NAME,
        InfoField.REC_PLUS_PREFIX,
        InfoField.REC_PLUS_GIVEN_NAME,
        InfoField.REC_PLUS_MIDDLE_NAME,
        InfoField.REC_PLUS_FAMILY_NAME,
        InfoField.REC_PLUS_SUFFIX,
        InfoField.REC_PLUS_NICKNAME,
        InfoField.REC_PLUS_AGE,
        InfoField.REC_PHONE_NUMBER
    };

	/**
	 * Nine date part entries, from weekday through month day and month to year.
	 */
	public static final InfoField[] DATE_FIELDS = new InfoField[] {
		InfoField.SDT_DATE_WEEKDAY_LONG,
		InfoField.SDT_DATE_WEEKDAY_SHORT,
		InfoField.SDT_DATE_MONTHDAY_NUM_1,
		InfoField.SDT_DATE_MONTHDAY_NUM_2,
		InfoField.SDT_DATE_MONTH_LONG,
		InfoField.SDT_DATE_MONTH_SHORT,
		InfoField.SDT_DATE_MONTH_NUM_1,
		InfoField.SDT_DATE_MONTH_NUM_2,
		InfoField.SDT_DATE_YEAR_NUM
	};

    /**
     * Presets grouped as date, time and combined date-time. The time group has no FULL entry, so
     * it holds three entries while the other two groups hold four, eleven in all.
     */
    public static final InfoField[] PRESET_DATE_FIELDS = new InfoField[] {
        InfoField.SDT_PRESET_DATE_SHORT,
        InfoField.SDT_PRESET_DATE_MEDIUM,
        InfoField.SDT_PRESET_DATE_LONG,
        InfoField.SDT_PRESET_DATE_FULL,

        InfoField.SDT_PRESET_TIME_SHORT,
        InfoField.SDT_PRESET_TIME_MEDIUM,
        InfoField.SDT_PRESET_TIME_LONG,

        InfoField.SDT_PRESET_DT_SHORT,
        InfoField.SDT_PRESET_DT_MEDIUM,
        InfoField.SDT_PRESET_DT_LONG,
        InfoField.SDT_PRESET_DT_FULL
    };

	/**
	 * Hour, minute, second and millisecond entries followed by the AM/PM entry and two zone
	 * entries. The millisecond group lists _1 and _3 only.
	 */
	public static final InfoField[] TIME_FIELDS = new InfoField[] {
		InfoField.SDT_TIME_HOUR_24_1,
		InfoField.SDT_TIME_HOUR_24_2,
		InfoField.SDT_TIME_HOUR_12_1,
		InfoField.SDT_TIME_HOUR_12_2,
		InfoField.SDT_TIME_MINUTE_1,
		InfoField.SDT_TIME_MINUTE_2,
		InfoField.SDT_TIME_SECOND_1,
		InfoField.SDT_TIME_SECOND_2,
		InfoField.SDT_TIME_MILLISECOND_1,
		InfoField.SDT_TIME_MILLISECOND_3,
		InfoField.SDT_TIME_AM_PM,
		InfoField.SDT_ZONE_GENERAL,
		InfoField.SDT_ZONE_RFC822
	};
}
