/*
 * Entry for the monthly option spinner that pairs a shown label with its MonthlyPatternType;
 * toString supplies the label that ArrayAdapter displays.
 */
package goodluck;

final class DayOfMonthItem {
	final String label;
	final MonthlyPatternType type;
	public DayOfMonthItem(final String label,final MonthlyPatternType type){
		this.label = label;
		this.type = type;
	}
	@Override
	public String toString(){return this.label;}
	public void noOp(){}
}
