/*
 * String helpers for building SQL LIKE patterns, wrapping text in angle brackets and formatting a
 * two-value message.
 */
package goodluck;

public class SqlText {
    public final static String toLikePattern(String value, boolean checkInside) {
        value = value.trim();
        if (checkInside)
            value = "%" + value + "%";

        // Stars become %, whitespace runs become "% %", and repeated % signs collapse into one;
        // e.g. " a*b  c " with checkInside gives "%a%b% %c%".
        return value.replaceAll("(\\*)", "%").replaceAll("(\\s+)", "% %").replaceAll("(%+)", "%");
    }

    public final static String wrapAngleBrackets(String value) {
        return "<" + value + ">";
    }

    public final static String getFormattedString(String result, String message) {
        return BaseApplication.getInstance().getString(StringIds.pairFormat, result, message);
    }
}
