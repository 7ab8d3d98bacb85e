package goodluck;

/**
 * ResourceIdMap keys of the preference screens; each is the same id as its PrefResources field.
 */
public final class ExtraIds {
	public static final int a = PrefResources.mainPrefs;
	public static final int b = PrefResources.betaPrefs;
	public static final int c = PrefResources.adminPrefs;
	public static final int d = PrefResources.defaultsPrefs;
	public static final int e = PrefResources.servicesPrefs;
	public static final int f = PrefResources.uiPrefs;
}
