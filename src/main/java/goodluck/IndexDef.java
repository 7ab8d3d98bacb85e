/*
 * Names the single column to index and whether to add COLLATE NOCASE; the one-argument constructor
 * leaves the index case-sensitive.
 */
package goodluck;

public final class IndexDef {

	final String column;
	final boolean nocase;

	public IndexDef(String column) {
		this(column, false);
	}

	public IndexDef(String column, boolean nocase) {
		
		this.column = column;
		this.nocase = nocase;
	}
}
