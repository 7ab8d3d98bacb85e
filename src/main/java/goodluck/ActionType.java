/*
 * Enumerates the three action kinds and maps a string onto one of them.
 */
package goodluck;

import android.annotation.SuppressLint;

public enum ActionType {
    BUY,
    NONE,
    UPDATE;
    
    @SuppressLint("DefaultLocale")
    public static final ActionType fromString(String value) {
        ActionType action = UPDATE;
        try {
            // The match ignores case, and any failure leaves UPDATE. For example, "buy" gives BUY,
            // while "sell" or null gives UPDATE.
            action = valueOf(value.toUpperCase());
        }
        catch (Exception e) {
        }
        return action;
    }
}
