/*
 * Reasons a restore can fail; only CONTAINS_PAST_TASKS is non-fatal.
 */
package goodluck;

public enum ImportError {
	CONTAINS_PAST_TASKS, IMPORTS_ERROR, NEED_UPDATE, VERSION_UNKNOWN
}
