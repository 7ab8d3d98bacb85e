/*
 * Target scopes with persisted integer codes and label resources, listed for display in the fixed
 * order ALL, OTHERS, NONE. codes and getLabels share that order by index.
 */
package goodluck;

import android.text.TextUtils;

public	enum TargetScope {
		ALL(2,StringIds.all), NONE(0,StringIds.none), OTHERS(1,StringIds.others);
		public final static TargetScope defaultValue = OTHERS;
		public final static TargetScope[] orderedValues = new TargetScope[]{
			ALL,OTHERS,NONE};
		public	static final TargetScope fromCode(int code) {
			for (TargetScope scope: TargetScope.values()) {
				if (scope.code==code)
					return scope;
			}
			// Unmatched codes fall back to OTHERS rather than NONE, unlike
			// ExitPromptMode.fromCode.
			return defaultValue;
		}
		private	static final String[] labels = new String[orderedValues.length];
		public final static Integer[] codes = new Integer[orderedValues.length];
		static {
			for (int i = 0; i < codes.length; i++) {
				codes[i] = orderedValues[i].code;
				}}
		// labels are resolved lazily on first use
		public static final String[] getLabels() {
			// Labels load once, on the first call that finds an empty first entry, and the shared
			// array is returned.
			if (TextUtils.isEmpty(labels[0])) {
				for (int i = 0; i < orderedValues.length; i++) {
					labels[i] = BaseApplication.getInstance().getString(orderedValues[i].labelResId);
				}
			}
			return labels;
		}
		public final int code;
		public final int labelResId;
		private TargetScope(int code,int labelResId) {this.labelResId=labelResId;this.code=code;}}
