package goodluck;

/**
 * Abstract interface to SDK-dependent access to the clip board.
 */
public abstract class ClipboardAccess
{
	private static ClipboardAccess instance = null;

	/**
	 * Factory method to get an instance for the current Android version.
	 * @return the singleton instance.
	 */
	public static ClipboardAccess getInstance() {
		// The implementation is chosen on the first call from the API Level; later calls return
		// that same object.
		if (instance == null) {
			if (SdkVersions.hasHoneycomb) {
				instance = new HoneycombClipboardAccess();
			} else {
				instance = new LegacyClipboardAccess();
			}
		}
		return instance;
	}

	/**
	 * Gets the current text contend at the clip board.
	 * @return the text; or {@code null}, if not available.
	 */
	public final String getText() {
		final CharSequence cs = getCharSequence();
		// A null sequence stays null instead of becoming the string "null".
		return cs != null ? cs.toString() : null;
	}

	/**
	 * Gets the clip board's current text contend.
	 * @return character sequence; or {@code null}, if not available.
	 */
	public abstract CharSequence getCharSequence();

	/**
	 * Sets the text contend of the clip board.
	 * @param text the new contend.
	 */
	public abstract void setText(CharSequence text);

	public void noOp() {
	}
}
