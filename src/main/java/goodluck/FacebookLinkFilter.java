/*
 * Linkify transform filter that records each match's start and end at the front of a shared list,
 * then rewrites the matched text into a Facebook URL.
 */
package goodluck;

import android.os.Build;
import android.text.util.Linkify;
import android.util.Pair;

import java.util.LinkedList;
import java.util.regex.Matcher;

class FacebookLinkFilter implements Linkify.TransformFilter {

	private final LinkedList pairs;

	FacebookLinkFilter(LinkedList pairs) {
		this.pairs = pairs;
	}

	@Override
	public String transformUrl(Matcher match, String url) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			pairs.add(0, new Pair(match.start(), match.end()));
		}
		
		String replacement = "https://www.facebook.com/profile.php?id=";
		if (PackageUtils.isFacebookInstalled()) {
			switch (url.charAt(2)) {
				case 'a':
					replacement = "fb://page/";
					break;
				case 'r':
					replacement = "fb://profile/";
					break;
			}
		}
		return replacement + url.substring(url.indexOf("/") + 1);
	}

	public void noOp() {}
}
