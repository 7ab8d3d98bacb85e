/*
 * Builds one constant at class load by appending "moderator" to EncodedStrings.combinedK.
 */
package goodluck;

public final class ModeratorKeys {
    public static final String moderatorKey = new StringBuilder(
            EncodedStrings.combinedK).append("moderator").toString();
}
