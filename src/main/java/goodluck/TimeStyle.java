package goodluck;

/**
 * Declaration order matters, because TimeFormatter picks formats by ordinal: LONG first, SHORT
 * second.
 */
public enum TimeStyle {
	LONG,
	SHORT;
}
