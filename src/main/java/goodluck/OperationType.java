/*
 * The file actions a LogOperation can ask the log writer to carry out.
 */
package goodluck;

enum OperationType {
	BACKUP, CLOSE, DELETE, OPEN
}
