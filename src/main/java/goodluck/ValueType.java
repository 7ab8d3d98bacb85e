/*
 * fromOrdinal(getOrdinal()) returns the same constant, so 2 maps to INT. An out-of-range ordinal
 * throws ArrayIndexOutOfBoundsException. Reordering the constants changes which number maps to
 * which value.
 */
package goodluck;

public enum ValueType {
	BOOLEAN, FLOAT, INT, LONG, STRING, UNDEFINED;

	public static ValueType fromOrdinal(int ordinal) {
		return values()[ordinal];
	}

	public int getOrdinal() {
		return ordinal();
	}
}
