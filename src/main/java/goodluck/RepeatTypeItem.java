/*
 * Spinner entry for a CalendarUnit, labelled once at construction from its labelResId string; both
 * the unit spinner and the repeat-type spinner list these.
 */
package goodluck;

final class RepeatTypeItem {
	final CalendarUnit repeatType;
	final String label;
	public RepeatTypeItem(final CalendarUnit repeatType){
		this.label = BaseApplication.getInstance().getString(repeatType.labelResId);
		this.repeatType = repeatType;
	}
	@Override
	public String toString(){return this.label;}
	public void noOp(){}
}
