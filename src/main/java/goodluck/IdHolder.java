/*
 * Holds one integer constant, assigned in a static initializer and aliased as resourceId.
 */
package goodluck;

public final class IdHolder {

	public static final int attr_7f0100b1;

	static {
		attr_7f0100b1 = 2130772145;
	}

	public static final int resourceId = attr_7f0100b1;
}
