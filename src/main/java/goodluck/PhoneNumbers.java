/*
 * Phone number helpers. One formats a number for display with the platform formatter. One checks
 * validity with a regex plus the platform SMS address check. One normalizes a number to digits
 * with an optional leading plus.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Pattern;

public class PhoneNumbers {

    @SuppressLint("NewApi")
    public static final String formatPhoneNumber(String phoneNumber) {
        String result = SdkVersions.hasLollipop ? PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry())
                : PhoneNumberUtils.formatNumber(phoneNumber);
        // When the formatter gives null or empty, the raw number wrapped in underscores is
        // returned, e.g. "abc" gives "_abc_".
        if (TextUtils.isEmpty(result)) {
            result = "_" + phoneNumber + "_";
        }
        return result;
    }

    /**
     * Accepts an optional "+" and a non-zero digit, then one or more parts: a bracketed group of
     * digits and separators, "ext", "x", or a single digit or separator.
     */
    private static final Pattern phonePattern = 
            Pattern.compile("(\\+[1-9])?" 											// International routing code
                    + "((\\([\\.\\-/0-9 ]+\\))|ext|x|[\\.\\-/0-9 ])+"); 	// Phone number
    
    public static boolean isValidPhoneNumber(String normNum)
    {
        return phonePattern.matcher(normNum).matches() 
                && PhoneNumberUtils.isWellFormedSmsAddress(normNum);
    }
    
    /**
     * Keeps digits, plus a "+" only at index 0, and drops other symbols, e.g. "+1 (555) 010-9999"
     * gives "+15550109999". At the first letter it starts over on the keypad-converted input, e.g.
     * "1-800-FLOWERS" gives "18003569377".
     */
    public static String normalizePhoneNumber(final String phoneNumber) 
    {
        StringBuilder normalizedPhoneNumber = new StringBuilder();
        for (int i = 0, len = phoneNumber.length(); i < len; i++) 
        {
            char c = phoneNumber.charAt(i);
            int digit = Character.digit(c, 10);
            if (digit != -1) 
            {
                normalizedPhoneNumber.append(digit);
            } 
            else if (i == 0 && c == '+') 
            {
                normalizedPhoneNumber.append(c);
            } 
            else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) 
            {
                return normalizePhoneNumber(
                        PhoneNumberUtils.convertKeypadLettersToDigits(phoneNumber));
            }
        }
        return normalizedPhoneNumber.toString();
    }
}
