/*
 * Adds one constant that extends the inherited prefixedL with more decoded bytes.
 */
package goodluck;

public final class ExtendedEncodedStrings extends EncodedStrings{
    public static final String combinedN = prefixedL + new String(new byte[] {});
}
