/*
 * Column list used by KeyValueStore.getValue, so column 0 of its cursor is value.
 */
package goodluck;

final class Projections {
	
	static final String[] valueColumns = { "value" };
}
