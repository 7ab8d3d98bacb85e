/*
 * Turns each placeholder field into text by reading a shared Bundle that may hold a LOCATION or
 * ADDRESS parcelable, a RECIPIENT ContactData and a TIME long. formatValue picks a helper from the
 * constant's name: names starting with L go to addressText when the fifth and sixth characters are
 * "AD" and to locationText otherwise, R goes to recipientText, and S goes to timeText. When a
 * location or address is fetched to fill in a gap, or the time is taken from the clock, it is
 * written back into the Bundle, so later fields formatted with the same Bundle reuse one location,
 * address and instant. Each constant's args supply the format, pattern or style its helper uses
 * and, last, the label resource that defaultText reads; formatWithUnit wraps chosen fields in a
 * labeled format.
 */
package goodluck;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;

import com.brivobex.msgflow.business.objects.ContactData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Placeholder fields whose text is filled in from a location, an address, a recipient or a time
 * kept in a {@link Bundle}.
 */
public enum InfoField implements SpanBundleEncoder {
    LOC_ACCURACY(StringRes.format_meters, StringRes.loc_accuracy),
    LOC_ADDR_ADMIN_AREA(StringRes.loc_addr_admin_area),
    LOC_ADDR_COMPLETE_COMMAS(StringRes.loc_addr_complete_commas),
    LOC_ADDR_COMPLETE_LINES(StringRes.loc_addr_complete_lines),
    LOC_ADDR_COUNTRY_NAME(StringRes.loc_addr_country_name),
    LOC_ADDR_LINE1(StringRes.loc_addr_line1),
    LOC_ADDR_LOCALITY(StringRes.loc_addr_locality),
    LOC_ADDR_POSTAL_CODE(StringRes.loc_addr_postal_code),
    LOC_ADDR_SUB_ADMIN_AREA(StringRes.loc_addr_sub_admin_area),
    LOC_ADDR_SUB_LOCALITY(StringRes.loc_addr_sub_locality),
    LOC_ADDR_SUB_THOROUGHFARE(StringRes.loc_addr_sub_thoroughfare),
    LOC_ADDR_THOROUGHFARE(StringRes.loc_addr_thoroughfare),
    LOC_ALTITUDE(StringRes.format_meters, StringRes.loc_altitude),
    LOC_BEARING_DEG(StringRes.format_degrees, StringRes.loc_bearing_deg),
    LOC_COORD_LAT_DEG(0, StringRes.loc_coord_lat),
    LOC_COORD_LAT_MIN(1, StringRes.loc_coord_lat),
    LOC_COORD_LAT_SEC(2, StringRes.loc_coord_lat),
    LOC_COORD_LON_DEG(0, StringRes.loc_coord_lon),
    LOC_COORD_LON_MIN(1, StringRes.loc_coord_lon),
    LOC_COORD_LON_SEC(2, StringRes.loc_coord_lon),
    LOC_LAST_FIX_AGO(StringRes.loc_last_fix_ago),
    LOC_PROVIDER(StringRes.loc_provider),
    LOC_SPEED_KM_H(StringRes.format_km_h, StringRes.loc_speed),
    LOC_SPEED_M_S(StringRes.format_m_s, StringRes.loc_speed),
    LOC_SPEED_MI_H(StringRes.format_mi_h, StringRes.loc_speed),

    REC_DISPLAY_NAME(StringRes.rec_display_name),
    REC_PHONE_NUMBER(StringRes.rec_phone_number),
    REC_PLUS_AGE(StringRes.rec_plus_age),
    REC_PLUS_FAMILY_NAME(StringRes.rec_plus_family_name),
    REC_PLUS_GIVEN_NAME(StringRes.rec_plus_given_name),
    REC_PLUS_MIDDLE_NAME(StringRes.rec_plus_middle_name),
    REC_PLUS_NICKNAME(StringRes.rec_plus_nickname),
    REC_PLUS_PREFIX(StringRes.rec_plus_prefix),
    REC_PLUS_SUFFIX(StringRes.rec_plus_suffix),

