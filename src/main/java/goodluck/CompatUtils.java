/*
 * Each helper checks the running platform version, through the SdkVersions flags or
 * Build.VERSION.SDK_INT, and calls the newer framework method where it exists, falling back to the
 * older one or to doing nothing. The @SuppressLint annotations cover calls that lint would flag as
 * too new, since a version check guards each of them. The class keeps no state, and every method
 * acts only on the objects passed in. handleLauncherIntent goes further: it also reads the stored
 * locale tag, writes to AppLog and may restart the app.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Static helpers that call the newer API where the API Level has it and the older one otherwise.
 */
public final class CompatUtils
{
	/**
	 * Removes the view tree observer listener in a compatible way.
	 * @param observer the observer from which to remove.
	 * @param listener the listener to remove..
	 */
	@SuppressLint("NewApi")
	public static final void removeGlobalLayoutListener(final ViewTreeObserver observer,
			final ViewTreeObserver.OnGlobalLayoutListener listener) {
		// The method was renamed in API Level 16; both forms remove the same listener.
		if (SdkVersions.hasJellyBean) {
			observer.removeOnGlobalLayoutListener(listener);
		} else {
			observer.removeGlobalOnLayoutListener(listener);
		}
	}

	/**
	 * Sets the layout direction to LTR, if the runtime environment supports this feature.
	 * @param view the subject to modify.
	 */
	@SuppressLint({"NewApi", "InlinedApi"})
	public static final void setLayoutDirectionLtr(final View view) {
		// Below API Level 17 nothing is set, and the view keeps its default direction.
		if (SdkVersions.hasJellyBeanMr1) {
			view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
	}

	/**
	 * Returns the screen size using the appropriate method.
	 * @param display the display to ask for coordinates.
	 * @return the screen size.
	 */
	@SuppressLint("NewApi")
	public static final IntPoint getScreenSize(final Display display) {
		// Display.getSize(Point) exists from API Level 13 on; before that, width and height are
		// read separately.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Before API Level 13 the deprecated getters give width and height in pixels, which
			// are passed straight to IntPoint.
			return new IntPoint(display.getWidth(), display.getHeight());
		} else {
			final Point pt = new Point();
			// getSize fills the Point in place, and the IntPoint(Point) constructor then takes its
			// coordinates.
			display.getSize(pt);

			return new IntPoint(pt);
		}
	}

	/**
	 * Request focus but restore the selection range.
	 */
	public static final boolean requestFocusKeepSelection(final EditText editText) {
		// The selection is saved before focusing, because requesting focus can move it.
		final int selectionStart = editText.getSelectionStart();
		final int selectionEnd = editText.getSelectionEnd();
		// The result of requestFocus is kept and returned unchanged. The selection is restored
		// whether or not focus was gained.
		final boolean returnValue = editText.requestFocus();
		// It is reset only when focusing changed it, so an unchanged selection is not set again.
		if (editText.getSelectionStart() != selectionStart || editText.getSelectionEnd() != selectionEnd) {
			// Example: with characters 3 to 7 selected, a focus change that moves the cursor to 0
			// is undone by setting 3 to 7 again.
			editText.setSelection(selectionStart, selectionEnd);
		}
		return returnValue;
	}

