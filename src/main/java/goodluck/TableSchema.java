/*
 * Holds the table name and ordered lists of column and index definitions; DatabaseTable appends to
 * them, and createTable emits them in insertion order.
 */
package goodluck;

import java.util.LinkedList;

final class TableSchema {

	final LinkedList<ColumnDef> columns = new LinkedList<ColumnDef>();
	final LinkedList<IndexDef> indexes = new LinkedList<IndexDef>();
	final String tableName;

	public TableSchema(String tableName) {
		
		this.tableName = tableName;
	}
	
	public void addColumn(ColumnDef column) {
		
		columns.add(column);
	}

	void addIndex(IndexDef index) {
		
		indexes.add(index);
	}
	
	public void noOp() { }
}