    SDT_DATE_MONTH_LONG("MMMM"),
    SDT_DATE_MONTH_NUM_1("M", StringRes.sdt_date_month_num_1),
    SDT_DATE_MONTH_NUM_2("MM", StringRes.sdt_date_month_num_2),
    SDT_DATE_MONTH_SHORT("MMM"),
    SDT_DATE_MONTHDAY_NUM_1("d", StringRes.sdt_date_monthday_num_1),
    SDT_DATE_MONTHDAY_NUM_2("dd", StringRes.sdt_date_monthday_num_2),
    SDT_DATE_WEEKDAY_LONG("EEEE"),
    SDT_DATE_WEEKDAY_SHORT("EEE"),
    SDT_DATE_YEAR_NUM("yyyy"),

    SDT_PRESET_DATE_FULL(DateFormat.FULL),
    SDT_PRESET_DATE_LONG(DateFormat.LONG),
    SDT_PRESET_DATE_MEDIUM(DateFormat.MEDIUM),
    SDT_PRESET_DATE_SHORT(DateFormat.SHORT),
    SDT_PRESET_DT_FULL(DateFormat.FULL, DateFormat.MEDIUM),
    SDT_PRESET_DT_LONG(DateFormat.LONG, DateFormat.MEDIUM),
    SDT_PRESET_DT_MEDIUM(DateFormat.MEDIUM, DateFormat.MEDIUM),
    SDT_PRESET_DT_SHORT(DateFormat.SHORT, DateFormat.SHORT),
    SDT_PRESET_TIME_LONG(DateFormat.LONG),
    SDT_PRESET_TIME_MEDIUM(DateFormat.MEDIUM),
    SDT_PRESET_TIME_SHORT(DateFormat.SHORT),

    SDT_TIME_AM_PM("aa"),
    SDT_TIME_HOUR_12_1("h", StringRes.sdt_time_hour_12_1),
    SDT_TIME_HOUR_12_2("hh", StringRes.sdt_time_hour_12_2),
    SDT_TIME_HOUR_24_1("H", StringRes.sdt_time_hour_24_1),
    SDT_TIME_HOUR_24_2("HH", StringRes.sdt_time_hour_24_2),
    SDT_TIME_MILLISECOND_1("S", StringRes.sdt_time_millisecond_1),
    SDT_TIME_MILLISECOND_3("SSS", StringRes.sdt_time_millisecond_3),
    SDT_TIME_MINUTE_1("m", StringRes.sdt_time_minute_1),
    SDT_TIME_MINUTE_2("mm", StringRes.sdt_time_minute_2),
    SDT_TIME_SECOND_1("s", StringRes.sdt_time_second_1),
    SDT_TIME_SECOND_2("ss", StringRes.sdt_time_second_2),
    SDT_ZONE_GENERAL("z", StringRes.sdt_zone),
    SDT_ZONE_RFC822("Z", StringRes.sdt_zone),
    ;

    /**
     * Shared marker array used when a location lacks the value. locationText compares by identity
     * (args == ZERO_FLOATS), so this one instance must be reused rather than a new {0f} array.
     */
    private static final Float[] ZERO_FLOATS = new Float[] { 0f };
    /** Read-only map of {@link #name()} -> {@code InfoField} */
    public static final Map<String, InfoField> BY_NAME;
    static {
        // Runs after every constant exists, so values() is complete; keys are the exact constant
        // names, e.g. "LOC_PROVIDER", and lookups are case-sensitive.
        HashMap<String, InfoField> byName = new HashMap<String, InfoField>();
        for (InfoField field : values()) {
            byName.put(field.name(), field);
        }
        BY_NAME = Collections.unmodifiableMap(byName);
    }

    /**
     * First entry: format resource, date pattern or {@link DateFormat} style;
     * last entry (where present): resource of the field's label.
     */
    private final Object[] args;

    /**
     * Substring test only, so any tag containing "#LOC_ADDR_", e.g. "#LOC_ADDR_LINE1", counts
     * regardless of what follows.
     */
    public static boolean isAddressTag(String tag) { return tag.contains("#LOC_ADDR_"); }
    /**
     * Keeps the varargs array as given; its shape (format or pattern first, label last) is what
     * formatValue, the helpers and defaultText index into.
     */
    private InfoField(Object... args) { this.args = args; }