	/**
	 * On a pre-honeycomb Android with a locale tag set, restarts the app, if the activity was started
	 * from the launcher or by an alarm.
	 * @param activity the activity.
	 * @return {@code true}, if the app was restarted; {@code false}, if everything is OK.
	 */
	public static final boolean handleLauncherIntent(final Activity activity) {
		// From API Level 11 on, this always returns false without looking at the intent.
		if (!SdkVersions.hasHoneycomb) {
			// Starts false and turns true only in the launcher-or-alarm branch, so every other
			// path returns false.
			boolean shouldFinish = false;

			final String localeTag = Preferences.getLocaleTag();
			// Without a locale tag there is nothing to restart for, and false is returned.
			if (!TextUtils.isEmpty(localeTag)) {
				final Intent intent = activity.getIntent();
				// The intent and each of its extras are logged before deciding.
				AppLog.logSilently("Intent=" + intent);
				if (intent.getExtras() != null) {
					// Each extra is fetched and logged by key, so the log shows the whole start
					// intent even when it triggers no restart.
					for (final String key : intent.getExtras().keySet()) {
						AppLog.logSilently(key + " => " + intent.getExtras().get(key));
					}
				}

				// Started from the launcher or by an alarm.
				if (intent != null) {
					// Only a launcher start or an alarm, recognized by EXTRA_ALARM_COUNT, restarts
					// the app; true then tells the caller to finish.
					if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) || intent.hasExtra(Intent.EXTRA_ALARM_COUNT)) {
						// The restart is requested before true is returned, so the caller only has
						// to finish the current activity.
						ActivityUtils.restartApp(activity, false);
						shouldFinish = true;
					} else {
						shouldFinish = false;
					}
				}
			} else {
				shouldFinish = false;
			}
			return shouldFinish;
		}
		return false;
	}

	/**
	 * Sets the background drawable; from API Level 16 on also by the newer method.
	 * @param view the view to modify.
	 * @param drawable the background.
	 */
	@SuppressLint({"NewApi"})
	@SuppressWarnings("deprecation")
	public static final void setBackgroundCompat(final View view, final Drawable drawable) {
		if (SdkVersions.hasJellyBean) {
			view.setBackground(drawable);
		}
		view.setBackgroundDrawable(drawable);
	}

	/**
	 * Sets compound drawables using the appropriate method, depending on the API Level.
	 * @param start the start drawable.
	 * @param top the top drawable.
	 * @param end the end drawable.
	 * @param bottom the bottom drawable.
	 */
	@SuppressLint("NewApi")
	public static final void setCompoundDrawablesCompat(final TextView view, final Drawable start, final Drawable top, final Drawable end,
			final Drawable bottom) {
		// Relative drawables follow the layout direction from API Level 17 on; before that, start
		// is placed left and end right.
		if (SdkVersions.hasJellyBeanMr1) {
			// setCompoundDrawables draws each drawable at the bounds it already has, so callers
			// must set bounds first. A null drawable leaves that side empty.
			view.setCompoundDrawablesRelative(start, top, end, bottom);
		} else {
			view.setCompoundDrawables(start, top, end, bottom);
		}
	}

	/**
	 * Sets compound drawables using the appropriate method, depending on the API Level.
	 * @param start the start drawable.
	 * @param top the top drawable.
	 * @param end the end drawable.
	 * @param bottom the bottom drawable.
	 */
	@SuppressLint("NewApi")
	public static final void setCompoundDrawablesWithIntrinsicBoundsCompat(final TextView view, final int start, final int top, final int end,
			final int bottom) {
		// Same start and end mapping as above; a resource id of 0 leaves that side without a
		// drawable.
		if (SdkVersions.hasJellyBeanMr1) {
			view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
		} else {
			// Here the TextView loads each resource and sizes it to its intrinsic bounds, so no
			// bounds need setting.
			view.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
		}
	}

	/**
	 * Sets the {@code Activity.setFinishOnTouchOutside(boolean)} property, if the API Level supports
	 * it.
	 * @param activity the activity to modify.
	 * @param finish whether a touch outside the window finishes the activity
	 */
	@SuppressLint("NewApi")
	public static final void setFinishOnTouchOutsideCompat(final Activity activity, final boolean finish) {
		// Below API Level 11 the call is skipped and the activity keeps its default behaviour.
		if (SdkVersions.hasHoneycomb) {
			activity.setFinishOnTouchOutside(finish);
		}
	}

	/**
	 * Sets the left, top, right, bottom padding using the appropriate method, depending
	 * on the API Level.
	 * @param view the view to modify.
	 * @param start the start value.
	 * @param top the top value.
	 * @param end the end value.
	 * @param bottom the bottom value.
	 */
	@SuppressLint("NewApi")
	public static final void setPaddingCompat(final View view, final int start, final int top, final int end, final int bottom) {
		// Before API Level 17, start and end are applied as left and right, which matches only
		// left-to-right layouts.
		if (SdkVersions.hasJellyBeanMr1) {
			// Both methods take pixel values.
			view.setPaddingRelative(start, top, end, bottom);
		} else {
			view.setPadding(start, top, end, bottom);
		}
	}

}
