/*
 * Lists four application package names as a constant string array in a fixed order.
 */
package goodluck;

public final class KnownPackages {
    public static final String[] packageNames = {
            // @formatter:off
            "com.brivobex.msgflowpaid",
            "com.brivobex.msgflowads",
            "com.brivobex.msgflow",
            "com.jvsoft.smsflow"
            // @formatter:on
    };

}
