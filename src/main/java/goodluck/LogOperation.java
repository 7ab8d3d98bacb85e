/*
 * Queued request to act on the log file itself, carrying the OperationType to perform.
 */
package goodluck;

final class LogOperation extends LogEvent {

	final OperationType operation;

	LogOperation(OperationType op) {
		operation = op;
	}

	@Override
	EventKind getKind() {
		return EventKind.OPERATION;
	}

	@Override
	public void noOp() {
	}
}
