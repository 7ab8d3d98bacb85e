/*
 * Base type for items on the log writer queue; getKind tells the writer which subtype to cast each
 * event to.
 */
package goodluck;

abstract class LogEvent {
	public void noOp() {
	}

	abstract EventKind getKind();
}
