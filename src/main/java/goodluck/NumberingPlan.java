/*
 * Named numbering-plan codes with their numeric values; valueMap finds the constant for a code and
 * gives null for an unlisted code such as 2.
 */
package goodluck;

import java.util.Map;

public enum NumberingPlan {
	
	Unknown(0), ISDN(1), Data(3), Telex(4), National(8), Private(9), ERMES(10), Reserved(15);
	
	public final int value;
	
	private NumberingPlan(final int value) {
		this.value = value;
	}
	
	public final static Map<Integer, NumberingPlan> valueMap = EnumMapper.enumValueMap(NumberingPlan.class);
}
