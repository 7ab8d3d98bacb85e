/*
 * Holds a single plurals id, for the hit count in the save confirmation.
 */
package goodluck;

/**
 * Plurals resource ids taken from the generated R class.
 */
public final class HitPlurals {
	public static final int hits_D = R.plurals.hits_D;
}
