/*
 * Column types whose names are written straight into CREATE TABLE and ALTER TABLE statements.
 */
package goodluck;

public enum ColumnType {
	BLOB, INTEGER, LONG, TEXT;
}
