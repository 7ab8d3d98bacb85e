/*
 * Accepts a Linkify match only at the start of the text or right after a space or newline, so in
 * "a@b" the match "@b" is rejected.
 */
package goodluck;

import android.text.util.Linkify;

class LinkMatchFilter implements Linkify.MatchFilter {
	
	public boolean acceptMatch(final CharSequence textSequence, final int startPos, final int endPos) {
		boolean result = true;
		
		if (startPos != 0) {
			switch (textSequence.charAt(startPos - 1)) {
				case ' ':
				case '\n':
					result = true;
				break;
				
				default:
					result = false;
			}
		}
		
		return result;
	}
	
	public void release() { }
}
