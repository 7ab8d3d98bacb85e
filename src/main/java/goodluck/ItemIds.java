/*
 * Holds twelve Colors constants in a fixed order, which are read by index from the ids array.
 */
package goodluck;

public final class ItemIds {
    public static final int[] ids = {
            // @formatter:off
            Colors.brightCyan,
            Colors.amber,
            Colors.orange,
            Colors.violet,
            Colors.sky,
            Colors.lime,
            Colors.coral,
            Colors.lightGray,
            Colors.blue,
            Colors.olive,
            Colors.red,
            Colors.gray
    // @formatter:on
    };
}
