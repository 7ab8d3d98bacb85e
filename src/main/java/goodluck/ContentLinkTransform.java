/*
 * Linkify transform that passes each matched address to AppSupport.buildMailtoLink and uses its
 * result as the link; the matcher argument is ignored.
 */
package goodluck;

import android.text.util.Linkify;

import java.util.regex.Matcher;

class ContentLinkTransform implements Linkify.TransformFilter {

	public String transformUrl(final Matcher match, final String url) {
		return AppSupport.buildMailtoLink(url);
	}
	
	public void release() { }
}
