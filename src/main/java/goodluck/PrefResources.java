/*
 * Preference screen XML ids; ExtraIds copies each value, so a change here also changes the map
 * keys.
 */
package goodluck;

/**
 * Preference screen XML resource ids taken from the generated R class.
 */
public final class PrefResources {
	public static final int mainPrefs = R.xml.prefs_main;
	public static final int uiPrefs = R.xml.prefs_ui;
	public static final int betaPrefs = R.xml.prefs_beta;
	public static final int adminPrefs = R.xml.prefs_admin;
	public static final int defaultsPrefs = R.xml.prefs_defaults;
	public static final int servicesPrefs = R.xml.prefs_services;
}
