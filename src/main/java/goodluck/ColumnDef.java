/*
 * Holds one column's name, SQLite type, nullability, uniqueness and default, which DatabaseTable
 * turns into column SQL. The shorter constructors set unique to false and defaultValue to null.
 */
package goodluck;

public final class ColumnDef {

	final String name;
	final ColumnType type;
	final boolean nullable;
	final boolean unique;
	/**
	 * Appended to the SQL verbatim after DEFAULT, so a text default has to carry its own quotes.
	 */
	final String defaultValue;

	public ColumnDef(String name, ColumnType type, boolean nullable) {
		
		this(name, type, nullable, null);
	}

	public ColumnDef(String name, ColumnType type, boolean nullable, boolean unique) {
		
		this(name, type, nullable, unique, null);
	}

	public ColumnDef(String name, ColumnType type, boolean nullable, boolean unique, String defaultValue) {
		
		this.name = name;
		this.type = type;
		this.nullable = nullable;
		this.unique = unique;
		this.defaultValue = defaultValue;
	}
	
	public ColumnDef(String name, ColumnType type, boolean nullable, String defaultValue) {
		
		this(name, type, nullable, false, defaultValue);
	}
}