    /**
     * Passes fillIn true with no placeholder text, so a blank field ends as its label text from
     * formatValue's or the helper's fallback instead of the unavailable text.
     */
    public String formatWithFallback(Bundle values) {
        return encode(values, true);
    }

    /**
     * The keepBlanks flag is passed on as formatValue's fillIn argument, and placeholder text is
     * always off here.
     */
    @Override
    public String encode(final Bundle vals, final boolean keepBlanks) {
        return formatValue(vals, keepBlanks, false);
    }

    /**
     * Formats this field's value, optionally filling it in from system values, or optionally
     * replacing non-existent values with placeholder text.
     * @param vals may be {@code null}
     * @param fillIn include filling in the last known location or address
     * @param placeholdIfBlank include replacing non-existent values with placeholder text
     */
    public String formatValue(final Bundle vals, final boolean fillIn, final boolean placeholdIfBlank) {
        // A null Bundle is replaced by a fresh one, so values filled in during this call are not
        // visible to the caller in that case.
        final Bundle v = vals != null ? vals : new Bundle();
        String out = null;
        try {
            // Dispatch relies on the constant naming scheme; a new constant whose name starts with
            // another letter would get no helper and fall straight to the args[0] resource below.
            switch (this.name().charAt(0)) {
                case 'L':
                    // Both characters are needed: LOC_ACCURACY and LOC_ALTITUDE also have 'A' at
                    // index 4 but 'C' and 'L' at index 5, so only LOC_ADDR_ names reach
                    // addressText.
                    if (!((this.name().charAt(4) == 'A') && (this.name().charAt(5) == 'D'))) {
                        out = locationText(v, fillIn, placeholdIfBlank);
                        break;
                    }
                    out = addressText(v, fillIn, placeholdIfBlank);
                    break;
                case 'R':
                    out = recipientText(v, placeholdIfBlank);
                    break;
                case 'S':
                    out = timeText(v);
                    break;
            }
            // Only recipientText can return null here; for REC fields args[0] is the label
            // resource, so a missing recipient value becomes the field's label text.
            out = out != null ? out
                    : FlowApplication
                        .getInstance()
                        .getString((Integer) this.args[0]);
        } catch (Throwable t) {
            // Any Throwable is logged and swallowed; since out is only assigned after a helper or
            // getString returns, the method then returns null.
            AppLog.logErrorStackTrace(t);
        }
        return out;
    }

    /** Returns the address part, or placeholder or default text if there is none. */
    private String addressText(Bundle v, boolean fillIn, boolean placeholdIfBlank) {
        String out = null;
        // While Preferences.isSwitchOn() is false, no address is read or fetched, and the result is
        // the placeholder or label text.
        if (Preferences.isSwitchOn())
        {
            // A previously stored address (from an earlier field or the caller) takes priority
            // over asking the tracker.
            Address adr = v.getParcelable("ADDRESS");
            if (adr == null && fillIn) {
                adr = FlowApplication
                    .getFlowApplication()
                    .getLocationTracker()
                    .getBestAddress();
                // Stores the fetched address, even if null, so other address fields formatted with
                // this Bundle use the same address.
                v.putParcelable("ADDRESS", adr);
            }
            if (adr != null) {
                switch (this) {
                case LOC_ADDR_ADMIN_AREA:
                    out = adr.getAdminArea();
                    break;
                case LOC_ADDR_SUB_ADMIN_AREA:
                    out = adr.getSubAdminArea();
                    break;
                case LOC_ADDR_LOCALITY:
                    out = adr.getLocality();
                    break;
                case LOC_ADDR_SUB_LOCALITY:
                    out = adr.getSubLocality();
                    break;
                case LOC_ADDR_POSTAL_CODE:
                    out = adr.getPostalCode();
                    break;
                case LOC_ADDR_COUNTRY_NAME:
                    out = adr.getCountryName();
                    break;
                case LOC_ADDR_THOROUGHFARE:
                    out = adr.getThoroughfare();
                    break;
                case LOC_ADDR_SUB_THOROUGHFARE:
                    out = adr.getSubThoroughfare();
                    break;
                case LOC_ADDR_LINE1:
                    out = adr.getAddressLine(0);
                    break;
                case LOC_ADDR_COMPLETE_COMMAS:
                case LOC_ADDR_COMPLETE_LINES:
                    StringBuilder b = new StringBuilder();
                    final String lineSep = this == LOC_ADDR_COMPLETE_COMMAS ? ", " : "\n";
                    // When the address has no lines the index is -1, the loop is skipped and out
                    // is the empty string, which is not null and so skips the placeholder
                    // fallback.
                    for (int i = 0; i <= adr.getMaxAddressLineIndex(); i++) {
                        if (i > 0) {
                            b.append(lineSep);
                        }
                        b.append(adr.getAddressLine(i));
                    }
                    out = b.toString();
                    break;
                }
            }
        }
        if (out == null) {
            if (placeholdIfBlank) {
                out = FlowApplication.getInstance().getString(StringRes.value_unavailable);
            } else {
                out = this.defaultText();
            }
        }
        return out;
    }

