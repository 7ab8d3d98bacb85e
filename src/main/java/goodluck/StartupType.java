/*
 * Three startup reasons: boot completed, normal start, or unknown.
 */
package goodluck;

public enum StartupType {
    BOOT_COMPLETED,
    NORMAL,
    UNKNOWN
}
