/*
 * Single-column projections used when a query needs only message or task_name.
 */
package goodluck;

final class ColumnProjections
{
	static final String MESSAGE_COLUMNS[];
	static final String TASK_NAME_COLUMNS[];

	static 
	{
		MESSAGE_COLUMNS = (new String[] {
			"message"
		});
		TASK_NAME_COLUMNS = (new String[] {
			"task_name"
		});
	}
}
