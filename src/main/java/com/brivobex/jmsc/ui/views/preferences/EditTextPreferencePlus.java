/*
 * Adds no behaviour of its own: both constructors pass straight to EditTextPreference, so an
 * instance acts like the base class and differs only in its type.
 */
package com.brivobex.jmsc.ui.views.preferences;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * EditTextPreference whose summary PrefFragment renders from the field text.
 */
public class EditTextPreferencePlus extends EditTextPreference {

	public EditTextPreferencePlus(Context context) {
		super(context);
	}

	public EditTextPreferencePlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