    /** Returns the formatted location value, or placeholder or default text if there is none. */
    private String locationText(final Bundle v, final boolean fillIn, final boolean placeholdIfBlank) {
        String out = null;
        Number[] args = null;
        if (Preferences.isSwitchOn())
        {
            // A location already in the Bundle is used as is; only when it is missing and fillIn
            // is set is the tracker's last location fetched and stored for later fields.
            Location loc = v.getParcelable("LOCATION");
            if (loc == null && fillIn) {
                loc = FlowApplication
                        .getFlowApplication()
                        .getLocationTracker()
                        .getLastLocation();
                v.putParcelable("LOCATION", loc);
            }
            if (loc != null) {
                switch (this) {
                case LOC_ACCURACY:
                    // Numeric fields set args, not out, so the text comes from the args[0] format
                    // resource below; a missing reading yields ZERO_FLOATS.
                    args = loc.hasAccuracy() ? new Float[] { loc.getAccuracy() }
                            : ZERO_FLOATS;
                    break;
                case LOC_ALTITUDE:
                    args = loc.hasAltitude() ? new Double[] { loc.getAltitude() }
                            : ZERO_FLOATS;
                    break;
                case LOC_BEARING_DEG:
                    args = loc.hasBearing() ? new Float[] { loc.getBearing() }
                            : ZERO_FLOATS;
                    break;
                case LOC_COORD_LAT_DEG:
                case LOC_COORD_LAT_MIN:
                case LOC_COORD_LAT_SEC:
                    // args[0] is 0, 1 or 2, the Location.convert style for degrees,
                    // degrees:minutes or degrees:minutes:seconds; e.g. 12.5 with style 1 gives
                    // "12:30".
                    out = Location.convert(loc.getLatitude(),
                            (Integer) this.args[0]);
                    break;
                case LOC_COORD_LON_DEG:
                case LOC_COORD_LON_MIN:
                case LOC_COORD_LON_SEC:
                    out = Location.convert(loc.getLongitude(),
                            (Integer) this.args[0]);
                    break;
                case LOC_LAST_FIX_AGO:
                    // Builds a calendar at the fix time and formats it relative to a second
                    // calendar at the current time.
                    Calendar when = CalendarFactory.getDefaultCalendar();
                    when.setTimeInMillis(loc.getTime());
                    out = TimeFormatter.formatRelativeTime(FlowApplication
                            .getInstance(), when, CalendarFactory
                            .getDefaultCalendar(), TimeStyle.SHORT);
                    break;
                case LOC_PROVIDER:
                    out = loc.getProvider();
                    // Only the "gps" and "network" providers are replaced by localized names; any
                    // other provider string is returned unchanged, and a null provider falls to
                    // the default text.
                    if ("gps".equals(out)) {
                        out = FlowApplication.getInstance().getString(
                                StringRes.provider_gps);
                    } else if ("network".equals(out)) {
                        out = FlowApplication.getInstance().getString(
                                StringRes.provider_network);
                    }
                    break;
                case LOC_SPEED_KM_H:
                    // Converts metres per second to km/h by multiplying by 3.6, e.g. 10 m/s gives
                    // 36.0.
                    args = loc.hasSpeed() ? new Double[] { 3.6d * loc
                            .getSpeed() } : ZERO_FLOATS;
                    break;
                case LOC_SPEED_M_S:
                    args = loc.hasSpeed() ? new Float[] { loc.getSpeed() }
                            : ZERO_FLOATS;
                    break;
                // E.g. 10 m/s times 2.2369362920544 gives about 22.37 miles per hour.
                case LOC_SPEED_MI_H:
                    // m/s to miles/h
                    args = loc.hasSpeed() ? new Double[] { loc
                            .getSpeed() * 2.2369362920544 }
                            : ZERO_FLOATS;
                    break;
                }
            }
        }
        if (out == null) {
            // args is non-null only for the numeric cases, which always set it together with a
            // format resource in this.args[0].
            if (args != null) {
                out = FlowApplication.getInstance().getString(
                        (Integer) this.args[0], args);
                // With a missing reading the value is first formatted as 0, then the first run of
                // digits, dots and commas in the result is replaced by the unavailable text, so
                // the unit text stays.
                if (args == ZERO_FLOATS) {
                    out = out.replaceFirst("\\d+[\\.,\\d]*", FlowApplication.getInstance().getString(StringRes.value_unavailable));
                }
            }
            if (out == null) {
                if (placeholdIfBlank) {
                    out = FlowApplication.getInstance().getString(StringRes.value_unavailable);
                } else {
                    out = this.defaultText();
                }
            }
        }
        return out;
    }

