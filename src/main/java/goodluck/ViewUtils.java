/*
 * Static helpers that adjust views after they are created. linkifyText is the most involved: it
 * layers several Linkify passes using the filters and transforms in this package, then rewrites gp
 * and fb tokens in place. attachTopProgressBar relies on ProgressBarLayoutListener to finish
 * placing the bar after the first layout.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.util.Linkify;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.regex.Pattern;

public class ViewUtils {
	
	/**
	 * Adds the bar to the decor view at full width and 24 raw pixels high, not dp. The
	 * listener then moves it once to the top of the content view.
	 */
	public final static ProgressBar attachTopProgressBar(final FragmentActivity activity) {
		final ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
		decorView.addView(progressBar, ViewGroup.LayoutParams.MATCH_PARENT, 3 * 8);
		final ProgressBarLayoutListener layoutListener = new ProgressBarLayoutListener(decorView, progressBar);
		// Registered on the bar's own observer, the same one the listener removes itself from.
		progressBar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		return progressBar;
	}
	
	/**
	 * Builds a new array with the current filters first and the new ones after, since setFilters
	 * replaces the whole set; the TextView applies them in array order.
	 */
	public final static void addInputFilters(final TextView textView, final InputFilter ... filters) {
		final InputFilter[] oldFilters = textView.getFilters();
		final int oldSize = oldFilters.length;
		final InputFilter[] newFilters = new InputFilter[oldSize + filters.length];
		
		for (int i = 0; i < oldSize; i++) {
			newFilters[i] = oldFilters[i];
		}
		
		for (int i = 0; i < filters.length; i++) {
			newFilters[oldSize + i] = filters[i];
		}
		
		textView.setFilters(newFilters);
	}
	
	/**
	 * The cache is consulted only when appSkin is set; without it, or when the cache returns null,
	 * the badge gets backupResource through BadgeImages.
	 */
	public final static <T> void loadBadgeImage(final AsyncImageCache<T, Bitmap> contactImageCache, final QuickContactBadge badge, final boolean appSkin, final T key, final int backupResource) {
		boolean useBackup = true;
		
		if (appSkin) {
			final Bitmap image = contactImageCache.getAsync(key);
			
			if (image != null) {
				badge.setImageBitmap(image);
				useBackup = false;
			}
		}
		
		if (useBackup) {
			BadgeImages.setBadgeImage(badge, backupResource);
		}
	}
	
	public final static int dpToPx(final Resources res, final float dp) {
		// The cast truncates: 10 dp at density 1.5 gives 15 px, while 1 dp at density 0.75 gives
		// 0.
		final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
		return (int) px;
	}
	
	public final static boolean hideKeyboard(final View view) {
		return SystemServices.getInputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	@SuppressLint("NewApi")
	public final static void linkifyText(final TextView textView) {
		final LinkedList<Pair<Integer, Integer>> rmLinks = new LinkedList<Pair<Integer,Integer>>();
		
		// The mask-based pass runs first because it clears existing URL spans before adding its
		// own, while the pattern passes after it only add spans. Their empty scheme puts nothing
		// in front of the transformed text.
		Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
		Linkify.addLinks(textView, android.util.Patterns.EMAIL_ADDRESS, "", null, new ContentLinkTransform());
		Linkify.addLinks(textView, Pattern.compile("@[\\w\\d]+\\b"), "", new LinkMatchFilter(), new TwitterLinkTransform());
		// The gp and fb filters receive rmLinks; each entry read below holds start and end offsets
		// of a token such as "fbx:John Doe/123", whose four-character prefix (two letters, one
		// word character, a colon) the + 4 skips.
		Linkify.addLinks(textView, Pattern.compile("\\bgp\\w:[\\w\\-\\.\\+ ]+/[\\d]+\\b"), "", null, new GooglePlusLinkFilter(rmLinks));
		Linkify.addLinks(textView, Pattern.compile("\\bfb\\w:[\\w\\-\\.\\+ ]+/[\\d]+\\b"), "", null, new FacebookLinkFilter(rmLinks));
		
		if (!rmLinks.isEmpty()) {
			// Sorted from the last match to the first across both filters, so each pass shortens
			// the text only behind the offsets still to come.
			Collections.sort(rmLinks, new Comparator<Pair<Integer, Integer>>() {
				@Override
				public int compare(final Pair<Integer, Integer> a, final Pair<Integer, Integer> b) {
					return b.first.compareTo(a.first);
				}
			});
			for (final Pair<Integer, Integer> bounds : rmLinks) {
				final CharSequence text = textView.getText();
				// With "see fbx:John Doe/123 now" and bounds (4, 20), link is "John Doe/123", sub
				// becomes "John Doe", and the text ends as "see John Doe now".
				final CharSequence link = text.subSequence(bounds.first + 4, bounds.second);
				final String linkString = link.toString();
				final int slashPosition = linkString.indexOf("/");
				// When no slash follows the first character, the whole remainder is kept.
				final CharSequence sub = slashPosition > 0 ? link.subSequence(0, slashPosition) : link.subSequence(0, linkString.length());
				// text was read before setText, so its offsets still refer to the contents as they
				// were before this rewrite.
				textView.setText(text.subSequence(0, bounds.first));
				textView.append(sub);
				textView.append(text.subSequence(bounds.second, text.length()));
			}
		}
	}
	
	/**
	 * After setChecked, any animation on the button gets start time and offset 0 and a duration
	 * cut to 0, so it ends on its next frame and the new state shows at once.
	 */
	public final static void setCheckedNoAnimation(final CompoundButton compoundButton, final boolean value) {
		compoundButton.setChecked(value);
		final Animation animation = compoundButton.getAnimation();
		
		if (animation != null) {
			animation.setStartTime(0);
			animation.setStartOffset(0);
			animation.restrictDuration(0);
		}
	}
}
