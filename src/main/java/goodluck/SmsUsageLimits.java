/*
 * Immutable pair holding an SMS check period and the most messages allowed within it.
 */
package goodluck;

public final class SmsUsageLimits {
    SmsUsageLimits(long checkPeriod, long maxAllowed) {
        this.checkPeriod = checkPeriod;
        this.maxAllowed = maxAllowed;
    }

    public final long checkPeriod;
    public final long maxAllowed;
}