    /** Return the recipient's value, placeholder text, or {@code null} */
    private String recipientText(final Bundle v, final boolean placeholdIfBlank) {
        String out = null;
        // Recipients are never filled in from the system, so fillIn plays no part here.
        ContactData rec = v.getParcelable("RECIPIENT");
        if (rec != null) {
            switch (this) {
            case REC_DISPLAY_NAME:
                out = rec.getName();
                break;
            case REC_PLUS_PREFIX:
                out = rec.getPrefix();
                break;
            case REC_PHONE_NUMBER:
                out = rec.getPhone();
                break;
            case REC_PLUS_FAMILY_NAME:
                out = rec.getFamilyName();
                break;
            case REC_PLUS_GIVEN_NAME:
                out = rec.getGivenName();
                break;
            case REC_PLUS_MIDDLE_NAME:
                out = rec.getMiddleName();
                break;
            case REC_PLUS_SUFFIX:
                out = rec.getSuffix();
                break;
            case REC_PLUS_NICKNAME:
                out = rec.getNickname();
                // A missing nickname falls back to the given name through formatValue; if that is
                // also missing the result is the given-name label text, never null.
                if (out == null) {
                    out = REC_PLUS_GIVEN_NAME.formatWithFallback(v);
                }
                break;
            case REC_PLUS_AGE:
                Integer age = rec.getAge();
                out = age != null ? age.toString() : null;
                break;
            // Not reached from formatValue, which sends only R-prefixed constants here.
            default:
                out = null;
            }
        }
        if (out == null) {
            if (placeholdIfBlank) {
                out = FlowApplication.getInstance().getString(StringRes.value_unavailable);
            }
        }
        return out;
    }

    private String timeText(final Bundle v) {
        String out = null;
        // -1 marks a missing time, so a stored value of exactly -1 is also treated as missing and
        // replaced.
        long when = v.getLong("TIME", -1);
        // The current time is stored so every time field formatted with this Bundle shows the same
        // instant.
        if (when == -1) {
            when = System.currentTimeMillis();
            v.putLong("TIME", when);
        }
        switch (this) {
        case SDT_PRESET_DATE_FULL:
        case SDT_PRESET_DATE_LONG:
        case SDT_PRESET_DATE_MEDIUM:
        case SDT_PRESET_DATE_SHORT:
            // Presets use the default locale's pattern for the style in args[0], which the final
            // SimpleDateFormat then applies to the stored time.
            out = ((SimpleDateFormat) DateFormat
                    .getDateInstance((Integer) this.args[0])).toPattern();
            break;
        case SDT_PRESET_TIME_LONG:
        case SDT_PRESET_TIME_MEDIUM:
        case SDT_PRESET_TIME_SHORT:
            out = ((SimpleDateFormat) DateFormat
                    .getTimeInstance((Integer) this.args[0])).toPattern();
            break;
        case SDT_PRESET_DT_FULL:
        case SDT_PRESET_DT_LONG:
        case SDT_PRESET_DT_MEDIUM:
        case SDT_PRESET_DT_SHORT:
            // The two patterns are joined by a resource, and the result is used as a
            // SimpleDateFormat pattern. Any literal letters in that resource must therefore be
            // quoted.
            out = FlowApplication
                    .getInstance()
                    .getString(
                            StringRes.format_date_time,
                            ((SimpleDateFormat) DateFormat
                                    .getDateInstance((Integer) this.args[0]))
                                    .toPattern(),
                            ((SimpleDateFormat) DateFormat
                                    .getTimeInstance((Integer) this.args[1]))
                                    .toPattern());
            break;
        default:
            // Remaining SDT constants carry a literal SimpleDateFormat pattern as args[0], e.g.
            // "MM" gives a two-digit month.
            out = (String) this.args[0];
        }
        // DateFormat.format accepts the long, boxed as a Number, as milliseconds since the epoch.
        return new SimpleDateFormat(out, Locale.getDefault()).format(when);
    }

