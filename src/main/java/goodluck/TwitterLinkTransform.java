/*
 * Turns a matched handle into a profile link after dropping its first character, the '@' in the
 * pattern that ViewUtils.linkifyText uses. It builds the app's own URI when the Twitter app is
 * installed and the web address otherwise, so "@name" becomes a web link ending in "/#!/name".
 */
package goodluck;

import android.text.util.Linkify;

import java.util.regex.Matcher;

class TwitterLinkTransform implements Linkify.TransformFilter {
	
	public String transformUrl(final Matcher match, final String url) {
		final String link;
		
		if (PackageUtils.isTwitterInstalled()) {
			link = "twitter://user?screen_name=" + url.substring(1);
		} else {
			link = "https://twitter.com/#!/" + url.substring(1);
		}
		
		return link;
	}
	
	public void release() { }
}
