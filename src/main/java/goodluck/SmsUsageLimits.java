package goodluck;

/**
 * Check period and maximum allowed count, as read from the platform.
 */
public final class SmsUsageLimits {
    SmsUsageLimits(long x, long y) {
        checkPeriod = x;
        maxAllowed = y;
    }

    public final long checkPeriod;
    public final long maxAllowed;
}