    /**
     * Reads the last entry of args as a label resource; constants whose only entry is a pattern
     * string, e.g. SDT_DATE_YEAR_NUM, fail the Integer cast and get the unavailable text.
     */
    public String defaultText() {
        String out;
        // Catching Throwable also covers a missing resource, so this method returns the
        // unavailable text rather than throwing.
        try {
            out = FlowApplication
                    .getInstance()
                    .getString((Integer) this.args[this.args.length - 1]);
        } catch (Throwable t) {
            out = FlowApplication.getInstance().getString(StringRes.value_unavailable);
        }
        return out;
    }

    /**
     * Formats this field's value; for location, address and numeric time fields the value is
     * combined with the field's label and blank values get placeholder text.
     */
    public String formatWithUnit(final Bundle values) {
        String out;
        int format = 0;
        // Constants not listed keep format 0 and are returned as their plain value, without a
        // label or placeholder text.
        switch (this) {

        case LOC_SPEED_KM_H:
        case LOC_SPEED_MI_H:
        case LOC_SPEED_M_S:
        case LOC_BEARING_DEG:
        case LOC_PROVIDER:
        case LOC_LAST_FIX_AGO:
        case LOC_ACCURACY:
        case LOC_ALTITUDE:
            format = StringRes.format_labeled_location;
            break;
        case LOC_ADDR_ADMIN_AREA:
        case LOC_ADDR_COUNTRY_NAME:
        case LOC_ADDR_LINE1:
        case LOC_ADDR_LOCALITY:
        case LOC_ADDR_POSTAL_CODE:
        case LOC_ADDR_SUB_ADMIN_AREA:
        case LOC_ADDR_SUB_LOCALITY:
        case LOC_ADDR_SUB_THOROUGHFARE:
        case LOC_ADDR_THOROUGHFARE:
        case SDT_ZONE_GENERAL:
        case SDT_ZONE_RFC822:
        case SDT_TIME_HOUR_12_1:
        case SDT_TIME_HOUR_12_2:
        case SDT_TIME_HOUR_24_1:
        case SDT_TIME_HOUR_24_2:
        case SDT_TIME_MILLISECOND_1:
        case SDT_TIME_MILLISECOND_3:
        case SDT_TIME_MINUTE_1:
        case SDT_TIME_MINUTE_2:
        case SDT_TIME_SECOND_1:
        case SDT_TIME_SECOND_2:
        case SDT_DATE_MONTH_NUM_1:
        case SDT_DATE_MONTH_NUM_2:
        case SDT_DATE_MONTHDAY_NUM_1:
        case SDT_DATE_MONTHDAY_NUM_2:
            format = StringRes.format_labeled_value;
            break;
        }
        // Always fills in from the system; placeholder text is used only when a labeled format was
        // chosen.
        out = this.formatValue(values, true, format != 0);
        if (format != 0) {
            // Passes the label and the value to the chosen format resource, e.g. the accuracy
            // label and its metres text.
            out = FlowApplication
                    .getInstance()
                    .getString(format, this.defaultText(), out);
        }
        return out;
    }

    /**
     * Empty body; it only satisfies the SpanBundleEncoder interface.
     */
    @Override
    public void noOp() {}
}
