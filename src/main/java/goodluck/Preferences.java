/*
 * Typed read and write helpers over the application's default SharedPreferences. Each *Res method
 * turns a string resource id into the key and delegates to the matching key-based method, so
 * resource and literal keys reach the same store. Every write opens its own editor and commits
 * synchronously, returning whether the commit succeeded; reads fall back to the given default when
 * the key is absent. The public accessors fix the key and default for one setting each, and
 * subclasses reuse the protected helpers.
 */
package goodluck;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class Preferences {
	
	public final static void clearPreferences(Activity activity, boolean restart) {
		
		AppLog.logInfo("Clearing preferences...");
		// clear() removes every key in the default store, and commit() finishes before any restart
		// is scheduled below.
		Preferences.getPrefs().edit().clear().commit();
		AppLog.logInfo("Preferences cleared!");
		
		if (restart) {
			ActivityUtils.scheduleRestart(activity, true);
		}
	}
	
	/**
	 * Reports presence only, so a stored false still counts as present.
	 */
	protected static final boolean hasKeyRes(final int resId) {
		return hasKey(BaseApplication.getInstance().getString(resId));
	}
	
	protected static final boolean hasKey(final String key) {
		return getPrefs().contains(key);
	}
	
	protected static final boolean getBooleanRes(final int resId, final boolean defValue) {
		return getBoolean2(BaseApplication.getInstance().getString(resId), defValue);
	}
	
	protected static final boolean getBoolean2(final String key, final boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}
	
	protected static final int getIntRes(final int resId, final int defValue) {
		return getInt2(BaseApplication.getInstance().getString(resId), defValue);
	}
	
	protected static final int getInt2(final String key, final int defValue) {
		return getPrefs().getInt(key, defValue);
	}
	
	public final static long getStoredTimestamp() {
		// Read under a fixed literal key rather than a resource id; 0 when nothing was ever
		// stored.
		return getLong2("Kdop9ze", 0);
	}
	
	protected static final long getLongRes(final int resId, final long defValue) {
		return getLong2(BaseApplication.getInstance().getString(resId), defValue);
	}
	
	protected static final long getLong2(final String key, final long defValue) {
		return getPrefs().getLong(key, defValue);
	}
	
	/**
	 * No instance is cached in this class; each call asks PreferenceManager for the default store
	 * of the application instance.
	 */
	public final static SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
	}
	
	public final static String getDefaultString() {
		return getStringRes(ResourceStrings.defaultStringKey, "unknown");
	}
	
	public final static String getBuyMode() {
		return getStringRes(ResourceStrings.buyModeKey, "buy");
	}
	
	protected static final String getStringRes(final int resId, final String defValue) {
		return getString3(BaseApplication.getInstance().getString(resId), defValue);
	}
	
	protected static final String getString3(final String key, final String defValue) {
		return getPrefs().getString(key, defValue);
	}
	
	/**
	 * An empty tag gives the device default; "en_US" splits into language "en" and country "US"; a
	 * tag without an underscore, such as "fr", gives a language-only locale.
	 */
	public final static Locale getLocale() {
		final String tag = getLocaleTag();
		final Locale locale;
		
		if (tag.length() == 0) {
			locale = Locale.getDefault();
		} else if (tag.contains("_")) {
			final String[] parts = tag.split("_");
			locale = new Locale(parts[0], parts[1]);
		} else {
			locale = new Locale(tag);
		}
		
		return locale;
	}
	
	public final static String getLocaleTag() {
		return getStringRes(ResourceStrings.localeKey, "");
	}
	
	public final static boolean isOptionEnabled() {
		return getBooleanRes(ResourceStrings.optionKey, false);
	}
	
	/**
	 * Lets callers tell an unset choice from a stored false, since getChoice returns false for
	 * both.
	 */
	public final static boolean hasChoice() {
		return hasKeyRes(ResourceStrings.choiceKey);
	}
	
	public final static boolean getChoice() {
		return getBooleanRes(ResourceStrings.choiceKey, false);
	}
	
	public final static boolean isDone() {
		return getBooleanRes(ResourceStrings.doneKey, false);
	}
	
	public final static boolean isSwitchOn() {
		return getBooleanRes(ResourceStrings.switchKey, false);
	}
	
	public final static void removeRes(final int resId) {
		remove2(BaseApplication.getInstance().getString(resId));
	}
	
	public final static void remove2(final String key) {
		getPrefs().edit().remove(key).commit();
	}
	
	public final static boolean setChoice(final boolean b) {
		return putBooleanRes(ResourceStrings.choiceKey, b);
	}
	
	public final static boolean setDone() {
		return putBooleanRes(ResourceStrings.doneKey, true);
	}
	
	protected static final boolean putBooleanRes(final int resId, final boolean value) {
		return putBoolean2(BaseApplication.getInstance().getString(resId), value);
	}
	
	protected static final boolean putBoolean2(final String key, final boolean value) {
		return getPrefs().edit().putBoolean(key, value).commit();
	}
	
	public final static boolean setMarked() {
		return putBooleanRes(ResourceStrings.markKey, true);
	}
	
	protected static final boolean putIntRes(final int resId, final int value) {
		return putInt2(BaseApplication.getInstance().getString(resId), value);
	}
	
	protected static final boolean putInt2(final String key, final int value) {
		return getPrefs().edit().putInt(key, value).commit();
	}
	
	public final static boolean setOptionEnabled(final boolean b) {
		return putBooleanRes(ResourceStrings.optionKey, b);
	}
	
	protected static final boolean putLong2(final String key, final long value) {
		return getPrefs().edit().putLong(key, value).commit();
	}
	
	/**
	 * getBuyMode returns "buy" until a value is stored here.
	 */
	public final static boolean setBuyMode(final String value) {
		return putStringRes(ResourceStrings.buyModeKey, value);
	}
	
	protected static final boolean putStringRes(final int resId, final String value) {
		return putString2(BaseApplication.getInstance().getString(resId), value);
	}
	
	protected static final boolean putString2(final String key, final String value) {
		return getPrefs().edit().putString(key, value).commit();
	}
}
