package goodluck;

import android.util.SparseArray;

/**
 * Monthly recurrence patterns.  <br />
 */
public enum MonthlyPatternType
{
	/** Such as the 10th */
	DAY_OF_MONTH(1),
	/** Such as 1st/3rd/4th Monday/Tuesday */
	NTH_DAY_OF_WEEK_IN_MONTH(2),
	/** Such as last Wednesday */
	NTH_LAST_DAY_OF_WEEK_IN_MONTH(3),
	/**
	 * Also stored in BY_CODE, so fromCode(-1) returns UNKNOWN explicitly. Real patterns use codes
	 * 1 to 3.
	 */
	UNKNOWN(-1);


	private static final SparseArray<MonthlyPatternType> BY_CODE = new SparseArray<MonthlyPatternType>();


	/**
	 * Any unmatched code returns UNKNOWN, never null.
	 */
	public static MonthlyPatternType fromCode(int code) {
		return BY_CODE.get(code, UNKNOWN);
	}


	static {
		for (MonthlyPatternType monthlyPatternType : values()) {
			BY_CODE.put(monthlyPatternType.code, monthlyPatternType);
		}
	}


	public final int code;


	private MonthlyPatternType(int code)
    {
		this.code = code;
	}
}
