/*
 * Callback contract for being told that the data behind a registered table name has changed.
 */
package goodluck;

public interface DataChangeListener {

	default void noOp() {
	}

	public void onChanged();
}
