/*
 * Loads the platform's SMS rate limits once, during class initialization, into a static field.
 */
package goodluck;

import android.content.ContentResolver;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class SmsUsageLimitsLoader {
    /**
     * Stays null for the life of the process if any reflective step fails, so every reader must
     * handle null.
     */
    public final static SmsUsageLimits limits = loadLimits();

    // Reads the platform's SMS rate limits via reflection; null when they are not accessible
    private final static SmsUsageLimits loadLimits() {
        SmsUsageLimits result = null;
        try {
            final Class<?> smsUsageMonitor = Class.forName("com.android.internal.telephony.SmsUsageMonitor");
            Object instance;
            // Jelly Bean and later use the Context constructor; earlier releases use the
            // ContentResolver one.
            if (SdkVersions.hasJellyBean) {
                final Constructor c = smsUsageMonitor.getConstructor(Context.class);
                instance = c.newInstance(BaseApplication.getInstance());
            } else {
                final Constructor c = smsUsageMonitor.getConstructor(ContentResolver.class);
                instance = c.newInstance(BaseApplication.getInstance().getContentResolver());
            }

            final Field checkPeriod = smsUsageMonitor.getDeclaredField("mCheckPeriod");
            // setAccessible lets the non-public fields be read; without it getInt would throw and
            // the result would stay null.
            checkPeriod.setAccessible(true);
            final Field maxAllowed = smsUsageMonitor.getDeclaredField("mMaxAllowed");
            maxAllowed.setAccessible(true);
            // Both fields are read as int and widened to long.
            result = new SmsUsageLimits(checkPeriod.getInt(instance), maxAllowed.getInt(instance));

        } catch (final Throwable e) {
        }
        return result;
    }
}
