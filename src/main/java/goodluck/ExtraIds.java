/*
 * Holds no ids of its own: every constant copies a PrefResources field, so map keys and XML ids
 * stay equal.
 */
package goodluck;

/**
 * ResourceIdMap keys of the preference screens; each is the same id as its PrefResources field.
 */
public final class ExtraIds {
	/**
	 * A new screen here needs its PrefResources field to exist first.
	 */
	public static final int mainPrefs = PrefResources.mainPrefs;
	public static final int betaPrefs = PrefResources.betaPrefs;
	public static final int adminPrefs = PrefResources.adminPrefs;
	public static final int defaultsPrefs = PrefResources.defaultsPrefs;
	public static final int servicesPrefs = PrefResources.servicesPrefs;
	public static final int uiPrefs = PrefResources.uiPrefs;
}
