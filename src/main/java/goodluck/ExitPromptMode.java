/*
 * Exit prompt modes, each with a persisted integer code and a label resource. codes and getLabels
 * follow orderedValues, so index i in both names the same mode; fromCode returns NONE for any
 * unmatched code.
 */
package goodluck;

import android.text.TextUtils;

public enum ExitPromptMode {
	DIALOG(1,StringIds.dialog), DOUBLE_BACK_PRESS(2,StringIds.doubleBackPress), NONE(0,StringIds.none);
	public final static ExitPromptMode[] orderedValues = new ExitPromptMode[]{
			DOUBLE_BACK_PRESS, DIALOG, NONE};
	public final static Integer[] codes = new Integer[orderedValues.length];
	public static final ExitPromptMode fromCode(int code) {
		for (ExitPromptMode mode : values()) {
			if (mode.code == code)
				return mode;
		}
		return NONE;
	}
	static {
		for (int i = 0; i < codes.length; i++) {
			codes[i] = orderedValues[i].code;
		}
	}
	private final static String[] labels = new String[orderedValues.length];
	// labels are resolved lazily on first use
	public static final String[] getLabels() {
		// An empty first entry means the labels are not loaded yet; loading needs
		// BaseApplication.getInstance(), and the shared array is returned, not a copy.
		if (TextUtils.isEmpty(labels[0])) {
			for (int i = 0; i < orderedValues.length; i++) {
				labels[i] = BaseApplication.getInstance().getString(orderedValues[i].labelResId);
			}
		}
		return labels;
	}
	private ExitPromptMode(int code, int labelResId) {
		this.code = code;
		this.labelResId = labelResId;

	}

	public final int code;
	public final int labelResId;
}
