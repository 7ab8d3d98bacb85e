/*
 * Linkify transform filter that records each match's span at the front of a shared list and
 * rewrites the matched text into a Google+ URL.
 */
package goodluck;

import android.os.Build;
import android.text.util.Linkify;
import android.util.Pair;

import java.util.LinkedList;
import java.util.regex.Matcher;

class GooglePlusLinkFilter implements Linkify.TransformFilter {

	private final LinkedList pairs;

	GooglePlusLinkFilter(LinkedList pairs) {
		this.pairs = pairs;
	}

	@Override
	public String transformUrl(Matcher match, String url) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			pairs.add(0, new Pair(match.start(), match.end()));
		}
		
		String replacement = null;
		switch (url.charAt(2)) {
			case 'c':
				replacement = "https://plus.google.com/communities/";
				break;
			case 'p':
				replacement = "https://plus.google.com/";
				break;
		}
		return replacement + url.substring(url.indexOf("/") + 1);
	}

	public void noOp() {}
}
