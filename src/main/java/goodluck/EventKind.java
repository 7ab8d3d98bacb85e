/*
 * Tags a LogEvent as a message entry or a file operation so the writer knows which concrete type
 * to cast to.
 */
package goodluck;

enum EventKind {
	ENTRY, OPERATION
}
