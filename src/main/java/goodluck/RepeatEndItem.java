/*
 * Spinner entry for a RecurrenceEndType; its label is looked up once, at construction, from the
 * type's string resource.
 */
package goodluck;

final class RepeatEndItem {
	final RecurrenceEndType endType;
	final String label;
	public RepeatEndItem(final RecurrenceEndType endType){
		this.label = BaseApplication.getInstance().getString(endType.value);
		this.endType = endType;
	}
	@Override
	public String toString(){return this.label;}
	public void noOp(){}
}
