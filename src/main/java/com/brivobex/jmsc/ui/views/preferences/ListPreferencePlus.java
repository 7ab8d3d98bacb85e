/*
 * Adds nothing to ListPreference: both constructors forward their arguments unchanged, so only the
 * runtime type sets these instances apart.
 */
package com.brivobex.jmsc.ui.views.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * ListPreference whose entries PrefFragment relabels in place.
 */
public class ListPreferencePlus extends ListPreference {

	public ListPreferencePlus(Context context) {
		super(context);
	}

	public ListPreferencePlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
