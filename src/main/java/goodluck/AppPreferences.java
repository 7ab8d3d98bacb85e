/*
 * Typed getters and setters for the app's settings, each reading or writing one preference key
 * through the inherited Preferences helpers, with a fixed default when the key is unset. Some
 * settings depend on others: auto-send and the sub option report true only while SMS is enabled,
 * whatever their own stored value is. Enum-valued settings are stored as integer codes or string
 * keys and turned back into enum values through each enum's lookup method.
 */
package goodluck;

import java.util.HashSet;

public class AppPreferences extends Preferences {
    public final static ColorTheme getColorPref() {
        return ColorTheme.fromKey(getStringRes(StringIds.prefColorTheme, "blue"));
    }

    public final static int getRetryCount() {
        return getIntRes(StringIds.prefRetryCount, 3);
    }

    public final static long getTimeout() {
        return getLongRes(StringIds.prefTimeout, 30000);
    }

    public final static String getHeaderText() {
        // A non-empty header comes back with a newline in front, e.g. "Hi" becomes "\nHi"; an
        // empty header stays empty, so no blank line is added.
        String header = getStringRes(StringIds.prefHeaderText, "");
        if (header.length() > 0)
            header = "\n" + header;
        return header;
    }

    public final static String getFooterText() {
        // The footer mirrors the header but gets its newline at the end, e.g. "Bye" becomes
        // "Bye\n".
        String footer = getStringRes(StringIds.prefFooterText, "");
        if (footer.length() > 0)
            footer = footer + "\n";
        return footer;
    }

    public final static boolean isAutoSendEnabled() {
        return isSmsEnabled() && getBooleanRes(StringIds.prefAutoSend, false);
    }

    public final static boolean isVibrateEnabled() {
        return getBooleanRes(StringIds.prefVibrate, true);
    }

    public final static long getDelayMillis() {
        return getLongRes(StringIds.prefDelay, 15000);
    }

    public final static boolean isSmsEnabled() {
        return getBooleanRes(StringIds.prefSmsEnabled, false);
    }

    public final static boolean isSaveEnabled() {
        return getBooleanRes(StringIds.prefSave, false);
    }

    public final static boolean isSubEnabled() {
        return isSmsEnabled() && getBooleanRes(StringIds.prefSub, true);
    }

    public final static boolean isLogEnabled() {
        return getBooleanRes(StringIds.prefLog, false);
    }

    public final static boolean isNotifyEnabled() {
        return getBooleanRes(StringIds.prefNotify, false);
    }

    public final static boolean isCountEnabled() {
        return getBooleanRes(StringIds.prefCount, true);
    }

    public final static boolean isPreviewEnabled() {
        return getBooleanRes(StringIds.prefPreview, true);
    }

    public final static TargetScope getIgnoreMode() {
        // With no stored value the OTHERS code is used, so the mode defaults to OTHERS.
        return TargetScope.fromCode(getIntRes(StringIds.prefIgnoreMode, TargetScope.OTHERS.code));
    }

    public final static HashSet<PhoneNumberType> getIgnoredTypes() {
        // The default Long.MAX_VALUE has every bit set except the sign bit, so with no stored mask
        // nearly every type counts as ignored.
        final long bits = getLongRes(StringIds.prefIgnoredTypes, Long.MAX_VALUE);
        final HashSet<PhoneNumberType> result = new HashSet<PhoneNumberType>();
        // A type is kept when its androidType shares any bit with the mask; e.g. mask 6 keeps each
        // type whose androidType has bit 1 or bit 2 set.
        for (final PhoneNumberType t : PhoneNumberType.values())
            if ((t.androidType & bits) != 0)
                result.add(t);

        return result;
    }

    public final static boolean isConfirmEnabled() {
        return getBooleanRes(StringIds.prefConfirm, true);
    }

    public final static ExitPromptMode getBackPressAction() {
        return ExitPromptMode.fromCode(getIntRes(StringIds.prefBackPressAction, ExitPromptMode.DOUBLE_BACK_PRESS.code));
    }

    public final static boolean isExitConfirmEnabled() {
        return getBooleanRes(StringIds.prefExitConfirm, true);
    }

    /**
     * Maps the boolean double-back key onto the back-press mode: true, or an unset key, becomes
     * DOUBLE_BACK_PRESS and false becomes NONE; returns whatever the write returns.
     */
    public final static boolean migrateDoubleBackSetting() {
        return setBackPressAction(getBooleanRes(StringIds.prefDoubleBack, true) ? ExitPromptMode.DOUBLE_BACK_PRESS
                : ExitPromptMode.NONE);
    }

    public final static boolean setAutoSend(boolean value) {
        return putBooleanRes(StringIds.prefAutoSend, value);
    }

    public final static boolean setSmsEnabled(boolean value) {
        return putBooleanRes(StringIds.prefSmsEnabled, value);
    }

    public final static boolean setBackPressAction(ExitPromptMode mode) {
        // Stores the enum's integer code, which getBackPressAction turns back into a mode through
        // ExitPromptMode.fromCode.
        return putIntRes(StringIds.prefBackPressAction, mode.code);
    }
}
