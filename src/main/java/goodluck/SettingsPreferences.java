/*
 * Adds settings accessors to Preferences that reuse its protected resource-keyed helpers: a
 * boolean flag read with default false and cleared by removing its key, and a string value stored
 * or removed.
 */
package goodluck;

public class SettingsPreferences extends Preferences {
	
	public final static boolean getSecondFlag() {
		return getBooleanRes(ResourceIds.secondResourceId, false);
	}
	
	public final static void clearSecondFlag() {
		removeRes(ResourceIds.secondResourceId);
	}
	
	public final static void clearFirstValue() {
		removeRes(ResourceIds.firstResourceId);
	}
	
	public final static boolean setFirstValue(final String s) {
		return putStringRes(ResourceIds.firstResourceId, s);
	}
}
